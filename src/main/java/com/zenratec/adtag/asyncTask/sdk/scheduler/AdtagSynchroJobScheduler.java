/*
 * Builds and submits the JobScheduler job that runs AdtagSynchronizerJob. Both scheduling methods
 * cancel the job by its fixed ID and then schedule it again, so one job ID covers every pending
 * run. scheduleNow queues a run after 100 ms; schedule uses the interval from the synced setup.
 */
package com.zenratec.adtag.asyncTask.sdk.scheduler;

import android.annotation.SuppressLint;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.ComponentName;
import android.content.Context;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.RequiresApi;
import android.util.Log;

import com.zenratec.adtag.model.sdk.AdtagSdkSetup;

@RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
public class AdtagSynchroJobScheduler {
    private static final String TAG = "SynchroJobScheduler";
    /**
     * This fixed ID is what cancel and schedule use to address the same job.
     */
    private static final int JOB_ID = 20072017;

    private Context context;
    private JobScheduler jobScheduler;

    public AdtagSynchroJobScheduler(Context context, JobScheduler jobScheduler) {
        this.context = context.getApplicationContext();
        this.jobScheduler = jobScheduler;
    }

    /**
     * setPersisted requires the RECEIVE_BOOT_COMPLETED permission, which is what this lint
     * suppression covers.
     */
    @SuppressLint("MissingPermission")
    private @NonNull
    JobInfo buildJobInfo(long delay) {
        Log.d(TAG, "schedule next synchro job in " + delay);
        ComponentName serviceName = new ComponentName(context, AdtagSynchronizerJob.class);
        // The delay is a minimum latency in milliseconds. NETWORK_TYPE_NONE adds no network
        // constraint, and persistence keeps the job across reboots.
        return new JobInfo.Builder(JOB_ID, serviceName)
                .setMinimumLatency(delay)
                .setRequiredNetworkType(JobInfo.NETWORK_TYPE_NONE)
                .setPersisted(true)
                .build();
    }

    public void scheduleNow() {
        jobScheduler.cancel(JOB_ID);
        jobScheduler.schedule(buildJobInfo(100));
    }

    public void schedule(AdtagSdkSetup adtagSdkSetup) {
        jobScheduler.cancel(JOB_ID);
        // The interval is taken as a delay relative to now, unlike the alarm path, which uses an
        // absolute time from getNextSchedulingTime.
        long delay = adtagSdkSetup.getSchedulingInterval();
        jobScheduler.schedule(buildJobInfo(delay));
    }

}
