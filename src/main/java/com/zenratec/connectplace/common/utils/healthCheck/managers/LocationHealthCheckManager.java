/*
 * Reports whether the network location provider is off, as status 43 of service type 4. The
 * permission and Wi-Fi managers share this same registered entry. The check runs only from Android
 * 6 (API 23) on; on older versions isDisabled returns false and reports nothing.
 */
package com.zenratec.connectplace.common.utils.healthCheck.managers;

import android.location.LocationManager;
import android.os.Build;
import android.support.annotation.VisibleForTesting;

import com.zenratec.connectplace.common.utils.Logger;
import com.zenratec.connectplace.common.utils.healthCheck.ProximityHealthCheckManager;
import com.zenratec.connectplace.common.utils.healthCheck.ProximityHealthCheckManagerRegister;

/***
 *
 * This class is used to update the status of the service at SERVICE_TYPE according to the state of the network location provider.
 */


public class LocationHealthCheckManager implements ProximityHealthCheckManagerRegister {


    private static final String TAG = "LocationHealthCheckManager";

    /**
     * The permission and Wi-Fi managers use the same type, and registerService returns the
     * existing entry, so all their statuses collect on one service.
     */
    static final int SERVICE_TYPE = 4;

    static final int STATUS_LOCATION_DISABLE = 43;

    private LocationManager locationManager;
    private ProximityHealthCheckManager proximityHealthCheckManager;

    public LocationHealthCheckManager(LocationManager locationManager) {
        this.locationManager = locationManager;
    }


    /**
     * The result and the report agree. A disabled network provider gives true and records status
     * 43. An enabled one gives false and clears 43 if the service was down. Without a health-check
     * manager only the result is computed.
     */
    public boolean isDisabled() {

        boolean locationNotWorking = false;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {


            boolean isNetworkProviderEnabled = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);

            locationNotWorking = !isNetworkProviderEnabled;

            if (proximityHealthCheckManager != null) {

                if (locationNotWorking) {

                    String message = "The network provider is disable, check your Location and WIFI settings. They are needed from Android 6 to use locations services.";

                    Logger.d(TAG, message);

                    proximityHealthCheckManager.onProximityServiceDown(STATUS_LOCATION_DISABLE, message);

                } else {

                    proximityHealthCheckManager.onProximityServiceUp(STATUS_LOCATION_DISABLE);
                }
            }
        }
        return locationNotWorking;

    }


    @VisibleForTesting
    protected ProximityHealthCheckManager getProximityErrorGroup() {
        return proximityHealthCheckManager;
    }

    /**
     * Registering type 4 simply returns the existing entry when another manager has registered it
     * first.
     */
    @Override
    public void setProximityHealthCheckManager(ProximityHealthCheckManager proximityHealthCheckManager) {

        this.proximityHealthCheckManager = proximityHealthCheckManager;
        if (this.proximityHealthCheckManager != null) {
            this.proximityHealthCheckManager.registerService(SERVICE_TYPE);
        }
    }


}
