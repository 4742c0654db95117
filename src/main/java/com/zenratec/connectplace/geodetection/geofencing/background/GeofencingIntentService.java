package com.zenratec.connectplace.geodetection.geofencing.background;

import android.app.IntentService;
import android.content.Intent;
import android.support.annotation.Nullable;

import com.zenratec.connectplace.geodetection.geofencing.GeofencingEventHandler;

public class GeofencingIntentService extends IntentService {
    
    private static final String TAG = "GeofencingIntentService";
    
    /**
     * A constructor is required, and must call the super
     * {@link android.app.IntentService#IntentService(String)}
     * constructor with a name for the worker thread.
     */
    public GeofencingIntentService() {
        // The name only labels the worker thread.
        super("GeofencingIntentService");
    }
    
    /**
     * Intents are handled one at a time on the worker thread. The application context is used
     * because the service stops once the intent is handled.
     */
    @Override
    protected void onHandleIntent(@Nullable Intent intent) {
        GeofencingEventHandler.saveGeofencingEvent(getApplicationContext(), intent);
    }
}
