/*
 * Stand-in for Google Play services (not served for this build): keeps the added geofences with
 * their PendingIntent and checks each location the platform's passive provider hears against them
 * (distance to the centre against the radius). When a location takes a fence across its border
 * in a direction it asked for, its PendingIntent is sent with an Intent GeofencingEvent reads back.
 * When location is turned off (the platform's PROVIDERS_CHANGED broadcast), every fence is dropped
 * and its PendingIntent told so with an error.
 */
package com.google.android.gms.location;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Looper;

import com.google.android.gms.tasks.Task;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class GeofencingClient {
    /**
     * The fences of the application, as the service keeps them, and the watcher of the platform's
     * locations and location settings while there are any. A new application (each Robolectric
     * test makes one) starts with none.
     */
    private static final List<Fence> FENCES = new ArrayList<>();
    private static FenceWatcher fenceWatcher;
    private static Context application;

    private final Context context;

    GeofencingClient(Context context) {
        this.context = context.getApplicationContext();
        synchronized (FENCES) {
            if (application != this.context) {
                FENCES.clear();
                fenceWatcher = null;
                application = this.context;
            }
        }
    }

    /**
     * Fails while location is turned off. A fence with the request id of one already added replaces
     * it.
     */
    public Task<Void> addGeofences(GeofencingRequest request, PendingIntent pendingIntent) {
        if (!LocationServices.isLocationEnabled(context)) {
            return Task.forException(new Exception("Geofences are not available while location is turned off"));
        }
        synchronized (FENCES) {
            for (Geofence geofence : request.geofences) {
                for (Iterator<Fence> it = FENCES.iterator(); it.hasNext(); ) {
                    if (it.next().geofence.requestId.equals(geofence.requestId)) {
                        it.remove();
                    }
                }
                FENCES.add(new Fence(geofence, pendingIntent, request.initialTrigger));
            }
            if (fenceWatcher == null) {
                fenceWatcher = new FenceWatcher();
                LocationServices.locationManager(context).requestLocationUpdates(LocationManager.PASSIVE_PROVIDER,
                        0L, 0F, fenceWatcher, Looper.getMainLooper());
                context.registerReceiver(fenceWatcher, new IntentFilter(LocationManager.PROVIDERS_CHANGED_ACTION));
            }
        }
        return Task.forResult(null);
    }

    public void removeGeofences(PendingIntent pendingIntent) {
        synchronized (FENCES) {
            for (Iterator<Fence> it = FENCES.iterator(); it.hasNext(); ) {
                if (it.next().pendingIntent.equals(pendingIntent)) {
                    it.remove();
                }
            }
            stopListeningWhenEmpty();
        }
    }

    private void stopListeningWhenEmpty() {
        if (FENCES.isEmpty() && fenceWatcher != null) {
            LocationServices.locationManager(context).removeUpdates(fenceWatcher);
            context.unregisterReceiver(fenceWatcher);
            fenceWatcher = null;
        }
    }

    private void send(Set<PendingIntent> pendingIntents, int errorCode, Location location) {
        for (PendingIntent pendingIntent : pendingIntents) {
            try {
                pendingIntent.send(context, 0, GeofencingEvent.toIntent(errorCode, location));
            } catch (PendingIntent.CanceledException e) {
                removeGeofences(pendingIntent);
            }
        }
    }

    private final class FenceWatcher extends BroadcastReceiver implements LocationListener {

        /**
         * Each PendingIntent gets one event for a location, however many of its fences it moved.
         */
        @Override
        public void onLocationChanged(Location location) {
            Set<PendingIntent> triggered = new LinkedHashSet<>();
            synchronized (FENCES) {
                for (Iterator<Fence> it = FENCES.iterator(); it.hasNext(); ) {
                    Fence fence = it.next();
                    if (fence.geofence.hasExpired()) {
                        it.remove();
                    } else if (fence.isTriggeredBy(location)) {
                        triggered.add(fence.pendingIntent);
                    }
                }
                stopListeningWhenEmpty();
            }
            send(triggered, GeofencingEvent.NO_ERROR, new Location(location));
        }

        @Override
        public void onReceive(Context receiverContext, Intent intent) {
            if (LocationServices.isLocationEnabled(context)) {
                return;
            }
            Set<PendingIntent> dropped = new LinkedHashSet<>();
            synchronized (FENCES) {
                for (Fence fence : FENCES) {
                    dropped.add(fence.pendingIntent);
                }
                FENCES.clear();
                stopListeningWhenEmpty();
            }
            send(dropped, GeofenceStatusCodes.GEOFENCE_NOT_AVAILABLE, null);
        }
    }

    private static final class Fence {
        final Geofence geofence;
        final PendingIntent pendingIntent;
        final int initialTrigger;
        // Null until the first location after the fence was added.
        Boolean inside;

        Fence(Geofence geofence, PendingIntent pendingIntent, int initialTrigger) {
            this.geofence = geofence;
            this.pendingIntent = pendingIntent;
            this.initialTrigger = initialTrigger;
        }

        /**
         * True when the location takes the fence across its border in a direction it reports. The
         * first location counts as a crossing when the initial trigger asks for that direction.
         */
        boolean isTriggeredBy(Location location) {
            float[] distance = new float[1];
            Location.distanceBetween(geofence.latitude, geofence.longitude, location.getLatitude(), location.getLongitude(), distance);
            boolean isInside = distance[0] <= geofence.radius;
            int transition = isInside ? Geofence.GEOFENCE_TRANSITION_ENTER : Geofence.GEOFENCE_TRANSITION_EXIT;
            boolean crossed = inside == null ? (initialTrigger & transition) != 0 : inside != isInside;
            inside = isInside;
            return crossed && (geofence.transitionTypes & transition) != 0;
        }
    }
}
