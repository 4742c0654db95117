/*
 * Runs the job scheduler's location work on an AsyncTask: doInBackground parses the job extras
 * into a LocationResult and processes it, and onPostExecute marks the job finished on the main
 * thread without rescheduling it. The service is held weakly, so if it has been collected, both
 * steps skip their work. The job parameters reach onPostExecute through the return value of
 * doInBackground.
 */
package com.zenratec.connectplace.geodetection.location.background;

import android.app.job.JobParameters;
import android.os.AsyncTask;
import android.os.Build;
import android.support.annotation.RequiresApi;

import com.zenratec.connectplace.geodetection.model.LocationResult;

import java.lang.ref.WeakReference;

public class ProcessLocationTask extends AsyncTask<JobParameters, Void, JobParameters> {

    private WeakReference<LocationJobScheduler> locationJobSchedulerWr;

    public ProcessLocationTask(LocationJobScheduler locationJobScheduler) {
        locationJobSchedulerWr = new WeakReference<>(locationJobScheduler);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @Override
    protected JobParameters doInBackground(JobParameters... params) {
        LocationJobScheduler locationJobScheduler = locationJobSchedulerWr.get();

        if (locationJobScheduler != null) {
            LocationResult sourceLocationResult = locationJobScheduler.getLocationResult(params[0]);
            if (sourceLocationResult != null) {
                locationJobScheduler.processLocationResult(sourceLocationResult);
            }
        }

        // Returned even when nothing was processed, so jobFinished still runs when the location is
        // missing.
        return params[0];
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @Override
    protected void onPostExecute(JobParameters jobParameters) {
        super.onPostExecute(jobParameters);
        LocationJobScheduler locationJobScheduler = locationJobSchedulerWr.get();
        if (locationJobScheduler != null) {
            // Passing false means the job is not rescheduled.
            locationJobScheduler.jobFinished(jobParameters, false);
        }
    }
}
