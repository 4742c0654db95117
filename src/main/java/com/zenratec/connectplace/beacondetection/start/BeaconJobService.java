package com.zenratec.connectplace.beacondetection.start;

import android.app.job.JobParameters;
import android.app.job.JobService;
import android.content.Intent;
import android.os.Build;
import android.support.annotation.RequiresApi;

import com.zenratec.connectplace.common.utils.Logger;
import com.zenratec.connectplace.common.utils.ServiceUtils;

/**
 * A beaconJobService executed with the JobScheduler.
 * It's activated only on android version 5.0 or higher since it uses the JobScheduler to wake up and perform a job at regular intervals.
 * It restarts the {@link BeaconStartupService} when it is not running (See {@link BeaconJobLauncher}).
 */
@RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
public class BeaconJobService extends JobService {

    private static final String TAG = "BeaconJobService";

    @Override
    public boolean onStartJob(JobParameters jobParameters) {
        Logger.d(TAG, "on start job: " + jobParameters.getJobId());
        callService();
        // The check and the start call run synchronously, so the job is already finished when this
        // returns.
        return false;
    }

    private void callService() {
        if (!ServiceUtils.isServiceRunning(getApplicationContext(), BeaconStartupService.class)) {
            Logger.d(TAG, "restart beaconDetectionService");
            startService(new Intent(this, BeaconStartupService.class));
        } else {
            Logger.d(TAG, "BeaconDetectionService is running");
        }
    }

    @Override
    public boolean onStopJob(JobParameters jobParameters) {
        Logger.d(TAG, "onStopJob has been called, the current job has been cancelled...");

        // Asks the scheduler to run the job again later.
        return true;
    }
}
