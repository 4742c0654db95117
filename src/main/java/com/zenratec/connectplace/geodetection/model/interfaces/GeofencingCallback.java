package com.zenratec.connectplace.geodetection.model.interfaces;

import android.support.annotation.NonNull;

/**
 * Interface managed both in foreground and in background
 */
public interface GeofencingCallback {

    /**
     * This method is called to notify than Geofence has been toggled on the device.
     */
    void onGeofencesAdded();

    /**
     * This method is called in order to notify if any geofence has not been updated.
     */
    void onGeofencesNotAdded(@NonNull Exception e);
}
