/*
 * Schedules and cancels a one-shot RTC_WAKEUP alarm that broadcasts to BroadcastMotionRestorer.
 * Both methods build equal PendingIntents with the same class and request code 0, so cancel
 * matches what schedule set, and scheduling again replaces the earlier alarm.
 */
package com.zenratec.connectplace.provider.context.model.motion;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

public class AlarmManagerUtils {

  public static void scheduleAlarmManager(Context context, int interval) {
    AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
    if (alarmManager != null) {
      PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, new Intent(context, BroadcastMotionRestorer.class),
        PendingIntent.FLAG_UPDATE_CURRENT);
      // interval is added to the current wall-clock time in milliseconds. When no AlarmManager
      // service is returned, nothing is scheduled or cancelled.
      alarmManager.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + interval, pendingIntent);
    }
  }

  public static void cancelAlarmManager(Context context) {
    AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
    if (alarmManager != null) {
      PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, new Intent(context, BroadcastMotionRestorer.class),
        PendingIntent.FLAG_UPDATE_CURRENT);
      alarmManager.cancel(pendingIntent);
    }
  }

}
