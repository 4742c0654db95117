package com.zenratec.connectplace.geodetection.model.interfaces;

/**
 * The registered callback receives every location update, which may be null.
 */
public interface LocationCallbackRegister {

    /**
     * Register the Location Callback in GeoDetection engine.
     * This callback will be notified at each update in location.
     *
     * @param locationCallback
     */
    void registerLocationCallback(LocationCallback locationCallback);
}
