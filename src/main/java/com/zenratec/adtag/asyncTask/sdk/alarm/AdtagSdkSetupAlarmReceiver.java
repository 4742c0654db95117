/*
 * Handles two broadcasts for the alarm-driven SDK setup sync. Its own launchUpdate action starts
 * AdtagSdkSynchronizerService, and boot completion arms the first alarm 15 minutes ahead.
 * manageAlarm is also called by AdtagSynchroAlarmManager after each sync result, which keeps the
 * alarm chain going.
 */
package com.zenratec.adtag.asyncTask.sdk.alarm;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

public class AdtagSdkSetupAlarmReceiver extends BroadcastReceiver {
    public static final String ACTION = "com.zenratec.sdkSetup.launchUpdate";

    @Override
    public void onReceive(Context context, Intent intent) {
        if (ACTION.equals(intent.getAction())) {
            // The service does the sync work and arms the next alarm through its listeners, so
            // this receiver only starts it.
            context.startService(new Intent(context, AdtagSdkSynchronizerService.class));
        } else if (Intent.ACTION_BOOT_COMPLETED.equals(intent.getAction())) {
            // 15mn after boot
            manageAlarm(context, System.currentTimeMillis() + 900000L);
        }
    }

    public static void manageAlarm(Context context, long triggerTimeMillis) {
        // Request code 0 and an action-only Intent make each call produce a matching
        // PendingIntent, so cancel below removes the alarm armed by any earlier call.
        PendingIntent launchUpdateIntent = PendingIntent.getBroadcast(context, 0,
                new Intent(ACTION), 0);
        final AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        alarmManager.cancel(launchUpdateIntent);
        // From Android M, setExactAndAllowWhileIdle fires at the exact time even in Doze idle.
        // Older versions use set, which wakes the device but may be batched.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            alarmManager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, triggerTimeMillis, launchUpdateIntent);
        } else {
            alarmManager.set(AlarmManager.RTC_WAKEUP, triggerTimeMillis, launchUpdateIntent);
        }
    }
}
