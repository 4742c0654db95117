/*
 * Turns a geofence transition delivered as an Intent into a location update. saveGeofencingEvent
 * parses the GeofencingEvent, and on an error logs the message and stops. Otherwise it wraps the
 * triggering location in a LocationResult, pushes that through the LocationDispatcher owned by the
 * GeoDetectionManager singleton, and then calls onAppInBackground on that manager.
 */
package com.zenratec.connectplace.geodetection.geofencing;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.util.Log;

import com.zenratec.connectplace.geodetection.GeoDetectionManager;
import com.zenratec.connectplace.geodetection.location.LocationDispatcher;
import com.zenratec.connectplace.geodetection.model.LocationResult;
import com.google.android.gms.location.GeofencingEvent;

import java.util.ArrayList;
import java.util.List;

public class GeofencingEventHandler {
    
    private static final String TAG = "GeofencingEventHandler";
    
    public static void saveGeofencingEvent(Context context, Intent intent) {
        
        GeofencingEvent event = GeofencingEvent.fromIntent(intent);
        
        if (event.hasError()) {
            int errorCode = event.getErrorCode();
            Log.e(TAG, GeofenceErrorMessages.getErrorString(context, errorCode));
            return;
        }
        
        GeoDetectionManager geoDetectionManager = GeoDetectionManager.getInstance();
        LocationDispatcher locationDispatcher = geoDetectionManager.getLocationDispatcher();
        
        LocationResult locationResult = buildLocationResult(event);
        // Every registered callback receives the geofence fix before onAppInBackground runs.
        locationDispatcher.notifyLocationCallbacks(locationResult);
        geoDetectionManager.onAppInBackground();
    }
    
    private static LocationResult buildLocationResult(GeofencingEvent event) {
        Location lastLocation = event.getTriggeringLocation();
        // Overwrites the provider on the event's own Location object, so anything reading
        // getProvider sees this fix as coming from geofencing.
        lastLocation.setProvider("geofencingProvider");
        
        List<Location> locations = new ArrayList<>();
        locations.add(lastLocation);
        // The same Location object is both the last location and the only entry of the list.
        return new LocationResult(lastLocation, locations);
    }
}
