/*
 * Checks whether a service class is running by matching its class name against the running
 * services ActivityManager lists.
 */
package com.zenratec.connectplace.common.utils;

import android.app.ActivityManager;
import android.content.Context;

/**
 * Service helpers.
 */
public class ServiceUtils {

    /**
     * Looks for the service among the running services of the device.
     */
    public static boolean isServiceRunning(Context context, Class<?> serviceClass) {
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // getSystemService may give null, and then the service counts as not running.
        if (activityManager == null) {
            return false;
        }
        // Integer.MAX_VALUE asks for every entry, so the list is not cut short before the match.
        for (ActivityManager.RunningServiceInfo service : activityManager.getRunningServices(Integer.MAX_VALUE)) {
            if (serviceClass.getName().equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }
}
