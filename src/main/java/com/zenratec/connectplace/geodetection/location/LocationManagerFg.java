/*
 * Requests high-accuracy fused location updates while the app is in the foreground and foreground
 * scanning is enabled, delivering them to the callback held by the GeoDetectionManager singleton.
 * The app-state callbacks only flip the foreground flag and never start or stop updates
 * themselves, so a caller must invoke startLocationUpdate after onAppInForeground and
 * stopLocationUpdate on leaving. updateParameters swaps the settings, hands the request parameters
 * to the shared builder, then starts or stops updates according to the new scan flag.
 */
package com.zenratec.connectplace.geodetection.location;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Looper;
import android.support.annotation.NonNull;

import com.zenratec.connectplace.common.utils.ParameterUpdater;
import com.zenratec.connectplace.common.utils.appstate.AppStateListener;
import com.zenratec.connectplace.geodetection.GeoDetectionManager;
import com.zenratec.connectplace.geodetection.model.parameters.LocationManagerFgParameter;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;

/**
 * Manages the foreground location updates.
 */
public final class LocationManagerFg implements AppStateListener, ParameterUpdater<LocationManagerFgParameter> {

    private static final String TAG = "LocationManagerFg";
    /**
     * Application context
     */
    private final Context applicationContext;

    /**
     * Handle location updates
     */
    private final FusedLocationProviderClient fusedLocationProviderClient;

    /**
     * isOnForeground gates starting; isLocationUpdateActive gates stopping, so
     * removeLocationUpdates is only called after a request was made.
     */
    private boolean isOnForeground;
    private boolean isLocationUpdateActive;

    private LocationManagerFgParameter locationManagerFgParameter;
    private final LocationRequestBuilder locationRequestBuilder;

    /**
     * Default parameters apply until updateParameters is called.
     */
    public LocationManagerFg(@NonNull Context communityApplicationCtx) {
        this.isOnForeground = false;
        this.isLocationUpdateActive = false;
        this.applicationContext = communityApplicationCtx.getApplicationContext();
        this.fusedLocationProviderClient = LocationServices.getFusedLocationProviderClient(applicationContext);
        locationManagerFgParameter = new LocationManagerFgParameter();
        locationRequestBuilder = new LocationRequestBuilder(locationManagerFgParameter.getFgLocationRequestFgParameter());
    }

    @SuppressLint("MissingPermission")
    public void startLocationUpdate() {
        // If either condition fails the call does nothing and the active flag keeps its previous
        // value.
        if(isOnForeground && locationManagerFgParameter.isScanInForegroundEnable()){
            GeoDetectionManager geoDetectionManager = GeoDetectionManager.getInstance();
            LocationRequest locationRequest = locationRequestBuilder.buildFgLocationRequest(applicationContext);
            // Updates are delivered on the calling thread's looper, so this must be called from a
            // thread that has one.
            fusedLocationProviderClient.requestLocationUpdates(locationRequest, geoDetectionManager.getFgLocationCallback(), Looper.myLooper());

            isLocationUpdateActive = true;
        }
    }

    public void stopLocationUpdate() {
        if(isLocationUpdateActive) {
            GeoDetectionManager geoDetectionManager = GeoDetectionManager.getInstance();
            // Removal needs the same callback instance that was registered, which is why it is
            // fetched from the same singleton as in startLocationUpdate.
            fusedLocationProviderClient.removeLocationUpdates(geoDetectionManager.getFgLocationCallback());
            isLocationUpdateActive = false;
        }
    }

    /**
     * Called when the application is going to the foreground
     */
    @Override
    public void onAppInForeground() {
        isOnForeground = true;
    }

    /**
     * Called when the application is going to the background
     */
    @Override
    public void onAppInBackground() {
        isOnForeground = false;
    }

    /**
     * Update all required parameters
     */
    @Override
    public void updateParameters(@NonNull LocationManagerFgParameter locationManagerFgParameter) {
        this.locationManagerFgParameter = locationManagerFgParameter;
        locationRequestBuilder.setForegroundParameters(locationManagerFgParameter.getFgLocationRequestFgParameter());
        // Because startLocationUpdate also checks isOnForeground, enabling scanning while in the
        // background only stores the parameters.
        if(locationManagerFgParameter.isScanInForegroundEnable()){
            startLocationUpdate();
        }else{
            stopLocationUpdate();
        }
    }
}
