/*
 * Job that runs on API 21 and later. It restarts activity updates by stopping and then starting
 * the shared MotionContextProvider, for jobs that MotionBroadcastReceiver schedules.
 */
package com.zenratec.connectplace.provider.context.model.motion;

import android.app.job.JobParameters;
import android.app.job.JobService;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.util.Log;

import com.zenratec.connectplace.provider.context.GlobalContextProvider;
import com.zenratec.connectplace.provider.context.MotionContextProvider;

@RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
public class JobServiceMotionRestorer extends JobService {

  private static final String TAG = "JobServiceMotionRest.";

  @Override
  public boolean onStartJob(JobParameters params) {
    Log.d(TAG, "onStartJob");
    MotionContextProvider motionContextProvider = GlobalContextProvider.getInstance().getMotionContextProvider();
    motionContextProvider.stop();
    motionContextProvider.start();
    // The work is synchronous, so the job is finished here with no reschedule. onStopJob returning
    // false likewise asks for no retry.
    jobFinished(params, false);
    return true;
  }

  @Override
  public boolean onStopJob(JobParameters params) {
    return false;
  }

}
