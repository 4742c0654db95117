/*
 * Fans location results out to the registered callbacks. It also holds the two Play services
 * callbacks, one for foreground and one for background requests, which feed their results back
 * into it. Geofence fixes from GeofencingEventHandler reach listeners through the same
 * notifyLocationCallbacks path.
 */
package com.zenratec.connectplace.geodetection.location;

import com.zenratec.connectplace.geodetection.model.LocationResult;
import com.zenratec.connectplace.geodetection.model.interfaces.LocationCallback;
import com.zenratec.connectplace.geodetection.model.interfaces.LocationCallbackRegister;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class LocationDispatcher implements LocationCallbackRegister {

    private static final String TAG = "LocationDispatcher";

    /**
     * Copy-on-write, so the loop in notifyLocationCallbacks runs over a snapshot and callbacks may
     * register or unregister while being notified.
     */
    private List<LocationCallback> locationCallbacks = new CopyOnWriteArrayList<>();

    /**
     * Separate instances keep separate last-position filters, so a duplicate in one stream does
     * not suppress a result in the other.
     */
    private GoogleLocationCallback fgLocationCallback = new GoogleLocationCallback(this);
    private GoogleLocationCallback bgLocationCallback = new GoogleLocationCallback(this);

    @Override
    public void registerLocationCallback(LocationCallback locationCallback) {
        // There is no null or duplicate check, so a callback added twice is notified twice.
        locationCallbacks.add(locationCallback);
    }

    public void unregisterLocationCallback(LocationCallback locationCallback) {
        locationCallbacks.remove(locationCallback);
    }

    public void notifyLocationCallbacks(LocationResult locationResult) {
        for (LocationCallback locationCallback : locationCallbacks) {
            locationCallback.onLocationUpdate(locationResult);
        }
    }

    public GoogleLocationCallback getFgLocationCallback() {
        return fgLocationCallback;
    }

    public GoogleLocationCallback getBgLocationCallback() {
        return bgLocationCallback;
    }
}
