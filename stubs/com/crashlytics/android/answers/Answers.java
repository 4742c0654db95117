/*
 * Stand-in for Answers (not served for this build): custom events go to the log.
 */
package com.crashlytics.android.answers;

import android.util.Log;

import com.crashlytics.android.Crashlytics;

public class Answers {
    public static Answers getInstance() {
        return Crashlytics.getInstance().answers;
    }

    public void logCustom(CustomEvent event) {
        Log.i("Answers", "Custom event: " + event.eventName);
    }
}
