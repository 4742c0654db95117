package com.zenratec.util;

/**
 * state of the Bluetooth Low Energy
 */
public enum BLE_STATUS {
	/**
	 * the phone does not support bluetooth low energy
	 */
	NOT_SUPPORTED,
	/**
	 * user as not allow the use of Bluetooth Low Energy
	 */
	DISABLED,
	/**
	 * the Bluetooth Low Energy is enabled
	 */
	ENABLED
}
