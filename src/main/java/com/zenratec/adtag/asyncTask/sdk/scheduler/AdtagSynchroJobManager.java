package com.zenratec.adtag.asyncTask.sdk.scheduler;

import android.app.job.JobParameters;
import android.app.job.JobService;
import android.os.Build;
import android.support.annotation.RequiresApi;

import com.zenratec.adtag.asyncTask.sdk.AdtagSynchroListener;
import com.zenratec.adtag.model.sdk.AdtagSdkSetup;

/**
 * Job-based counterpart of the alarm manager. After a success it ends the current job without asking
 * the system to retry, then schedules the next run itself; after a failure it lets the system retry
 * the job with its back-off.
 */
@RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
public class AdtagSynchroJobManager implements AdtagSynchroListener {
    private final AdtagSynchroJobScheduler adtagSynchroJobScheduler;
    private JobService jobService;
    private JobParameters jobParameters;

    public AdtagSynchroJobManager(
            AdtagSynchroJobScheduler adtagSynchroJobScheduler,
            JobService jobService,
            JobParameters jobParameters
    ) {
        this.adtagSynchroJobScheduler = adtagSynchroJobScheduler;
        this.jobService = jobService;
        this.jobParameters = jobParameters;
    }

    @Override
    public void onSynchroSuccess(AdtagSdkSetup adtagSdkSetup) {
        // With no job service, only the rescheduling below happens.
        if(jobService != null) {
            //true -> reschedule the job based on the jobparameters
            jobService.jobFinished(jobParameters, false);
        }
        // The next run waits for the setup's scheduling interval.
        adtagSynchroJobScheduler.schedule(adtagSdkSetup);
    }

    @Override
    public void onSynchroFail(int code, String message) {
        if(jobService != null) {
            //true -> reschedule the job based on the jobparameters
            jobService.jobFinished(jobParameters, true);
        } else {
            // Without a job service, queue another run about 100 ms later.
            adtagSynchroJobScheduler.scheduleNow();
        }
    }
}
