/*
 * Stand-in for Google Play services (not served for this build): hands out the activity
 * recognition client.
 */
package com.google.android.gms.location;

import android.content.Context;

public class ActivityRecognition {

    public static ActivityRecognitionClient getClient(Context context) {
        return new ActivityRecognitionClient(context);
    }
}
