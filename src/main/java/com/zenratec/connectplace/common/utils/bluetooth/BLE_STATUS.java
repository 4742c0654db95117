/*
 * Bluetooth Low Energy availability, as reported and persisted by BluetoothManager.
 */
package com.zenratec.connectplace.common.utils.bluetooth;

public enum BLE_STATUS {
    NOT_SUPPORTED,
    DISABLED,
    ENABLED,
}
