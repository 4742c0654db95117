/*
 * Receives activity recognition broadcasts and hands each result to the shared
 * MotionContextProvider. It then schedules a restorer that stops and restarts activity updates
 * once the update frequency plus 3000 ms has passed. The restorer runs through JobScheduler from
 * API 21 and through AlarmManager below it.
 */
package com.zenratec.connectplace.provider.context.model.motion;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.util.Log;

import com.zenratec.connectplace.common.utils.JobSchedulerUtils;
import com.zenratec.connectplace.provider.context.GlobalContextProvider;
import com.zenratec.connectplace.provider.context.MotionContextProvider;
import com.google.android.gms.location.ActivityRecognitionResult;

public class MotionBroadcastReceiver extends BroadcastReceiver {

  /**
   * Job id shared with MotionContextProvider.stop, which cancels the job under the same id.
   */
  public static final int MOTION_CONTEXT_ID = 15042;
  private static final String TAG = "MotionBroadcastReceiver";
  private boolean hasBeenScheduled = false;

  @Override
  public void onReceive(Context context, Intent intent) {
    // Broadcasts that carry no recognition result are ignored and schedule nothing.
    if (ActivityRecognitionResult.hasResult(intent)) {
      ActivityRecognitionResult result = ActivityRecognitionResult.extractResult(intent);
      MotionContextProvider motionContextProvider = GlobalContextProvider.getInstance().getMotionContextProvider();
      motionContextProvider.update(result);
      if (hasBeenScheduled) {
        Log.e(TAG, "canceling...");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
          JobSchedulerUtils.cancelJobScheduler(context, MOTION_CONTEXT_ID);
        } else {
          AlarmManagerUtils.cancelAlarmManager(context);
        }
        hasBeenScheduled = false;
      }
      // For example, with the default 10000 ms frequency the restorer is due 13000 ms later.
      int interval = motionContextProvider.getMotionParameters().getUpdateFrequency() + 3000;
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
        JobSchedulerUtils.launchJobScheduler(context, JobServiceMotionRestorer.class, MOTION_CONTEXT_ID, interval);
      } else {
        AlarmManagerUtils.scheduleAlarmManager(context, interval);
      }
      hasBeenScheduled = true;
    }
  }
}
