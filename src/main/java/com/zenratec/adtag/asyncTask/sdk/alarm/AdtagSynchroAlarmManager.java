/*
 * Listens to sync results and arms the next alarm-driven sync through
 * AdtagSdkSetupAlarmReceiver.manageAlarm. On success it uses the absolute time given by the setup;
 * on failure it retries 15 minutes later.
 */
package com.zenratec.adtag.asyncTask.sdk.alarm;

import android.content.Context;

import com.zenratec.adtag.asyncTask.sdk.AdtagSynchroListener;
import com.zenratec.adtag.model.sdk.AdtagSdkSetup;

public class AdtagSynchroAlarmManager implements AdtagSynchroListener{

    /**
     * 1000 * 60 * 15 = 900000 ms.
     */
    private static final int NEXT_TRY_IF_ERROR_OCCURRED = 1000 * 60 * 15; // 15mn

    private Context context;

    public AdtagSynchroAlarmManager(Context context) {
        // Keeps the application context rather than the service passed in.
        this.context = context.getApplicationContext();
    }

    @Override
    public void onSynchroSuccess(AdtagSdkSetup adtagSdkSetup) {
        AdtagSdkSetupAlarmReceiver.manageAlarm(context, adtagSdkSetup.getNextSchedulingTime());
    }

    @Override
    public void onSynchroFail(int code, String message) {
        // A 401 failure arms no new alarm, so the chain stops until boot or another manageAlarm
        // call arms one.
        if (code != 401) {
            AdtagSdkSetupAlarmReceiver.manageAlarm(context, System.currentTimeMillis() + NEXT_TRY_IF_ERROR_OCCURRED);
        }
    }
}
