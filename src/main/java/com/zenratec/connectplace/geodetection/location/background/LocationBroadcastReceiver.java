/*
 * Receives fused location updates from Google Play services and hands them to a scheduled job
 * instead of processing them inside the receiver. For each valid update the last location is
 * wrapped in a LocationWithContext, serialized to JSON with the same exclusion strategy used by
 * UserLocation, and passed to LocationJobScheduler under the fixed job ID PROCESS_LOCATION_ID.
 */
package com.zenratec.connectplace.geodetection.location.background;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.PersistableBundle;
import android.support.annotation.RequiresApi;

import com.zenratec.connectplace.common.utils.JobSchedulerUtils;
import com.zenratec.connectplace.geodetection.model.LocationWithContext;
import com.zenratec.connectplace.geodetection.restorer.LocationExclusionStrategy;
import com.google.android.gms.location.LocationResult;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

@RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
public class LocationBroadcastReceiver extends BroadcastReceiver {

    private static final String TAG = "LocationBroadcastR";

    public static final String ACTION_LOCATION_UPDATE = "location.broadcast.receiver.action.location.update";
    public static final int PROCESS_LOCATION_ID = 14236985;

    private final Gson gson;

    public LocationBroadcastReceiver() {
        this.gson = new GsonBuilder().setExclusionStrategies(new LocationExclusionStrategy()).create();
    }

    /**
     * Hands the received location over to a scheduled job for processing.
     * @param context the context
     * @param intent  the intent
     */
    @Override
    public void onReceive(Context context, final Intent intent) {
        //Only process location update intents
        if(intent == null || !ACTION_LOCATION_UPDATE.equals(intent.getAction())){
            return;
        }
        // extractResult gives null when the intent carries no location result; such intents, and
        // results without a last location, schedule nothing.
        final LocationResult res = LocationResult.extractResult(intent);
        if(res!=null && res.getLastLocation()!=null){
            final LocationWithContext loc = new LocationWithContext(res.getLastLocation());
            final PersistableBundle bundle = new PersistableBundle();
            // A PersistableBundle can hold only simple types such as strings, so the location
            // crosses to the job as JSON.
            bundle.putString("process.location.location.with.context", gson.toJson(loc, LocationWithContext.class));
            JobSchedulerUtils.launchJobScheduler(context, LocationJobScheduler.class, PROCESS_LOCATION_ID, bundle);
        }
    }
}
