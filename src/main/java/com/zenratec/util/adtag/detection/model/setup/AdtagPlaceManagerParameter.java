/*
 * Bundles the Bluetooth, beacon detection, and enter and exit notification settings into one
 * value, as built by BeaconSdkUpdater and passed to AdtagPlaceDetectionManager.updateParameters.
 * All four fields are set only in the constructor and read through getters; there are no setters.
 */
package com.zenratec.util.adtag.detection.model.setup;

import com.zenratec.connectplace.actions.notification.updater.EnterGlobalNotificationManagerUpdater;
import com.zenratec.connectplace.actions.notification.updater.ExitGlobalNotificationManagerUpdater;
import com.zenratec.connectplace.beacondetection.parameterupdater.BeaconDetectionParameter;
import com.zenratec.connectplace.common.utils.bluetooth.BluetoothParameters;

public class AdtagPlaceManagerParameter {


    /**
     * Converted from the foreground and background choices of AndroidBluetoothSetup when
     * BeaconSdkUpdater builds this object.
     */
    private BluetoothParameters bluetoothParameters;
    /**
     * Carries the UUID list and the scanning and ranging parameters assembled by BeaconSdkUpdater.
     */
    private BeaconDetectionParameter beaconDetectionParameter;
    /**
     * Built from the notification and welcome-notification settings, while the exit counterpart
     * below is built by BeaconSdkUpdater to never show notifications.
     */
    private EnterGlobalNotificationManagerUpdater enterGlobalNotificationManagerUpdater;
    private ExitGlobalNotificationManagerUpdater exitGlobalNotificationManagerUpdater;

    /**
     * Stores each argument as given with no null checks, so a null argument comes back unchanged
     * from its getter.
     */
    public AdtagPlaceManagerParameter(
        BluetoothParameters bluetoothParameters,
        BeaconDetectionParameter beaconDetectionParameter,
        EnterGlobalNotificationManagerUpdater enterGlobalNotificationManagerUpdater,
        ExitGlobalNotificationManagerUpdater exitGlobalNotificationManagerUpdater
    ) {
        this.bluetoothParameters = bluetoothParameters;
        this.beaconDetectionParameter = beaconDetectionParameter;
        this.enterGlobalNotificationManagerUpdater = enterGlobalNotificationManagerUpdater;
        this.exitGlobalNotificationManagerUpdater = exitGlobalNotificationManagerUpdater;
    }


    /**
     * @return Object to parameter bluetooth behavior in state in background or foreground
     */
    public BluetoothParameters getBluetoothParameters() {
        return bluetoothParameters;
    }

    /**
     * @return object to parameter beacon scanning
     */
    public BeaconDetectionParameter getBeaconDetectionParameter() {
        return beaconDetectionParameter;
    }

    /**
     * @return object to parameter notification management when enter in a place
     */
    public EnterGlobalNotificationManagerUpdater getEnterGlobalNotificationManagerUpdater() {
        return enterGlobalNotificationManagerUpdater;
    }

    /**
     * @return object to parameter notification management when exit in a place
     */
    public ExitGlobalNotificationManagerUpdater getExitGlobalNotificationManagerUpdater() {
        return exitGlobalNotificationManagerUpdater;
    }

}
