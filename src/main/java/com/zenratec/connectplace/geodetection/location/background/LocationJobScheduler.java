/*
 * Runs a job that turns a location, passed in the job extras as JSON, into a LocationResult and
 * hands it to the manager's location dispatcher off the main thread through ProcessLocationTask.
 * onStartJob returns true, so the job stays active until the task calls jobFinished. The result is
 * dispatched only when LocationForegroundService is not running, and only in that case is the next
 * authorized update time persisted from the current GPS accuracy interval.
 */
package com.zenratec.connectplace.geodetection.location.background;

import android.app.job.JobParameters;
import android.app.job.JobService;
import android.location.Location;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.support.annotation.VisibleForTesting;

import com.zenratec.connectplace.common.utils.ServiceUtils;
import com.zenratec.connectplace.geodetection.GeoDataHolder;
import com.zenratec.connectplace.geodetection.GeoDetectionManager;
import com.zenratec.connectplace.geodetection.model.Clock;
import com.zenratec.connectplace.geodetection.model.LocationResult;
import com.zenratec.connectplace.geodetection.model.LocationWithContext;
import com.zenratec.connectplace.geodetection.model.parameters.LocationRequestBgParameter;
import com.zenratec.connectplace.geodetection.restorer.LocationExclusionStrategy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.ArrayList;
import java.util.List;

@RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
public class LocationJobScheduler extends JobService {

    /**
     * Kept so onStopJob can cancel the task that is in flight.
     */
    ProcessLocationTask processLocationTask;

    private static final String TAG = "ProcessLocationSch.";

    public static final String KEY_LOCATION_WITH_CONTEXT = "process.location.location.with.context";

    private GeoDataHolder dataHolder;

    private Gson gson;

    @Override
    public void onCreate() {
        super.onCreate();

        initJobScheduler();
    }

    private void initJobScheduler() {
        dataHolder = GeoDetectionManager.getInstance().getGeoDataHolder();
        // The exclusion strategy also applies when parsing, so the fields it skips keep their
        // defaults in the parsed LocationWithContext.
        gson = new GsonBuilder().setExclusionStrategies(new LocationExclusionStrategy()).create();
    }

    @Override
    public boolean onStartJob(JobParameters params) {
        processLocationTask = new ProcessLocationTask(this);
        processLocationTask.execute(params);
        // Returning true means the work continues on the AsyncTask, and the job ends in the task's
        // onPostExecute.
        return true;
    }

    /**
     * Returns null when the extras lack the JSON key; ProcessLocationTask then skips processing
     * but still finishes the job.
     */
    LocationResult getLocationResult(JobParameters params) {
        LocationResult result = null;
        if (params.getExtras().containsKey(KEY_LOCATION_WITH_CONTEXT)) {
            LocationWithContext locationWithContext = gson.fromJson(params.getExtras().getString(KEY_LOCATION_WITH_CONTEXT), LocationWithContext.class);
            result = getLocationResult(locationWithContext);
        }
        return result;
    }

    private LocationResult getLocationResult(LocationWithContext locationWithContext) {
        // The single converted location serves both as the last location and as the only element
        // of the list.
        Location location = locationWithContext.convertToNativeLocation();
        List<Location> locations = new ArrayList<>();
        locations.add(location);
        return new LocationResult(location, locations);
    }

    void processLocationResult(LocationResult locationResult) {
        // While the foreground service is running, this job neither dispatches the result nor
        // writes a next update time.
        boolean isThereAnyForegroundService = ServiceUtils.isServiceRunning(getApplicationContext(), LocationForegroundService.class);
        if (!isThereAnyForegroundService) {
            GeoDetectionManager geoDetectionManager = GeoDetectionManager.getInstance();
            geoDetectionManager.getLocationDispatcher().notifyLocationCallbacks(locationResult);
            long accuracyInterval = LocationRequestBgParameter.getAccuracyTimeInterval(geoDetectionManager.getGPSAccuracy());
            saveNextAuthorizedUpdate(accuracyInterval);
        }
    }

    private void saveNextAuthorizedUpdate(long accuracyInterval) {
        long nextAuthorizedUpdate = Clock.getCurrentTime() + accuracyInterval;
        dataHolder.writeNextAuthorizedUpdate(nextAuthorizedUpdate);
        dataHolder.apply();
    }

    @Override
    public boolean onStopJob(JobParameters params) {
        // cancel(false) does not interrupt a running doInBackground; returning true asks the
        // scheduler to reschedule the job.
        processLocationTask.cancel(false);
        return true;
    }

    @VisibleForTesting
    GeoDataHolder getGeoDataHolder() {
        return dataHolder;
    }
}
