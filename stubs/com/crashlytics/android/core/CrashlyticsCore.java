/*
 * Stand-in for Crashlytics core (not served for this build): non-fatal exceptions go to the log.
 */
package com.crashlytics.android.core;

import android.util.Log;

public class CrashlyticsCore {
    public void logException(Throwable throwable) {
        Log.w("Crashlytics", "Non-fatal exception", throwable);
    }
}
