/*
 * Schedules and cancels Android JobScheduler jobs that run a given JobService class from the app's
 * own package. Every launch overload passes through to the five-argument form. Omitted arguments
 * become a zero delay and an empty PersistableBundle, and every job needs an unmetered network. A
 * job is known by its integer id, which is the same id cancelJobScheduler takes.
 */
package com.zenratec.connectplace.common.utils;

import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.ComponentName;
import android.content.Context;
import android.os.Build;
import android.os.PersistableBundle;
import android.support.annotation.RequiresApi;

public class JobSchedulerUtils {

    private static final String TAG = "JobSchedulerUtils";

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public static void launchJobScheduler(Context context, Class<?> jobServiceClass,
            int jobServiceId, int delay, PersistableBundle persistableBundle) {
        JobScheduler mJobScheduler =
                (JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        // The id keys the job in the system scheduler, so scheduling again with an id that is
        // still pending replaces that job.
        JobInfo.Builder builder =
                new JobInfo.Builder(jobServiceId, new ComponentName(context.getPackageName(),
                        jobServiceClass.getName()));
        builder.setRequiredNetworkType(JobInfo.NETWORK_TYPE_UNMETERED);
        // The delay is in milliseconds; zero lets the job run as soon as the network condition
        // holds.
        builder.setMinimumLatency(delay);
        builder.setExtras(persistableBundle);

        // schedule returns 1 on success and 0 on failure, so only a failed schedule reaches the
        // log. A missing scheduler service returns quietly without logging.
        if (mJobScheduler == null || mJobScheduler.schedule(builder.build()) > 0) {
            return;
        }

        Logger.d(TAG, "The jobService could not be scheduled...");
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public static void launchJobScheduler(Context context, Class<?> jobServiceClass,
            int jobServiceId,
            int delay) {
        launchJobScheduler(context, jobServiceClass, jobServiceId, delay, new PersistableBundle());
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public static void launchJobScheduler(Context context, Class<?> jobServiceClass,
            int jobServiceId, PersistableBundle persistableBundle) {
        launchJobScheduler(context, jobServiceClass, jobServiceId, 0, persistableBundle);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public static void launchJobScheduler(Context context, Class<?> jobServiceClass,
            int jobServiceId) {
        launchJobScheduler(context, jobServiceClass, jobServiceId, 0, new PersistableBundle());
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public static void cancelJobScheduler(Context context, int jobId) {
        JobScheduler mJobScheduler =
                (JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        // When the service is unavailable, nothing is cancelled.
        if (mJobScheduler != null) {
            mJobScheduler.cancel(jobId);
        }
    }
}
