/*
 * Checks the Bluetooth state through the Bluetooth manager and reports it to the health-check
 * manager as service type 3. Once a health-check manager is set, isDisabled clears both Bluetooth
 * status codes when Bluetooth is enabled and records the code that matches the failure otherwise.
 * Without a health-check manager it only returns the result.
 */
package com.zenratec.connectplace.common.utils.healthCheck.managers;

import android.support.annotation.VisibleForTesting;

import com.zenratec.connectplace.common.utils.Logger;
import com.zenratec.connectplace.common.utils.bluetooth.BLE_STATUS;
import com.zenratec.connectplace.common.utils.bluetooth.BluetoothManager;
import com.zenratec.connectplace.common.utils.healthCheck.ProximityHealthCheckManager;
import com.zenratec.connectplace.common.utils.healthCheck.ProximityHealthCheckManagerRegister;

/***
 *
 * This class is used to update the status of the service at SERVICE_TYPE. The service was the bluetooth and the status can be down or on via the status methods
 */


public class BluetoothHealthCheckManager implements ProximityHealthCheckManagerRegister {


    private static final String TAG = "BluetoothHealthCheckManager";

    static final int SERVICE_TYPE = 3;

    /**
     * The tens digit of each status code is the service type, so both codes divide by 10 to
     * SERVICE_TYPE 3.
     */
    static final int STATUS_BLE_DISABLE = 31;
    static final int STATUS_BLE_NOT_SUPPORTED = 32;

    private BluetoothManager bluetoothManager;
    private ProximityHealthCheckManager proximityHealthCheckManager;

    public BluetoothHealthCheckManager(BluetoothManager bluetoothManager) {
        this.bluetoothManager = bluetoothManager;
    }



    @VisibleForTesting
    protected ProximityHealthCheckManager getProximityErrorGroup() {
        return proximityHealthCheckManager;
    }

    /**
     * Registering the type creates its entry up front, so filtered listeners can see it and
     * onProximityServiceUp does not find an empty map. Passing null turns reporting off.
     */
    @Override
    public void setProximityHealthCheckManager(ProximityHealthCheckManager proximityHealthCheckManager) {

        this.proximityHealthCheckManager = proximityHealthCheckManager;
        if (this.proximityHealthCheckManager != null) {
            this.proximityHealthCheckManager.registerService(SERVICE_TYPE);
        }
    }

    /**
     * Returns true for every state other than ENABLED, including states that are neither
     * NOT_SUPPORTED nor DISABLED; those states are returned but not reported.
     */
    public boolean isDisabled() {

        BLE_STATUS bleStatus = bluetoothManager.testIfItsNecessaryToActiveBluetooth();

        Logger.d(TAG, "bleStatus %s", bleStatus);

        if (bleStatus == BLE_STATUS.ENABLED) {

            if (proximityHealthCheckManager != null ) {

                // Both codes map to service 3, so listeners are notified at most once, and only if
                // the service was down.
                proximityHealthCheckManager.onProximityServiceUp(STATUS_BLE_NOT_SUPPORTED, STATUS_BLE_DISABLE);

            }
            return false;
        } else {

            Logger.d(TAG, "bluetooth is not enabled - beacon service detection won't start ");

            if (proximityHealthCheckManager != null) {

                if (bleStatus == BLE_STATUS.NOT_SUPPORTED) {

                    proximityHealthCheckManager.onProximityServiceDown(STATUS_BLE_NOT_SUPPORTED, "The phone does not supported ble. So it can detect beacons");

                } else if (bleStatus == BLE_STATUS.DISABLED) {
                    proximityHealthCheckManager.onProximityServiceDown(STATUS_BLE_DISABLE, "The bluetooth is not activated and the configuration does not authorise the SDK to activate the bluetooth");

                }
            }
        }

        return true;

    }


}
