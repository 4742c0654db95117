package com.zenratec.connectplace.geodetection.location;

import android.annotation.SuppressLint;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.VisibleForTesting;
import android.support.v4.content.ContextCompat;
import android.util.Log;

import com.zenratec.connectplace.common.utils.ParameterUpdater;
import com.zenratec.connectplace.common.utils.appstate.AppStateListener;
import com.zenratec.connectplace.geodetection.GeoDataHolder;
import com.zenratec.connectplace.geodetection.GeofencingServiceConnector;
import com.zenratec.connectplace.geodetection.geofencing.GeofencingUtils;
import com.zenratec.connectplace.geodetection.geofencing.background.GeofencingBroadcastReceiver;
import com.zenratec.connectplace.geodetection.geofencing.background.GeofencingIntentService;
import com.zenratec.connectplace.geodetection.location.background.IntentServicesBuilder;
import com.zenratec.connectplace.geodetection.location.background.MovementDetectionService;
import com.zenratec.connectplace.geodetection.location.background.NoMovementService;
import com.zenratec.connectplace.geodetection.model.Clock;
import com.zenratec.connectplace.geodetection.model.GPSAccuracy;
import com.zenratec.connectplace.geodetection.model.interfaces.GeofencingCallback;
import com.zenratec.connectplace.geodetection.model.parameters.LocationManagerBgParameter;
import com.zenratec.connectplace.geodetection.model.parameters.LocationRequestBgParameter;
import com.zenratec.connectplace.provider.context.ContextProvider;
import com.zenratec.connectplace.provider.context.model.ContextListener;
import com.zenratec.connectplace.provider.context.model.motion.MotionContext;
import com.zenratec.connectplace.provider.context.model.motion.MotionType;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.Geofence;
import com.google.android.gms.location.GeofencingClient;
import com.google.android.gms.location.GeofencingRequest;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Manages the background location updates and the geofencing regions around the user.
 */
public final class LocationManagerBg implements AppStateListener, ParameterUpdater<LocationManagerBgParameter>,
        ContextListener<MotionContext> {

    private static final String TAG = "LocationManagerBg";
    /**
     * Application context
     */
    private final Context applicationContext;

    /**
     * Track user location changes
     */
    private final UserLocation userLocation;

    @NonNull
    private final GeofencingServiceConnector geofencingServiceConnector;
    @NonNull
    private final GeoDataHolder geoDataHolder;
    /**
     * Handle location updates
     */
    private final FusedLocationProviderClient fusedLocationProviderClient;

    /**
     * Used to start Service in Foreground or perform an action
     */
    private IntentServicesBuilder intentServicesBuilder;

    /**
     * Default accuracy used for background location updates
     */
    private GPSAccuracy gpsAccuracy;

    private boolean isOnBackground;
    private boolean isLocationUpdateActive;
    private long nextAuthorizedUpdate;

    private LocationManagerBgParameter locationManagerBgParameter;
    private LocationRequestBuilder locationRequestBuilder;

    static final long CUT_OFF = 4L;
    private int noMovementsCounter = 0;

    private PendingIntent geofencePendingIntent;

    @Nullable
    private GeofencingCallback geofencingCallback;

    private final boolean isOreo;

    private boolean isOreoUpdateActive;

    /**
     * Instantiates a new Location manager bg.
     *
     * @param applicationContext           the application context
     * @param geoDataHolder                the geo data holder
     * @param geofencingServiceConnector   the geofencing service connector
     * @param userLocation                 the user location
     */
    public LocationManagerBg(@NonNull Context applicationContext,
                             @NonNull GeoDataHolder geoDataHolder,
                             @NonNull GeofencingServiceConnector geofencingServiceConnector,
                             @NonNull UserLocation userLocation) {

        // Fixed for the lifetime of the instance. Every branch below picks between the
        // started-service path used before Android O and the fused-provider broadcast and
        // foreground-service path used from O on.
        this.isOreo = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O);

        this.applicationContext = applicationContext;
        this.gpsAccuracy = GPSAccuracy.LOW;
        this.userLocation = userLocation;
        this.intentServicesBuilder = new IntentServicesBuilder(applicationContext);
        this.fusedLocationProviderClient = LocationServices.getFusedLocationProviderClient(applicationContext);
        this.locationRequestBuilder = new LocationRequestBuilder(new LocationRequestBgParameter());
        this.geofencingClient = LocationServices.getGeofencingClient(applicationContext);
        locationManagerBgParameter = new LocationManagerBgParameter(applicationContext);
        this.geofencingServiceConnector = geofencingServiceConnector;
        this.geoDataHolder = geoDataHolder;
        // The persisted deadline takes precedence. Now plus the LOW interval is only the fallback
        // when nothing has been stored.
        this.nextAuthorizedUpdate = geoDataHolder.readNextAuthorizedUpdate(computeNextAuthorizedUpdate(GPSAccuracy.LOW));

        // This only has an effect before Android O. From O on the method starts nothing.
        launchMovementServices();
    }

    /**
     * Before Android O, starts the no-movement and movement detection services as plain started
     * services. From O on, nothing is started here.
     */
    private void launchMovementServices() {
        if(!isOreo) {
            applicationContext.startService(new Intent(applicationContext, NoMovementService.class));
            applicationContext.startService(new Intent(applicationContext, MovementDetectionService.class));
        }
    }

    /**
     * Try to start location updates if the app is in background, the location permissions are
     * granted and the background scan is enabled.
     * On Android O and above, also start the foreground service when it is authorized.
     * <p>
     * If access to location permission is not authorized yet, the scan request is aborted.
     */
    @SuppressLint("MissingPermission")
    public void startLocationsUpdate() {
        Log.d(TAG, "startLocationsUpdate");
        // Persisted state is re-read first, so values written earlier, including by a previous
        // process, override the in-memory copies. The Oreo flag defaults to false when nothing has
        // been stored.
        nextAuthorizedUpdate = geoDataHolder.readNextAuthorizedUpdate(nextAuthorizedUpdate);
        isOreoUpdateActive = geoDataHolder.readIsOreoActive(false);
        //Check that the GPS can be used to manage regions in background and automatic scan is enable
        if (isOnBackground && geofencingServiceConnector.hasLocationPermissions() &&
                locationManagerBgParameter.isScanInBackgroundEnable()) {

            if (! isOreo) {
                // Before O, the started service behind this action intent handles the location
                // updates.
                applicationContext.startService(intentServicesBuilder.buildPendingIntent("com.zenratec.connectplace.geodetection.location.background.startforeground"));
            }else{
                // From O on, background updates always use NO_POWER, whatever gpsAccuracy is set
                // to. They are delivered through a PendingIntent to a broadcast receiver rather
                // than to a callback.
                LocationRequest locationRequest = locationRequestBuilder.buildBgLocationRequest(applicationContext, GPSAccuracy.NO_POWER);
                fusedLocationProviderClient.requestLocationUpdates(locationRequest, intentServicesBuilder.buildBroadcastReceiverIntent());
                if(locationManagerBgParameter.isForegroundNotificationActive() && geofencingServiceConnector.isLocationServicesEnable()){
                    // The foreground service is started only once nextAuthorizedUpdate has been
                    // reached and the persisted flag is not already set. The flag is written and
                    // applied at once, so later calls, even after a process restart, do not start
                    // the service again.
                    if(isForegroundNotificationAuthorized() && ! isOreoUpdateActive) {
                        Intent foregroundIntent = intentServicesBuilder.buildPendingIntent("com.zenratec.connectplace.geodetection.location.background.fgs.startforeground");
                        ContextCompat.startForegroundService(applicationContext, foregroundIntent);
                        isOreoUpdateActive = true;
                        geoDataHolder.writeOreoState(isOreoUpdateActive);
                        geoDataHolder.apply();
                    }
                }
            }

            // This is set even when the foreground service was not started on O, so
            // stopLocationsUpdate still removes the fused updates.
            isLocationUpdateActive = true;
        }
    }

    /**
     * A deadline equal to the current time already counts as authorized.
     */
    private boolean isForegroundNotificationAuthorized() {
        return nextAuthorizedUpdate <= Clock.getCurrentTime();
    }

    /**
     * Stop the current locations update. This cancel the location updates with the fused location
     * provider and the foreground service.
     */
    public void stopLocationsUpdate() {
        Log.d(TAG, "stopLocationsUpdate");
        // This does nothing unless a start set the flag since the last stop, so repeated calls
        // send no duplicate stop intents.
        if (isLocationUpdateActive) {
            if (! isOreo) {
                applicationContext.startService(intentServicesBuilder.buildPendingIntent("com.zenratec.connectplace.geodetection.location.background.stopforeground"));
            }
            //Used for Android O
            else {
                fusedLocationProviderClient.removeLocationUpdates(intentServicesBuilder.buildBroadcastReceiverIntent());
                // The stop action goes out only when the foreground service was marked active. It
                // is sent through startForegroundService, like the start action.
                if(locationManagerBgParameter.isForegroundNotificationActive() && isOreoUpdateActive){
                    Intent foregroundIntent = intentServicesBuilder.buildPendingIntent("com.zenratec.connectplace.geodetection.location.background.fgs.stopforeground");
                    ContextCompat.startForegroundService(applicationContext, foregroundIntent);
                }
            }
            isLocationUpdateActive = false;
        }
    }

    /**
     * Method for updating the gps accuracy if the application is in the background
     */
    private void updateCurrentAccuracy() {
        // Accuracy changes act only while in background. In foreground only the gpsAccuracy field
        // changes. From O on, the change only moves the foreground-service deadline to now plus
        // the interval of the new accuracy; no updates are requested again here.
        if (isOnBackground) {
            if (!isOreo) {
                applicationContext.startService(intentServicesBuilder.buildPendingIntent("com.zenratec.connectplace.geodetection.location.background.relaunch"));
            } else {
                nextAuthorizedUpdate = computeNextAuthorizedUpdate(gpsAccuracy);
                //Save next authorized update
                geoDataHolder.writeNextAuthorizedUpdate(nextAuthorizedUpdate);
                geoDataHolder.apply();
            }
        }
    }

    /**
     * Set the no power GPS location accuracy
     */
    public void enableNoPowerAccuracy() {
        gpsAccuracy = GPSAccuracy.NO_POWER;
        updateCurrentAccuracy();
        Log.d(TAG, "enableNoPowerAccuracy");
    }

    /**
     * Set the low GPS location frequency
     */
    public void enableLowAccuracy() {
        gpsAccuracy = GPSAccuracy.LOW;
        updateCurrentAccuracy();
        Log.d(TAG, "enableLowAccuracy");
    }

    /**
     * Set the medium GPS location frequency
     */
    public void enableMediumAccuracy() {
        gpsAccuracy = GPSAccuracy.MEDIUM;
        updateCurrentAccuracy();
        Log.d(TAG, "enableMediumAccuracy");
    }

    /**
     * Set the higher GPS location frequency available
     */
    public void enableHighAccuracy() {
        gpsAccuracy = GPSAccuracy.HIGH;
        updateCurrentAccuracy();
        Log.d(TAG, "enableHighAccuracy");
    }

    /**
     * Called when the application is going to the foreground
     */
    @Override
    public void onAppInForeground() {
        isOnBackground = false;
    }

    /**
     * Called when the application is going to the background
     */
    @Override
    public void onAppInBackground() {
        isOnBackground = true;
        // Entering background always resets the deadline to now plus the LOW interval, whatever
        // the current accuracy is. It is persisted immediately so startLocationsUpdate reads the
        // same value back.
        nextAuthorizedUpdate = computeNextAuthorizedUpdate(GPSAccuracy.LOW);

        //Save next authorized update
        geoDataHolder.writeNextAuthorizedUpdate(nextAuthorizedUpdate);
        geoDataHolder.apply();
    }

    /**
     * Compute the time of the next authorized update.
     *
     * @param gpsAccuracy the gps accuracy
     * @return the current time plus the time interval (ms) of the given accuracy
     */
    private long computeNextAuthorizedUpdate(GPSAccuracy gpsAccuracy) {
        // Example: with the clock at 1000000 ms and an accuracy interval of 300000 ms, this
        // returns 1300000.
        return Clock.getCurrentTime() + LocationRequestBgParameter.getAccuracyTimeInterval(gpsAccuracy);
    }

    /**
     * Is gps accuracy boolean.
     *
     * @param gpsAccuracy the gps accuracy
     * @return boolean
     */
    public boolean isGpsAccuracy(GPSAccuracy gpsAccuracy) {
        return this.gpsAccuracy.equals(gpsAccuracy);
    }

    /**
     * Gets gps accuracy.
     *
     * @return GPSAccuracy
     */
    public GPSAccuracy getGPSAccuracy() {
        return this.gpsAccuracy;
    }

    /**
     * Update all required parameters
     */
    @Override
    public void updateParameters(@NonNull LocationManagerBgParameter locationManagerBgParameter) {
        Log.d(TAG, "updateParameters");
        this.locationManagerBgParameter = locationManagerBgParameter;
        LocationRequestBgParameter requestBgParameters = locationManagerBgParameter.getLocationRequestBgParameter();
        //Update locationRequestBuilder parameters
        locationRequestBuilder.setBackgroundParameters(requestBgParameters);

        if (isOreo) {
            // From O on, the background request parameters are persisted with the context. Before
            // O, they travel in the intent to the started service.
            requestBgParameters.save(applicationContext);
        } else {
            Intent updateParameterIntent = intentServicesBuilder.buildPendingIntent("com.zenratec.connectplace.geodetection.location.background.updateparameter", requestBgParameters);
            applicationContext.startService(updateParameterIntent);
        }
        // The stored parameter and the builder are updated above before this point, so a start
        // here already uses the new values. Disabling the background scan stops running updates
        // immediately.
        if(locationManagerBgParameter.isScanInBackgroundEnable()){
            startLocationsUpdate();
        }else{
            stopLocationsUpdate();
        }

    }

    @Override
    public void onContextUpdate(ContextProvider<MotionContext> contextProvider, MotionContext context, boolean hasMotionContextChanged) {
        // Motion updates received in foreground are ignored and leave the counter unchanged.
        if (isOnBackground) {
            //Track only significant motion events
            if (!isMoving(context)) noMovementsCounter++;
            else {
                startLocationsUpdate();
                noMovementsCounter = 0;
            }

            // After CUT_OFF (4) consecutive non-moving updates, location updates stop. The counter
            // is not reset, so every further still update repeats this block. Before O that
            // registers the geofences again, and the stop does nothing once updates are inactive.
            if (noMovementsCounter >= CUT_OFF) {
                if (!isOreo) {
                    // Before O, geofences are placed around the last location before tracking
                    // stops. From O on, none are registered here.
                    registerGeofencingRegions();
                }

                //Stops live tracking when inactive devices detected.
                stopLocationsUpdate();
            }
        }
    }

    /**
     * Only STILL and TILTING count as not moving. Every other motion type counts as moving.
     */
    private boolean isMoving(MotionContext motionContext) {
        MotionType activityType = motionContext.getMostProbable().getType();
        if (activityType == MotionType.STILL)
            return false;

        return activityType != MotionType.TILTING;
    }

    /**
     * Return true if the device allow the application to detect significant motion.
     */
    @VisibleForTesting
    boolean hasSignificantMotionSensor() {
        // Returns false when there is no sensor service, no significant-motion sensor, or the API
        // level is below JELLY_BEAN_MR2.
        SensorManager sensorManager = (SensorManager) applicationContext.getSystemService(Context.SENSOR_SERVICE);
        return sensorManager != null && sensorManager.getDefaultSensor(Sensor.TYPE_SIGNIFICANT_MOTION) != null &&
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2 &&
                sensorManager.getDefaultSensor(Sensor.TYPE_SIGNIFICANT_MOTION) != null;
    }

    /**
     * Geofencing code:
     * The aim is to register geofences around the user's last location.
     */
    private GeofencingClient geofencingClient;

    @SuppressLint("MissingPermission")
    public void registerGeofencingRegions() {
        // With the background scan disabled nothing happens, and neither callback method is
        // invoked.
        if (locationManagerBgParameter.isScanInBackgroundEnable()) {
            // Geofences registered with the cached PendingIntent are removed first, so only the
            // newest set of four stays registered.
            if (geofencePendingIntent != null) {
                geofencingClient.removeGeofences(geofencePendingIntent);
            }

            GeofencingRequest geofencingRequest = GeofencingUtils.buildGeofencesRequest(buildGeofences());

            geofencingClient.addGeofences(geofencingRequest, getGeofencePendingIntent())
                    .addOnSuccessListener(new OnSuccessListener<Void>() {
                        @Override
                        public void onSuccess(Void aVoid) {
                            // The callback is optional. Without one, the result is only logged.
                            if (geofencingCallback != null) {
                                geofencingCallback.onGeofencesAdded();
                            }

                            Log.d(TAG, "The geofencing regions have been added...");
                        }
                    })
                    .addOnFailureListener(new OnFailureListener() {
                        @Override
                        public void onFailure(@NonNull Exception exception) {
                            if (geofencingCallback != null) {
                                geofencingCallback.onGeofencesNotAdded(exception);
                            }
                            Log.e(TAG, String.format("An error occurred while registering the geofencing regions: %s", exception.getMessage()));
                        }
                    });
        }
    }

    /**
     * Build a list of geofence used for geofencing around the user.
     */
    private List<Geofence> buildGeofences() {
        // Four regions are built from the last user location, with the value 150 as distance and
        // angles 90, 180, 270 and 360 degrees.
        List<Geofence> geofences = new ArrayList<>();

        //Set used geofence radius
        int geofenceRadius = 150;
        /*
          Position the four regions around the user to make sure to re-scan when the user get outside.
          More precisely, the angle between each region is 90 degree
          */
        double angleBetweenRegions = 90;
        // i runs from 1 to 4, so the angles are i * 90. 360 degrees points the same way as 0, so
        // all four directions are covered.
        for (int i = 1; i <= 4; i++) {
            geofences.add(GeofencingUtils.buildGeofence(LocationUtils.computeLocationForGivenDegree(userLocation.getLastUserLocation(), geofenceRadius, i * angleBetweenRegions)));
        }

        return geofences;
    }

    private PendingIntent getGeofencePendingIntent() {
        // Reuse the PendingIntent if we already have it.
        if (geofencePendingIntent != null) {
            return geofencePendingIntent;
        }

        if(isOreo){
            Log.d(TAG, "getGeofencePendingIntent for Android O");
            final Intent intent = new Intent(applicationContext, GeofencingBroadcastReceiver.class);
            intent.setAction("com.zenratec.connectplace.geodetection.location.background.GEOFENCING_UPDATE");
            // Request code 0 with FLAG_UPDATE_CURRENT returns the existing PendingIntent for an
            // equal intent and replaces its extras. From O on the target is the broadcast receiver
            // with an explicit action; before O it is the intent service.
            geofencePendingIntent = PendingIntent.getBroadcast(applicationContext, 0,  intent, PendingIntent.FLAG_UPDATE_CURRENT);

        }else{
            Log.d(TAG, "getGeofencePendingIntent for Android N & -");
            final Intent intent = new Intent(applicationContext, GeofencingIntentService.class);
            geofencePendingIntent = PendingIntent.getService(applicationContext, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        }
        return geofencePendingIntent;
    }

    /**
     * Only one callback is kept. A new registration replaces the previous one, and null clears it.
     */
    public void registerGeofencingCallback(GeofencingCallback geofencingCallback) {
        this.geofencingCallback = geofencingCallback;
    }

    @VisibleForTesting
    boolean isLocationUpdateActive() {
        return this.isLocationUpdateActive;
    }

    @VisibleForTesting
    void setLocationUpdateActive(boolean isLocationUpdateActive) {
        this.isLocationUpdateActive = isLocationUpdateActive;
    }

    @VisibleForTesting
    int getNoMovementsCounter() {
        return noMovementsCounter;
    }

    /**
     * This only acts on Android O and above. Before O the call does nothing.
     */
    public void cancelForegroundService() {
        if (isOreo) {
            Intent foregroundIntent = intentServicesBuilder.buildPendingIntent("com.zenratec.connectplace.geodetection.location.background.fgs.cancelForeground");
            ContextCompat.startForegroundService(applicationContext, foregroundIntent);
        }
    }
}
