/*
 * Acts as the start gate for geodetection. start() fails when Google Play services are unavailable
 * or the location permission is denied. Wifi being off or location settings being disabled are
 * only logged and do not block. When start() succeeds it calls needChecker.onPermissionGranted()
 * and returns true. The two public query methods return the inverse of the location health checks.
 */
package com.zenratec.connectplace.geodetection;

import android.content.Context;
import android.util.Log;

import com.zenratec.connectplace.common.utils.healthCheck.managers.LocationHealthCheckManager;
import com.zenratec.connectplace.common.utils.healthCheck.managers.LocationPermissionHealthCheckManager;
import com.zenratec.connectplace.common.utils.healthCheck.managers.WifiHealthCheckManager;
import com.zenratec.connectplace.common.utils.start.ServiceConnector;
import com.zenratec.connectplace.geodetection.model.interfaces.NeedChecker;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;

public class GeofencingServiceConnector implements ServiceConnector {
    private static final String TAG = "GeofencingServiceConn.";

    private final Context applicationContext;
    private final NeedChecker needChecker;
    private final LocationHealthCheckManager locationHealthCheckManager;
    private final LocationPermissionHealthCheckManager locationPermissionManager;
    private final WifiHealthCheckManager wifiHealthCheckManager;

    public GeofencingServiceConnector(Context applicationContext, LocationHealthCheckManager locationHealthCheckManager,
                                      LocationPermissionHealthCheckManager locationPermissionManager, WifiHealthCheckManager wifiHealthCheckManager, NeedChecker needChecker) {
        this.applicationContext = applicationContext;
        this.locationHealthCheckManager = locationHealthCheckManager;
        this.locationPermissionManager = locationPermissionManager;
        this.wifiHealthCheckManager = wifiHealthCheckManager;
        this.needChecker = needChecker;
    }

    @Override
    public boolean start() {
        // Checked first, so when Play services are missing, no health check is consulted and
        // nothing is started.
        if (!isGooglePlayServicesAvailable(applicationContext)) {
            Log.e(TAG, "Your phone don't have the PlayStore installed, this library use the LocationServices API and therefore can't be used without it..");
            return false;
        }

        // A warning only; execution continues to the next checks.
        if (wifiHealthCheckManager.isDisabled()) {
            Log.e(TAG, "The WIFI is disabled, noticed that you can experience issues with the tracking of the user...");
        }

        // Also a warning only; disabled location settings do not make start() return false.
        if (locationHealthCheckManager.isDisabled()) {
            Log.e(TAG, "Your location settings seems not enough to be able to track the user location...");
        }

        // The only health check that makes start() fail.
        if (locationPermissionManager.isDenied()) {
            Log.e(TAG, "locationPermissionManager.isDenied(): " + locationPermissionManager.isDenied());
            return false;
        }

        // Reached only when Play services are usable and the permission is not denied.
        needChecker.onPermissionGranted();
        return true;
    }

    public boolean hasLocationPermissions() {
        return !locationPermissionManager.isDenied();
    }

    public boolean isLocationServicesEnable() {
        return !locationHealthCheckManager.isDisabled();
    }

    /**
     * A status of SERVICE_UPDATING also counts as available, alongside SUCCESS.
     */
    private boolean isGooglePlayServicesAvailable(Context context) {
        int status = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(context);
        return status == ConnectionResult.SUCCESS || status == ConnectionResult.SERVICE_UPDATING;
    }
}
