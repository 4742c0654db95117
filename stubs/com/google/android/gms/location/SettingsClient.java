/*
 * Stand-in for Google Play services (not served for this build): the location settings check
 * succeeds while a platform location provider (GPS or network) is enabled, and fails otherwise.
 */
package com.google.android.gms.location;

import android.content.Context;

import com.google.android.gms.tasks.Task;

public class SettingsClient {
    private final Context context;

    SettingsClient(Context context) {
        this.context = context.getApplicationContext();
    }

    public Task<Void> checkLocationSettings(LocationSettingsRequest request) {
        if (LocationServices.isLocationEnabled(context)) {
            return Task.forResult(null);
        }
        return Task.forException(new Exception("Location is turned off"));
    }
}
