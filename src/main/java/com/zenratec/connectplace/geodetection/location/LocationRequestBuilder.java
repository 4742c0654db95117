/*
 * Turns foreground or background parameter objects into fused LocationRequest objects and, for
 * each request built, asks the settings client to check the device location settings. The
 * constructor used decides which parameter set is present; the other stays null until its setter
 * is called, so building for that side throws a NullPointerException. Foreground requests always
 * use high accuracy, while background requests take interval, priority and minimum displacement
 * from a GPSAccuracy level.
 */
package com.zenratec.connectplace.geodetection.location;

import android.content.Context;

import com.zenratec.connectplace.geodetection.model.GPSAccuracy;
import com.zenratec.connectplace.geodetection.model.parameters.LocationRequestBgParameter;
import com.zenratec.connectplace.geodetection.model.parameters.LocationRequestFgParameter;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.SettingsClient;

/**
 * Location request builder is use for configure and create the locationRequest.
 * Used both in foreground and background location updates.
 */
public class LocationRequestBuilder {

    /**
     * Each field is null unless supplied by the matching constructor or setter.
     */
    private LocationRequestFgParameter foregroundParameters;
    private LocationRequestBgParameter backgroundParameters;


    public LocationRequestBuilder(LocationRequestFgParameter fgLocationParameter) {
        this.foregroundParameters = fgLocationParameter;
    }

    public LocationRequestBuilder(LocationRequestBgParameter bgLocationParameter) {
        this.backgroundParameters = bgLocationParameter;
    }

    /**
     * Leaves both parameter sets null, so a setter must run before either build method.
     */
    public LocationRequestBuilder() {
    }

    /**
     * Create location request for foreground use
     */
    public LocationRequest buildFgLocationRequest(Context context) {
        LocationRequest locationRequest = LocationRequest.create();
        // Fastest interval comes from its own parameter here, unlike the background path, which
        // derives it from the interval.
        locationRequest.setInterval(foregroundParameters.getUpdateIntervalInMs());
        locationRequest.setFastestInterval(foregroundParameters.getFastestUpdateIntervalInMs());
        locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        buildRequestSettings(locationRequest, context);
        return locationRequest;
    }

    /**
     * Create location request for background use
     * @param accuracyLevel : GPS accuracy level
     */
    public LocationRequest buildBgLocationRequest(Context context, GPSAccuracy accuracyLevel) {
        // A null accuracyLevel makes the switch throw a NullPointerException before any setting is
        // applied.
        LocationRequest locationRequest = LocationRequest.create();

        switch (accuracyLevel) {
            case NO_POWER:
                locationRequest.setInterval(backgroundParameters.getNoPowerAccuracyIntervalInMs());
                // Each level sets the fastest interval to half its interval, for example 60000 ms
                // gives 30000 ms, letting faster updates from other requesters arrive at most
                // twice per interval.
                locationRequest.setFastestInterval(backgroundParameters.getNoPowerAccuracyIntervalInMs() / 2L);
                // NO_POWER maps to the low-power priority, LOW and MEDIUM to balanced power, HIGH
                // to high accuracy.
                locationRequest.setPriority(LocationRequest.PRIORITY_LOW_POWER);
                locationRequest.setSmallestDisplacement(backgroundParameters.getDesiredMinIntervalDistance());
                break;
            case LOW:
                locationRequest.setInterval(backgroundParameters.getLowAccuracyIntervalInMs());
                locationRequest.setFastestInterval(backgroundParameters.getLowAccuracyIntervalInMs() / 2L);
                locationRequest.setPriority(LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY);
                locationRequest.setSmallestDisplacement(backgroundParameters.getDesiredMinIntervalDistance());
                break;
            case MEDIUM:
                locationRequest.setInterval(backgroundParameters.getMediumAccuracyIntervalInMs());
                locationRequest.setFastestInterval(backgroundParameters.getMediumAccuracyIntervalInMs() / 2L);
                locationRequest.setPriority(LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY);
                locationRequest.setSmallestDisplacement(backgroundParameters.getDesiredMinIntervalDistance());
                break;
            case HIGH:
                locationRequest.setInterval(backgroundParameters.getHighAccuracyIntervalInMs());
                locationRequest.setFastestInterval(backgroundParameters.getHighAccuracyIntervalInMs() / 2L);
                locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
                // HIGH ignores the configured minimum distance and uses a fixed 10 metres.
                locationRequest.setSmallestDisplacement(10.0F);
                break;
            default:
                // An unknown level leaves the defaults from LocationRequest.create in place, while
                // the settings check below still runs.
                break;

        }

        buildRequestSettings(locationRequest, context);

        return locationRequest;
    }

    /**
     * The task returned by checkLocationSettings is not kept, so the built request is returned
     * whatever the check finds.
     */
    private void buildRequestSettings(LocationRequest locationRequest, Context context) {
        LocationSettingsRequest.Builder builder = new
                LocationSettingsRequest.Builder()
                .addLocationRequest(locationRequest);
        LocationSettingsRequest mLocationSettingsRequest = builder.build();

        SettingsClient settingsClient = LocationServices.getSettingsClient(context);
        settingsClient.checkLocationSettings(mLocationSettingsRequest);
    }

    public LocationRequestFgParameter getForegroundParameters() {
        return foregroundParameters;
    }

    public void setForegroundParameters(LocationRequestFgParameter foregroundParameters) {
        this.foregroundParameters = foregroundParameters;
    }

    public LocationRequestBgParameter getBackgroundParameters() {
        return backgroundParameters;
    }

    public void setBackgroundParameters(LocationRequestBgParameter backgroundParameters) {
        this.backgroundParameters = backgroundParameters;
    }
}
