/*
 * A single shared instance builds and wires the geodetection parts: three health-check managers, a
 * GeofencingServiceConnector, UserLocation, a dispatcher, foreground and background location
 * managers, a place selector and a LocationProcessManager. It then forwards parameter updates,
 * app-state changes and callback registrations to those parts. When the app changes state, the
 * isOnForeground flag is set first, then each app-state listener is told, then the connector's
 * start() runs. If the checks in start() pass, it calls back onPermissionGranted, which starts the
 * location manager that matches the state and stops the other. Locations reach
 * LocationProcessManager because it is registered on the dispatcher. initInstance must run before
 * getInstance.
 */
package com.zenratec.connectplace.geodetection;

import android.app.Application;
import android.content.Context;
import android.location.LocationManager;
import android.support.annotation.NonNull;
import android.support.annotation.VisibleForTesting;
import android.util.Log;

import com.zenratec.connectplace.actions.notification.builder.interfaces.PlaceCancel;
import com.zenratec.connectplace.common.content.PlaceLocation;
import com.zenratec.connectplace.common.content.detection.DetectionManager;
import com.zenratec.connectplace.common.content.detection.PlaceInProximityInBackground;
import com.zenratec.connectplace.common.content.detection.PlaceInProximityInForeground;
import com.zenratec.connectplace.common.utils.appstate.AppStateListener;
import com.zenratec.connectplace.common.utils.dataholder.DataHolder;
import com.zenratec.connectplace.common.utils.healthCheck.ProximityHealthCheckManager;
import com.zenratec.connectplace.common.utils.healthCheck.ProximityHealthCheckManagerRegister;
import com.zenratec.connectplace.common.utils.healthCheck.managers.LocationHealthCheckManager;
import com.zenratec.connectplace.common.utils.healthCheck.managers.LocationPermissionHealthCheckManager;
import com.zenratec.connectplace.common.utils.healthCheck.managers.WifiHealthCheckManager;
import com.zenratec.connectplace.common.utils.permission.PermissionInfo;
import com.zenratec.connectplace.common.utils.permission.PermissionListener;
import com.zenratec.connectplace.common.utils.provider.ErrorProviderListener;
import com.zenratec.connectplace.geodetection.location.GeoPlaceSelector;
import com.zenratec.connectplace.geodetection.location.GoogleLocationCallback;
import com.zenratec.connectplace.geodetection.location.LocationDispatcher;
import com.zenratec.connectplace.geodetection.location.LocationManagerBg;
import com.zenratec.connectplace.geodetection.location.LocationManagerFg;
import com.zenratec.connectplace.geodetection.location.UserLocation;
import com.zenratec.connectplace.geodetection.model.GPSAccuracy;
import com.zenratec.connectplace.geodetection.model.interfaces.BetterLocationCallback;
import com.zenratec.connectplace.geodetection.model.interfaces.ForegroundNotificationCallback;
import com.zenratec.connectplace.geodetection.model.interfaces.ForegroundNotificationCallbackRegister;
import com.zenratec.connectplace.geodetection.model.interfaces.FuseActivationCallback;
import com.zenratec.connectplace.geodetection.model.interfaces.GeofencingCallback;
import com.zenratec.connectplace.geodetection.model.interfaces.LocationCallback;
import com.zenratec.connectplace.geodetection.model.interfaces.MovementDetectionCallback;
import com.zenratec.connectplace.geodetection.model.interfaces.NeedChecker;
import com.zenratec.connectplace.geodetection.model.interfaces.PlaceProvider;
import com.zenratec.connectplace.geodetection.model.interfaces.UserMovementCallback;
import com.zenratec.connectplace.geodetection.model.parameters.GeoDetectionParameter;
import com.zenratec.connectplace.geodetection.restorer.GeoPlaceRestorer;
import com.zenratec.connectplace.provider.context.GlobalContextProvider;
import com.zenratec.connectplace.provider.context.model.ContextListener;
import com.zenratec.connectplace.provider.context.model.motion.MotionContext;

import java.util.ArrayList;
import java.util.List;

public class GeoDetectionManager<GeoPlaceLocation extends PlaceLocation>
        implements DetectionManager<GeoDetectionParameter>, NeedChecker, ForegroundNotificationCallbackRegister, PlaceCancel, PermissionListener {

    private static final String TAG = "GeoDetectionManager";

    /**
     * Set once by the first initInstance call and returned by getInstance afterwards; it is a raw
     * type, so generic checks on GeoPlaceLocation are lost through it.
     */
    private static GeoDetectionManager instance;

    private final UserLocation userLocation;
    private final GlobalContextProvider globalContextProvider;
    /**
     * Filled during construction by the three init methods, in this order: location, location
     * permission, wifi. setProximityHealthCheckManager forwards to every entry.
     */
    private final List<ProximityHealthCheckManagerRegister> healthCheckManagerRegisters;
    private final List<AppStateListener> appStateListeners;
    private final List<ForegroundNotificationCallback> foregroundNotificationCallbacks;
    
    private GeofencingServiceConnector geofencingServiceConnector;
    private LocationHealthCheckManager locationHealthCheckManager;
    private LocationPermissionHealthCheckManager locationPermissionManager;

    private final LocationDispatcher locationDispatcher;

    private final LocationManagerFg locationManagerFg;
    private final LocationManagerBg locationManagerBg;
    private final GeoPlaceSelector<GeoPlaceLocation> geoPlaceSelector;
    private final LocationProcessManager<GeoPlaceLocation> locationProcessManager;

    /**
     * Only the two onAppIn callbacks change it; onPermissionGranted reads it to choose which
     * location manager to run.
     */
    private boolean isOnForeground = false;

    private UserMovementCallback userMovementCallback;
    private MovementDetectionCallback movementDetectionCallback;

    private GeoDataHolder geoDataHolder;

    private GeoDetectionManager(Application application, GlobalContextProvider globalContextProvider,
                                PlaceProvider<GeoPlaceLocation> provider, DataHolder userLocationDataHolder) {
        // Must be created before locationManagerBg, because getGeoDataHolder() is read while
        // building it.
        geoDataHolder = new GeoDataHolder(application);
        // The list must exist before the init calls on the next two lines add to it, otherwise
        // those adds would fail on a null list.
        healthCheckManagerRegisters = new ArrayList<>();
        // Assigned before initServiceConnector because the connector's constructor receives this
        // manager.
        locationHealthCheckManager = initLocationHealthCheckManager(application);
        // Creates geofencingServiceConnector, which the background location manager needs a few
        // lines below.
        initServiceConnector(application);

        // userLocation and geoPlaceSelector share the same userLocationDataHolder passed in by the
        // caller.
        userLocation = new UserLocation(userLocationDataHolder);
        locationDispatcher = new LocationDispatcher();
        locationManagerFg = new LocationManagerFg(application);
        locationManagerBg = new LocationManagerBg(application, getGeoDataHolder(), geofencingServiceConnector, userLocation);
        geoPlaceSelector = new GeoPlaceSelector<>(locationManagerBg, userLocationDataHolder);
        locationProcessManager = new LocationProcessManager<>(this, new GeoPlaceRestorer(application, provider), geoPlaceSelector);
        this.globalContextProvider = globalContextProvider;
        appStateListeners = new ArrayList<>();
        foregroundNotificationCallbacks = new ArrayList<>();

        // Runs after every component exists, so the stored user location is loaded once the wiring
        // is complete.
        userLocation.load();

        // The order of adds is the order in which onAppInForeground and onAppInBackground notify:
        // foreground manager, background manager, then the process manager.
        appStateListeners.add(locationManagerFg);
        appStateListeners.add(locationManagerBg);
        appStateListeners.add(locationProcessManager);

        // This is how LocationProcessManager receives the locations the dispatcher hands out.
        locationDispatcher.registerLocationCallback(locationProcessManager);

        // Reads globalContextProvider, so it must stay after that field is assigned above.
        registerContextListener(locationManagerBg);
    }

    /**
     * Registers the permission and wifi health checks and passes this object to the connector as
     * its NeedChecker, so a successful start() calls back into onPermissionGranted.
     */
    private void initServiceConnector(Application application) {
        locationPermissionManager = initLocationPermissionErrorManager(application);
        WifiHealthCheckManager wifiHealthCheckManager = initWifiHealthCheckManager(application);
        geofencingServiceConnector = new GeofencingServiceConnector(application, locationHealthCheckManager, locationPermissionManager, wifiHealthCheckManager, this);
    }

    /**
     * Only the first call builds the instance; later calls return it and ignore all their
     * arguments. The raw PlaceProvider is passed on unchecked.
     */
    public static GeoDetectionManager initInstance(Application application, GlobalContextProvider globalContextProvider,
                                                   PlaceProvider placeProvider, DataHolder userLocationDataHolder) {
        if (instance == null)
            instance = new GeoDetectionManager(application, globalContextProvider, placeProvider, userLocationDataHolder);
        return instance;
    }

    /**
     * Throws a RuntimeException until initInstance has run once.
     */
    public static GeoDetectionManager getInstance() {
        if (instance == null)
            throw new RuntimeException("Instance must be initialized...");
        return instance;
    }

    /**
     * Wraps the system location service in a health check and adds it to the register list as a
     * side effect.
     */
    private LocationHealthCheckManager initLocationHealthCheckManager(Context context) {
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        LocationHealthCheckManager locationHealthCheckManager = new LocationHealthCheckManager(locationManager);
        healthCheckManagerRegisters.add(locationHealthCheckManager);
        return locationHealthCheckManager;
    }

    private LocationPermissionHealthCheckManager initLocationPermissionErrorManager(Context context) {
        LocationPermissionHealthCheckManager locationPermissionManager = new LocationPermissionHealthCheckManager(context);
        healthCheckManagerRegisters.add(locationPermissionManager);
        return locationPermissionManager;
    }

    private WifiHealthCheckManager initWifiHealthCheckManager(Context context) {
        WifiHealthCheckManager wifiHealthCheckManager = new WifiHealthCheckManager(context);
        healthCheckManagerRegisters.add(wifiHealthCheckManager);
        return wifiHealthCheckManager;
    }

    public void setErrorProviderListener(ErrorProviderListener errorProviderListener) {
        locationProcessManager.setErrorProviderListener(errorProviderListener);
    }

    @Override
    public void registerPlaceInProximityInForeground(PlaceInProximityInForeground placeInProximityInForeground) {
        locationProcessManager.registerPlaceInProximityInForeground(placeInProximityInForeground);
    }

    @Override
    public void registerPlaceInProximityInBackground(PlaceInProximityInBackground placeInProximityInBackground) {
        locationProcessManager.registerPlaceInProximityInBackground(placeInProximityInBackground);
    }

    /**
     * Splits the combined parameter into four parts, one for each of the foreground manager,
     * background manager, process manager and place selector.
     */
    @Override
    public void updateParameters(@NonNull GeoDetectionParameter parameter) {
        locationManagerFg.updateParameters(parameter.getLocationManagerFgParameter());
        locationManagerBg.updateParameters(parameter.getLocationManagerBgParameter());
        locationProcessManager.updateParameters(parameter.getLocationProcessParameter());
        geoPlaceSelector.updateParameters(parameter.getGeoPlaceSelectorParameter());
    }

    /**
     * The flag is set before the listeners and before start(), because start() can call
     * onPermissionGranted, which reads it; setting it later would start the wrong manager.
     */
    @Override
    public void onAppInForeground() {
        Log.d(TAG, "onAppInForeground");
        isOnForeground = true;
        for (AppStateListener a : appStateListeners)
            a.onAppInForeground();
        geofencingServiceConnector.start();
    }

    /**
     * Same order as the foreground case. Here start() leads, through onPermissionGranted, to
     * background updates starting and foreground updates stopping.
     */
    @Override
    public void onAppInBackground() {
        Log.d(TAG, "onAppInBackground");
        isOnForeground = false;
        for (AppStateListener a : appStateListeners)
            a.onAppInBackground();
        geofencingServiceConnector.start();
    }

    @Override
    public void onPermissionUpdate(List<PermissionInfo> permissionInfoList) {
        // As on the beacon side, only the location permission health check receives permission
        // updates.
        locationPermissionManager.onPermissionUpdate(permissionInfoList);
    }

    /**
     * Hands the same manager to all three registered health checks: location, location permission
     * and wifi.
     */
    @Override
    public void setProximityHealthCheckManager(ProximityHealthCheckManager proximityHealthCheckManager) {
        for (ProximityHealthCheckManagerRegister proximityHealthCheckManagerRegister : healthCheckManagerRegisters) {
            proximityHealthCheckManagerRegister.setProximityHealthCheckManager(proximityHealthCheckManager);
        }
    }

    /**
     * Exactly one manager runs after this call. In the foreground the foreground manager starts
     * and the background one stops; in the background the reverse happens.
     */
    @Override
    public void onPermissionGranted() {
        if (isOnForeground) {
            locationManagerFg.startLocationUpdate();
            locationManagerBg.stopLocationsUpdate();
        } else {
            locationManagerBg.startLocationsUpdate();
            locationManagerFg.stopLocationUpdate();
        }
    }

    /**
     * Always taken from the background manager, whatever the app state.
     */
    public GPSAccuracy getGPSAccuracy() {
        return locationManagerBg.getGPSAccuracy();
    }

    /**
     * Forwards to the motion context provider held by globalContextProvider; the constructor uses
     * it to register locationManagerBg.
     */
    public void registerContextListener(ContextListener<MotionContext> contextListener) {
        globalContextProvider.getMotionContextProvider().registerContextListener(contextListener);
    }

    public void registerLocationCallback(LocationCallback locationCallback) {
        locationDispatcher.registerLocationCallback(locationCallback);
    }

    @VisibleForTesting
    List<AppStateListener> getAppStateListeners() {
        return appStateListeners;
    }

    @VisibleForTesting
    List<ProximityHealthCheckManagerRegister> getHealthCheckManagerRegisters() {
        return healthCheckManagerRegisters;
    }

    @VisibleForTesting
    LocationManagerFg getLocationManagerFg() {
        return locationManagerFg;
    }

    @VisibleForTesting
    LocationManagerBg getLocationManagerBg() {
        return locationManagerBg;
    }

    public boolean isOnForeground() {
        return isOnForeground;
    }

    public LocationDispatcher getLocationDispatcher() {
        return locationDispatcher;
    }

    public GoogleLocationCallback getFgLocationCallback() {
        return locationDispatcher.getFgLocationCallback();
    }

    public GoogleLocationCallback getBgLocationCallback() {
        return locationDispatcher.getBgLocationCallback();
    }

    public UserLocation getUserLocation() {
        return userLocation;
    }

    public void registerGeofencingCallback(GeofencingCallback callback) {
        locationManagerBg.registerGeofencingCallback(callback);
    }

    public void registerGeofencingRegions() {
        locationManagerBg.registerGeofencingRegions();
    }

    /**
     * Starts only the background manager and does not check isOnForeground.
     */
    public void restartLocationUpdates() {
        locationManagerBg.startLocationsUpdate();
    }

    /**
     * Asks userLocation, reports the result to the user movement callback if one is set, and
     * returns the same value.
     */
    public boolean isThereAnyMovements() {
        boolean isThereAnyMovement = userLocation.isThereAnyMovements();
        if (userMovementCallback != null)
            userMovementCallback.isUserMoving(isThereAnyMovement);
        return isThereAnyMovement;
    }

    /**
     * Holds a single callback; a new registration replaces the previous one.
     */
    public void registerMovementDetectionCallback(MovementDetectionCallback callback) {
        this.movementDetectionCallback = callback;
    }

    /**
     * The callback is optional, but background location updates restart on every call.
     */
    public void onMovementDetected(double averageAcceleration) {
        if (movementDetectionCallback != null) {
            movementDetectionCallback.onMovementDetected(averageAcceleration);
        }
        restartLocationUpdates();
    }

    public void registerBetterLocationCallback(BetterLocationCallback betterLocationCallback) {
        locationProcessManager.registerBetterLocationCallback(betterLocationCallback);
    }

    public void unregisterLocationCallback(LocationCallback locationCallback) {
        locationDispatcher.unregisterLocationCallback(locationCallback);
    }

    /**
     * Holds a single callback; a new registration replaces the previous one.
     */
    public void registerUserMovementCallback(UserMovementCallback userMovementCallback) {
        this.userMovementCallback = userMovementCallback;
    }

    public void registerFuseActivationCallback(FuseActivationCallback fuseActivationCallback) {
        geoPlaceSelector.registerFuseActivationCallback(fuseActivationCallback);
    }

    /**
     * Callbacks go into a list without a duplicate check, so a callback added twice is notified
     * twice, in registration order.
     */
    @Override
    public void registerForegroundNotificationCallback(ForegroundNotificationCallback foregroundNotificationCallback) {
        foregroundNotificationCallbacks.add(foregroundNotificationCallback);
    }

    /**
     * Passes the same timestamp to every registered callback.
     */
    public void notifyForegroundNotificationTimeoutReached(long timestamp) {
        for (ForegroundNotificationCallback foregroundNotificationCallback : foregroundNotificationCallbacks) {
            foregroundNotificationCallback.onTimeoutReached(timestamp);
        }
    }

    /**
     * Passes the same duration to every registered callback.
     */
    public void notifyForegroundNotificationStop(long duration) {
        for (ForegroundNotificationCallback foregroundNotificationCallback : foregroundNotificationCallbacks) {
            foregroundNotificationCallback.onForegroundNotificationStop(duration);
        }
    }

    /**
     * contentId is ignored, so cancelling any content cancels the background manager's foreground
     * service.
     */
    @Override
    public void onPlaceContentCanceled(int contentId) {
        locationManagerBg.cancelForegroundService();
    }

    public GeoDataHolder getGeoDataHolder() {
        return geoDataHolder;
    }
}
