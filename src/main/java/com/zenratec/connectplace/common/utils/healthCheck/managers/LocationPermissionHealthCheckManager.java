/*
 * Treats the coarse location permission as service type 4 and reports why it is missing.
 * onPermissionUpdate supplies the permission status, and isDenied combines it with a live
 * permission check. A granted permission clears both permission codes. A missing one records
 * status 41 when the app has not requested it or nothing is known yet, and 42 when the user denied
 * it. onPermissionUpdate must run before isDenied to get the more precise code; otherwise the null
 * case falls back to 41.
 */
package com.zenratec.connectplace.common.utils.healthCheck.managers;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.annotation.VisibleForTesting;
import android.support.v4.content.ContextCompat;

import com.zenratec.connectplace.common.utils.Logger;
import com.zenratec.connectplace.common.utils.healthCheck.ProximityHealthCheckManager;
import com.zenratec.connectplace.common.utils.healthCheck.ProximityHealthCheckManagerRegister;
import com.zenratec.connectplace.common.utils.permission.PermissionInfo;
import com.zenratec.connectplace.common.utils.permission.PermissionListener;
import com.zenratec.connectplace.common.utils.permission.PermissionStatus;

import java.util.List;

/***
 *
 * This class is used to update the status of the service at SERVICE_TYPE. The case of the permission of the location is considered like a service.
 */


public class LocationPermissionHealthCheckManager implements PermissionListener, ProximityHealthCheckManagerRegister {


    private static final String TAG = "LocationPermissionHealthCheckManager";

    static final int SERVICE_TYPE = 4;

    /**
     * Both 41 and 42 divide to type 4, so they share the service entry with the location and Wi-Fi
     * codes.
     */
    static final int STATUS_NO_PERMISSION = 41;
    static final int STATUS_USER_DENIED_PERMISSION = 42;


    private ProximityHealthCheckManager proximityHealthCheckManager;

    private Context applicationContext;

    /**
     * Last status seen for ACCESS_COARSE_LOCATION; null until onPermissionUpdate receives that
     * permission.
     */
    private PermissionStatus permissionLocationStatus;


    private int count = 0;

    public LocationPermissionHealthCheckManager(Context applicationContext) {
        this.applicationContext = applicationContext;
    }


    @VisibleForTesting
    protected ProximityHealthCheckManager getProximityHealthCheckManager() {
        return proximityHealthCheckManager;
    }

    @Override
    public void setProximityHealthCheckManager(ProximityHealthCheckManager proximityHealthCheckManager) {

        this.proximityHealthCheckManager = proximityHealthCheckManager;
        if (this.proximityHealthCheckManager != null) {
            this.proximityHealthCheckManager.registerService(SERVICE_TYPE);
        }
    }


    /**
     * Runtime permissions exist only from Android 6 (API 23) on, so earlier versions count as
     * granted.
     */
    private boolean hasLocationPermission() {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

            return ContextCompat.checkSelfPermission(
                    applicationContext, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED;
        } else {
            return true;
        }
    }


    /**
     * Returns true whenever the permission is missing, whether or not a health-check manager is
     * set.
     */
    public boolean isDenied() {

        count++;
        if (hasLocationPermission()) {

            if (proximityHealthCheckManager != null) {

                proximityHealthCheckManager.onProximityServiceUp(STATUS_NO_PERMISSION, STATUS_USER_DENIED_PERMISSION);

            }
            return false;
        } else {



            if (proximityHealthCheckManager != null) {

                if (permissionLocationStatus == null) {

                    Logger.e(TAG, "permissionLocationStatus is null. Do you use the PermissionChecker or think to call onPermissionUpdate from the BeaconDetectionManager ?");

                    proximityHealthCheckManager.onProximityServiceDown(STATUS_NO_PERMISSION, "Your application does not have the permission to use the location feature. Does your application request it?" + "The beacon scanning can't start");

                } else {

                    // Clears 41 first, so an earlier "not requested" report does not linger; the
                    // clear applies only while the service is down.
                    proximityHealthCheckManager.onProximityServiceUp(STATUS_NO_PERMISSION);

                    // Example: NEVER_REQUESTED adds 41 again, while ALREADY_REQUESTED_BUT_DENIED
                    // leaves 41 cleared and adds 42. Any other status ends with 41 cleared and 42
                    // unchanged.
                    if (permissionLocationStatus == PermissionStatus.NEVER_REQUESTED) {
                        proximityHealthCheckManager.onProximityServiceDown(STATUS_NO_PERMISSION, "Your application does not have the permission to use the location feature. Does your application request it? The beacon scanning can't start");

                    } else if (permissionLocationStatus == PermissionStatus.ALREADY_REQUESTED_BUT_DENIED) {

                        proximityHealthCheckManager.onProximityServiceUp(STATUS_NO_PERMISSION);
                        proximityHealthCheckManager.onProximityServiceDown(STATUS_USER_DENIED_PERMISSION, "The user denies the location permission. The beacon scanning can't start");

                    }
                }
            }
        }

        return true;

    }


    /**
     * Scans the whole list. When several entries name the permission the last one wins, and a list
     * without it keeps the previous status.
     */
    @Override
    public void onPermissionUpdate(List<PermissionInfo> permissionInfoList) {

        for (PermissionInfo permissionInfo : permissionInfoList) {
            if (Manifest.permission.ACCESS_COARSE_LOCATION.equals(permissionInfo.getPermission())) {

                permissionLocationStatus = permissionInfo.getPermissionStatus();
            }
        }

    }


}
