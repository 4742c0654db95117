/*
 * Stand-in for Crashlytics (not served for this build): the kit started through Fabric, holding core and Answers.
 */
package com.crashlytics.android;

import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.core.CrashlyticsCore;

import io.fabric.sdk.android.Fabric;

public class Crashlytics {
    public final CrashlyticsCore core = new CrashlyticsCore();
    public final Answers answers = new Answers();

    public static Crashlytics getInstance() {
        return Fabric.getKit(Crashlytics.class);
    }
}
