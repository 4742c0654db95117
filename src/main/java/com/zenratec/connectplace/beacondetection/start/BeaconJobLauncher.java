package com.zenratec.connectplace.beacondetection.start;

import android.app.Application;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.ComponentName;
import android.content.Context;
import android.os.Build;
import android.support.annotation.RequiresApi;

import com.zenratec.connectplace.common.utils.Logger;

/**
 * The beaconJobService launcher.
 * Schedules the periodic {@link BeaconJobService}, which restarts the {@link BeaconStartupService} when it is not running.
 */
public class BeaconJobLauncher {

    private static final String TAG = "BeaconJobLauncher";

    /**
     * 60,000 ms, one minute. Newer platform versions raise periodic intervals below their own
     * minimum.
     */
    private static final long REFRESH_INTERVAL = 1000 * 60;

    /**
     * A fixed id makes each launch replace the scheduled job instead of adding another one.
     */
    private static final int JOB_ID = 2007;

    private Application application;

    /**
     * Constructor
     *
     * @param application The application instance
     */
    public BeaconJobLauncher(Application application) {
        this.application = application;
    }

    /**
     * Launch periodically the beaconJobService to check if the BeaconStartupService is currently running.
     */
    public void launch() {
        // new job service Android 5.0+
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            JobScheduler jobScheduler = (JobScheduler) application.getSystemService(Context.JOB_SCHEDULER_SERVICE);
            int resultCode = jobScheduler.schedule(buildJobSchedulerBuilder(application).build());
            // JobScheduler returns RESULT_FAILURE (0) when the job is rejected. The failure is
            // only logged.
            if (resultCode <= 0) {
                Logger.d(TAG, "The jobServiceBeaconS could not be launched...");
            }
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    private JobInfo.Builder buildJobSchedulerBuilder(Context context) {
        JobInfo.Builder builder = new JobInfo.Builder(JOB_ID, new ComponentName(context.getPackageName(), BeaconJobService.class.getName()));
        builder.setPeriodic(REFRESH_INTERVAL);
        builder.setRequiredNetworkType(JobInfo.NETWORK_TYPE_NONE);
        builder.setRequiresDeviceIdle(false);
        builder.setRequiresCharging(false);
        // Keeps the job across device reboots. This requires the RECEIVE_BOOT_COMPLETED
        // permission.
        builder.setPersisted(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            builder.setTriggerContentMaxDelay(0);// ready immediately
        }

        return builder;
    }
}
