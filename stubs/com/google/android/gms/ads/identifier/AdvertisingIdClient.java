/*
 * Stand-in for Google Play services (not served for this build): the advertising id is a random
 * UUID made once and kept in the app's SharedPreferences; ad tracking is not limited.
 */
package com.google.android.gms.ads.identifier;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;

import java.io.IOException;
import java.util.UUID;

/**
 * Never throws the declared exceptions and also runs on the main thread, where the Play services
 * call throws IllegalStateException.
 */
public class AdvertisingIdClient {
    private static final String PREFERENCES = "com.google.android.gms.ads.identifier";
    private static final String KEY_ID = "advertising_id";

    public static synchronized Info getAdvertisingIdInfo(Context context)
            throws IOException, GooglePlayServicesNotAvailableException, GooglePlayServicesRepairableException {
        SharedPreferences preferences = context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
        String id = preferences.getString(KEY_ID, null);
        if (id == null) {
            id = UUID.randomUUID().toString();
            preferences.edit().putString(KEY_ID, id).apply();
        }
        return new Info(id, false);
    }

    public static final class Info {
        private final String id;
        private final boolean limitAdTrackingEnabled;

        Info(String id, boolean limitAdTrackingEnabled) {
            this.id = id;
            this.limitAdTrackingEnabled = limitAdTrackingEnabled;
        }

        public String getId() {
            return id;
        }

        public boolean isLimitAdTrackingEnabled() {
            return limitAdTrackingEnabled;
        }
    }
}
