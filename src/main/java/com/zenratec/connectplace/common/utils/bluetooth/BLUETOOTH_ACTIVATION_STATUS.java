package com.zenratec.connectplace.common.utils.bluetooth;

/**
 * How BluetoothManager may turn Bluetooth on. It is set separately for foreground and background.
 */
public enum BLUETOOTH_ACTIVATION_STATUS {
    STAY_DISABLE,
    ENABLE,
    ASK_PERMISSION_ONCE //only available on background
}
