package com.zenratec.connectplace.common.utils.bluetooth;

/**
 * Told by BluetoothManager each time the bluetooth status changes.
 */
public interface BleStatusListener {

    void onBleStatusUpdate(BLE_STATUS bleStatus);
}
