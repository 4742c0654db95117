/*
 * Handles a broadcast, without reading its contents, by having the shared initializer's
 * ServerTimeProvider recompute its offset, so corrected time stays the same after the device clock
 * was changed.
 */
package com.zenratec.adtag.timefix;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.zenratec.adtag.AdtagInitializer;
import com.zenratec.util.Log;

public class TimeChangedReceiver extends BroadcastReceiver {

    private static final String TAG = "TimeChangedReceiver";

    private static final String PREVIOUS_UPTIME_KEY = "com.zenratec.adtag.timefix.previousUptime";

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.d(TAG, "---------- ---------- ---------- New time...");
        AdtagInitializer adtagInitializer = AdtagInitializer.getInstance();
        // When there is no initializer instance, the broadcast is dropped and nothing is saved.
        if (adtagInitializer != null) {
            ServerTimeProvider serverTimeProvider = adtagInitializer.getServerTimeProvider();
            serverTimeProvider.updateDeltaWhenPhoneTimeChanged();
        }
    }

}
