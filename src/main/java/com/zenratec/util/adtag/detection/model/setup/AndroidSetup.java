/*
 * Groups the Android-specific scanning strategy and Bluetooth settings. Gson fills it from the
 * "android" object of the beacon settings, using the field names as keys.
 */
package com.zenratec.util.adtag.detection.model.setup;

public class AndroidSetup {

    private AndroidBackgroundScanningStrategySetup backgroundScanningStrategy;
    private AndroidBluetoothSetup bluetooth;

    public AndroidSetup(AndroidBackgroundScanningStrategySetup backgroundScanningStrategy, AndroidBluetoothSetup bluetooth) {
        this.backgroundScanningStrategy = backgroundScanningStrategy;
        this.bluetooth = bluetooth;
    }

    public AndroidBackgroundScanningStrategySetup getBackgroundScanningStrategy() {
        return backgroundScanningStrategy;
    }

    public AndroidBluetoothSetup getBluetooth() {
        return bluetooth;
    }
}
