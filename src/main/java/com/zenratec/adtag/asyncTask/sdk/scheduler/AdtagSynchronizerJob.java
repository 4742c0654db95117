/*
 * Runs one SDK setup sync whenever the job scheduler fires the job. onStartJob builds a fresh
 * AdtagSdkSynchronizerAsyncTask from the AdtagInitializer singleton and registers an error group
 * listener and an AdtagSynchroJobManager. That manager finishes the job and schedules the next
 * run. onStartJob then starts the task and the opt-in sync, and returns true so the job stays
 * active until the manager calls jobFinished. If the system stops the job early, onStopJob stops
 * the task and asks for a retry.
 */
package com.zenratec.adtag.asyncTask.sdk.scheduler;

import android.app.job.JobParameters;
import android.app.job.JobScheduler;
import android.app.job.JobService;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.util.Log;

import com.zenratec.adtag.AdtagInitializer;
import com.zenratec.adtag.asyncTask.sdk.AdtagSdkSynchronizerAsyncTask;
import com.zenratec.adtag.asyncTask.sdk.AdtagSynchroErrorGroupListener;

@RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
public class AdtagSynchronizerJob extends JobService {
    private static final String TAG = "AdtagSynchronizerJob";
    /**
     * Kept so onStopJob can stop the running task; each start replaces it.
     */
    AdtagSdkSynchronizerAsyncTask adtagSdkSynchronizerAsyncTask;

    @Override
    public boolean onStartJob(JobParameters jobParameters) {
        Log.d(TAG, "start job to synchro parameter with adtag");
        AdtagInitializer adtagInitializer = AdtagInitializer.getInstance();
        adtagSdkSynchronizerAsyncTask = new AdtagSdkSynchronizerAsyncTask(
                adtagInitializer.getSdkSynchroStatus(), adtagInitializer.getServerTimeProvider());
        AdtagSynchroErrorGroupListener mAdtagSynchroErrorGroup = new AdtagSynchroErrorGroupListener();
        mAdtagSynchroErrorGroup.setProximityHealthCheckManager(adtagInitializer.getProximityHealthCheckManager());
        adtagSdkSynchronizerAsyncTask.registerAdtagSynchroListener(mAdtagSynchroErrorGroup);

        // The scheduler gets this job's context and the system JobScheduler, so the manager can
        // queue the next run.
        AdtagSynchroJobScheduler adtagSynchroJobScheduler = new AdtagSynchroJobScheduler(
                AdtagSynchronizerJob.this,
                (JobScheduler)getSystemService(JOB_SCHEDULER_SERVICE));
        // Receives this service and the job parameters so it can call jobFinished for this exact
        // job.
        AdtagSynchroJobManager adtagSynchroJobManager = new AdtagSynchroJobManager(
                adtagSynchroJobScheduler,
                AdtagSynchronizerJob.this,
                jobParameters);
        adtagSdkSynchronizerAsyncTask.registerAdtagSynchroListener(adtagSynchroJobManager);

        adtagSdkSynchronizerAsyncTask.synchro();
        // The opt-in sync is not tied to job completion; only the setup sync's listeners end the
        // job.
        adtagInitializer.getOptinManager().synchronize();
        // True tells the system the job's work is still running. The sync started above runs on its
        // own and reports to the listeners; AdtagSynchroJobManager ends the job.
        return true;
    }

    @Override
    public boolean onStopJob(JobParameters jobParameters) {
        // The system calls this when it stops the job before jobFinished. Returning true asks it
        // to reschedule the job with its back-off policy.
        adtagSdkSynchronizerAsyncTask.stop();
        return true;
    }

}
