/*
 * Builds Play services geofencing objects. buildGeofence makes a never-expiring circular fence
 * around a Location that alerts on both enter and exit. The two request builders wrap one fence or
 * a list of fences into a GeofencingRequest.
 */
package com.zenratec.connectplace.geodetection.geofencing;

import android.location.Location;

import com.google.android.gms.location.Geofence;
import com.google.android.gms.location.GeofencingRequest;

import java.util.List;
import java.util.UUID;

public class GeofencingUtils {
    
    /**
     * Radius in metres, the unit setCircularRegion takes.
     */
    public final static int GEOFENCE_RADIUS = 100;
    
    public static GeofencingRequest buildGeofenceRequest(Geofence geofence) {
        
        // INITIAL_TRIGGER_ENTER makes the service raise an enter transition right away if the
        // device is already inside when the fence is added.
        return new GeofencingRequest.Builder()
            .setInitialTrigger(GeofencingRequest.INITIAL_TRIGGER_ENTER)
            .addGeofence(geofence)
            .build();
    }
    
    public static GeofencingRequest buildGeofencesRequest(List<Geofence> geofences) {
        
        return new GeofencingRequest.Builder()
            .setInitialTrigger(GeofencingRequest.INITIAL_TRIGGER_ENTER)
            .addGeofences(geofences)
            .build();
    }
    
    public static Geofence buildGeofence(Location location) {
        
        // A fresh random id on each call, so building a fence twice for the same location yields
        // two distinct geofences.
        String requestId = UUID.randomUUID().toString();
        
        return new Geofence.Builder()
            .setRequestId(requestId)
            .setCircularRegion(
                location.getLatitude(),
                location.getLongitude(),
                GEOFENCE_RADIUS)
            .setExpirationDuration(Geofence.NEVER_EXPIRE)
            .setTransitionTypes(
                Geofence.GEOFENCE_TRANSITION_ENTER |
                    Geofence.GEOFENCE_TRANSITION_EXIT)
            .build();
    }
}
