/*
 * Reports whether Wi-Fi is switched off, as status 47 of service type 4, the same entry the
 * location checks use. isDisabled reads the Wi-Fi state on every call and, when a health-check
 * manager is set, records or clears 47. It returns true when Wi-Fi is off.
 */
package com.zenratec.connectplace.common.utils.healthCheck.managers;

import android.content.Context;
import android.net.wifi.WifiManager;

import com.zenratec.connectplace.common.utils.Logger;
import com.zenratec.connectplace.common.utils.healthCheck.ProximityHealthCheckManager;
import com.zenratec.connectplace.common.utils.healthCheck.ProximityHealthCheckManagerRegister;

/***
 *
 * This class is used to update the status of the service at SERVICE_TYPE according to the state of the wifi.
 */


public class WifiHealthCheckManager implements ProximityHealthCheckManagerRegister {


    private static final String TAG = "LocationHealthCheckManager";

    static final int SERVICE_TYPE = 4;

    /**
     * 47 divided by 10 gives 4, which matches SERVICE_TYPE.
     */
    static final int STATUS_WIFI_DISABLE = 47;

    private final WifiManager wifiManager;
    private ProximityHealthCheckManager proximityHealthCheckManager;

    public WifiHealthCheckManager(Context ctx) {

        // The service is looked up on the application context, and the given context itself is not
        // stored.
        this.wifiManager = (WifiManager) ctx.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
    }


    /**
     * Unlike the location check, this has no Android version gate, so the report runs on every
     * version. Enabled Wi-Fi clears 47 only if the service is down.
     */
    public boolean isDisabled() {

        boolean disable = !wifiManager.isWifiEnabled();


            if (proximityHealthCheckManager != null) {

                if (disable) {

                    String message = "the wifi is disabled, the geofencing may not working as expected";

                    Logger.d(TAG, message);

                    proximityHealthCheckManager.onProximityServiceDown(STATUS_WIFI_DISABLE, message);

                } else {

                    proximityHealthCheckManager.onProximityServiceUp(STATUS_WIFI_DISABLE);
                }
            }

        return disable;

    }


    @Override
    public void setProximityHealthCheckManager(ProximityHealthCheckManager proximityHealthCheckManager) {

        this.proximityHealthCheckManager = proximityHealthCheckManager;
        if (this.proximityHealthCheckManager != null) {
            this.proximityHealthCheckManager.registerService(SERVICE_TYPE);
        }
    }


}
