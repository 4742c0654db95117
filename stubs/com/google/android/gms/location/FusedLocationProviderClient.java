/*
 * Stand-in for Google Play services (not served for this build): requests updates from the
 * platform's passive provider, which hears every fix the platform makes (under Robolectric, each
 * location fed through ShadowLocationManager.simulateLocation), and delivers each one as a
 * LocationResult to the registered LocationCallback or PendingIntent.
 */
package com.google.android.gms.location;

import android.app.PendingIntent;
import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class FusedLocationProviderClient {
    /**
     * The platform listener of each registered LocationCallback or PendingIntent. Shared by every
     * client of the application, as registrations live in the service; a new application (each
     * Robolectric test makes one) starts with none.
     */
    private static final Map<Object, LocationListener> LISTENERS = new HashMap<>();
    private static Context application;

    private final Context context;

    FusedLocationProviderClient(Context context) {
        this.context = context.getApplicationContext();
        synchronized (LISTENERS) {
            if (application != this.context) {
                LISTENERS.clear();
                application = this.context;
            }
        }
    }

    public void requestLocationUpdates(LocationRequest request, final LocationCallback callback, Looper looper) {
        register(callback, request, looper, new LocationListener() {
            @Override
            public void onLocationChanged(Location location) {
                callback.onLocationResult(new LocationResult(Collections.singletonList(location)));
            }
        });
    }

    public void requestLocationUpdates(LocationRequest request, final PendingIntent pendingIntent) {
        register(pendingIntent, request, Looper.getMainLooper(), new LocationListener() {
            @Override
            public void onLocationChanged(Location location) {
                try {
                    pendingIntent.send(context, 0, new LocationResult(Collections.singletonList(location)).toIntent());
                } catch (PendingIntent.CanceledException e) {
                    removeLocationUpdates(pendingIntent);
                }
            }
        });
    }

    public void removeLocationUpdates(LocationCallback callback) {
        unregister(callback);
    }

    public void removeLocationUpdates(PendingIntent pendingIntent) {
        unregister(pendingIntent);
    }

    /**
     * A new request for a callback or PendingIntent already registered replaces the old one.
     */
    private void register(Object key, LocationRequest request, Looper looper, LocationListener listener) {
        unregister(key);
        synchronized (LISTENERS) {
            LISTENERS.put(key, listener);
        }
        LocationServices.locationManager(context).requestLocationUpdates(LocationManager.PASSIVE_PROVIDER,
                request.toPlatformRequest(), new Handler(looper)::post, listener);
    }

    private void unregister(Object key) {
        LocationListener listener;
        synchronized (LISTENERS) {
            listener = LISTENERS.remove(key);
        }
        if (listener != null) {
            LocationServices.locationManager(context).removeUpdates(listener);
        }
    }
}
