/*
 * Builds and wires together beacon and geolocation place detection, content lookup, in-app
 * actions, background notifications and analytics logging behind one lazily created instance. The
 * constructor chains a content provider into a resolver and then into PlaceDetectionManager, which
 * gets detection managers from the beacon and geo managers. Proximity results flow from
 * PlaceDetectionManager into the bridge, which sends foreground results to the in-app action
 * manager and background results to the notification manager. Most public methods only forward
 * registrations or parameter updates to one of these components. The demo accessibility flag is
 * kept in the DataHolder and read back on construction.
 */
package com.zenratec.util.adtag.detection;

import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.VisibleForTesting;

import com.zenratec.adtag.AdtagInitializer;
import com.zenratec.adtag.analytics.AdtagLogsManager;
import com.zenratec.adtag.analytics.model.AdtagLogData;
import com.zenratec.adtag.model.sdk.AdtagContent;
import com.zenratec.connectplace.actions.inappaction.InAppActionListener;
import com.zenratec.connectplace.actions.inappaction.InAppActionManager;
import com.zenratec.connectplace.actions.inappaction.conditions.InAppActionConditions;
import com.zenratec.connectplace.actions.notification.EnterGlobalNotificationManager;
import com.zenratec.connectplace.actions.notification.builder.interfaces.NotificationBuilder;
import com.zenratec.connectplace.actions.notification.builder.interfaces.NotificationTask;
import com.zenratec.connectplace.actions.notification.filters.NotificationFilter;
import com.zenratec.connectplace.beacondetection.BeaconDetectionManager;
import com.zenratec.connectplace.beacondetection.ranging.BeaconsToMonitorInBackgroundDefault;
import com.zenratec.connectplace.common.content.detection.InProximityInBackground;
import com.zenratec.connectplace.common.content.detection.InProximityInForeground;
import com.zenratec.connectplace.common.content.detection.PlaceInProximity;
import com.zenratec.connectplace.common.utils.Logger;
import com.zenratec.connectplace.common.utils.ParameterUpdater;
import com.zenratec.connectplace.common.utils.bluetooth.BluetoothManager;
import com.zenratec.connectplace.common.utils.dataholder.DataHolder;
import com.zenratec.connectplace.common.utils.notification.NotificationChannelManager;
import com.zenratec.connectplace.common.utils.provider.ErrorProviderListener;
import com.zenratec.connectplace.geodetection.model.interfaces.BetterLocationCallback;
import com.zenratec.connectplace.geodetection.model.interfaces.LocationCallback;
import com.zenratec.connectplace.geodetection.model.interfaces.MovementDetectionCallback;
import com.zenratec.connectplace.geodetection.model.interfaces.UserMovementCallback;
import com.zenratec.connectplace.geodetection.model.parameters.GeoDetectionParameter;
import com.zenratec.connectplace.placedetection.PlaceDetectionManager;
import com.zenratec.connectplace.provider.PlaceContentResolverWithListener;
import com.zenratec.connectplace.provider.context.GlobalContextProvider;
import com.zenratec.connectplace.provider.context.model.ContextListener;
import com.zenratec.connectplace.provider.context.model.ContextParameters;
import com.zenratec.connectplace.provider.context.model.motion.MotionContext;
import com.zenratec.util.adtag.detection.analytics.loggenerator.LogGeneratorBeaconsAround;
import com.zenratec.util.adtag.detection.analytics.loggenerator.LogGeneratorBleStatus;
import com.zenratec.util.adtag.detection.analytics.loggenerator.LogGeneratorContext;
import com.zenratec.util.adtag.detection.analytics.loggenerator.LogGeneratorEnterExitRegion;
import com.zenratec.util.adtag.detection.analytics.loggenerator.LogGeneratorForegroundNotification;
import com.zenratec.util.adtag.detection.analytics.loggenerator.LogGeneratorFuseState;
import com.zenratec.util.adtag.detection.analytics.loggenerator.LogGeneratorInAppActionCreation;
import com.zenratec.util.adtag.detection.analytics.loggenerator.LogGeneratorLocationPermission;
import com.zenratec.util.adtag.detection.analytics.loggenerator.LogGeneratorLocationProviderEnabled;
import com.zenratec.util.adtag.detection.analytics.loggenerator.LogGeneratorNetworkError;
import com.zenratec.util.adtag.detection.analytics.loggenerator.LogGeneratorNotificationCreation;
import com.zenratec.util.adtag.detection.analytics.loggenerator.LogGeneratorNotificationFilter;
import com.zenratec.util.adtag.detection.analytics.loggenerator.LogGeneratorNotificationStatus;
import com.zenratec.util.adtag.detection.analytics.loggenerator.LogGeneratorRedirectInAppAction;
import com.zenratec.util.adtag.detection.analytics.loggenerator.LogGeneratorRedirectNotification;
import com.zenratec.util.adtag.detection.analytics.loggenerator.LogGeneratorWifiStatus;
import com.zenratec.util.adtag.detection.bridge.AdtagPlaceInAppAction;
import com.zenratec.util.adtag.detection.bridge.AdtagPlaceNotification;
import com.zenratec.util.adtag.detection.bridge.BridgeBeaconContentPlace;
import com.zenratec.util.adtag.detection.connection.AdtagContentProvider;
import com.zenratec.util.adtag.detection.connection.AdtagPlacesProvider;
import com.zenratec.util.adtag.detection.model.setup.AdtagPlaceManagerParameter;

/**
 * Every collaborator is final and built once in the constructor, so listeners added later through
 * the public methods attach to the same objects for as long as the instance lives.
 */
@SuppressWarnings("unchecked")
public final class AdtagPlaceDetectionManager implements ParameterUpdater<AdtagPlaceManagerParameter> {
    private static final String TAG = "AdtagPlaceDetectionManager";

    /**
     * Key for the demo accessibility flag in the DataHolder; the constructor reads it with a
     * default of false, and the enable and disable methods write it.
     */
    private final String KEY_IS_ACCESSIBILITY_ENABLED = "com.zenratec.util.adtag.beacon.isAccessibilityEnabled";
    /**
     * In-memory copy of the stored flag; isDemoAccessibilityEnabled returns this field without
     * reading the DataHolder again.
     */
    private boolean isAccessibilityDemoEnabled;

    /**
     * Hub that receives the beacon and geo detection managers and dispatches proximity results to
     * the bridge, the background beacon list and any registered PlaceInProximity listeners.
     */
    private final PlaceDetectionManager<AdtagContent> placeDetectionManager;
    private final AdtagBeaconManager adtagBeaconManager;
    private final BridgeBeaconContentPlace bridgeBeaconContentPlace;
    private final InAppActionManager<AdtagPlaceInAppAction> inAppActionManager;
    private final EnterGlobalNotificationManager<AdtagPlaceNotification> enterGlobalNotificationManager;
    private final AdtagPlacesProvider adtagPlacesProvider;
    /**
     * Wraps adtagContentProvider; it also listens to the global context, takes the error listener
     * and owns the cache that clearCache empties.
     */
    private final PlaceContentResolverWithListener<AdtagContent> placeContentResolver;
    private final AdtagContentProvider adtagContentProvider;
    private final AdtagGeoDetectionManager adtagGeoDetectionManager;
    private final BluetoothManager bluetoothManager;
    private final DataHolder dataHolder;
    private final GlobalContextProvider globalContextProvider;

    /**
     * Null until the first getInstance call, then holds that single instance.
     */
    private static AdtagPlaceDetectionManager INSTANCE = null;
    private final Context applicationContext;

    /**
     * Only assigned on API 26 (Android O) and later and null before that, which is why
     * updateParameters checks it before recreating the channel.
     */
    private NotificationChannelManager notificationChannelManager;



    @SuppressWarnings({"ConstantConditions", "unchecked", "rawtypes"})
    private AdtagPlaceDetectionManager(AdtagInitializer adtagInitializer) {
        Logger.d(TAG, "Init starts for INSTANCE: %s", this);

        this.applicationContext = adtagInitializer.getApplicationContext();

        this.dataHolder = adtagInitializer.getDataHolder();
        // initInstance takes the data holder, so dataHolder has to be assigned on the line above
        // first.
        this.bluetoothManager = BluetoothManager.initInstance(applicationContext, dataHolder);

        isAccessibilityDemoEnabled = dataHolder.getBoolean(KEY_IS_ACCESSIBILITY_ENABLED, false);

        // Notification channels only exist from API 26, so on older devices no NotificationManager
        // is fetched and the channel manager stays null.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager notificationManager = (NotificationManager) applicationContext.getSystemService(Context.NOTIFICATION_SERVICE);
            notificationChannelManager = new NotificationChannelManager(applicationContext, notificationManager);
        }
        adtagContentProvider = new AdtagContentProvider();
        // Raw-typed constructions, allowed by the constructor's unchecked and rawtypes
        // suppressions; the resolver is handed to PlaceDetectionManager so content for detected
        // places is fetched through it.
        placeContentResolver = new PlaceContentResolverWithListener(adtagContentProvider);
        placeDetectionManager = new PlaceDetectionManager(placeContentResolver);

        // The same object is given to the beacon manager and later registered with
        // placeDetectionManager for both foreground and background proximity, linking proximity
        // results to the object the beacon manager was built with.
        BeaconsToMonitorInBackgroundDefault beaconsToMonitorInBackgroundDefault = new BeaconsToMonitorInBackgroundDefault();
        adtagBeaconManager = new AdtagBeaconManager(adtagInitializer, beaconsToMonitorInBackgroundDefault);

        adtagPlacesProvider = new AdtagPlacesProvider();

        // The geo manager is given its own new AdtagPlacesProvider rather than the
        // adtagPlacesProvider field.
        adtagGeoDetectionManager = new AdtagGeoDetectionManager(adtagInitializer, new AdtagPlacesProvider());
        globalContextProvider = adtagInitializer.getGlobalContextProvider();
        // The resolver keeps the last context, which goes with each content request.
        globalContextProvider.registerContextListener(placeContentResolver);

        bridgeBeaconContentPlace = new BridgeBeaconContentPlace();

        inAppActionManager = new InAppActionManager<>(applicationContext);
        enterGlobalNotificationManager = new EnterGlobalNotificationManager<>(applicationContext);
        //associate all the managers to the placeDetectionManager
        placeDetectionManager.addDetectionManager(adtagBeaconManager.getBeaconDetectionManager());
        placeDetectionManager.addDetectionManager(adtagGeoDetectionManager.getGeoDetectionManager());
        // The notification manager listens for place cancel events raised by the geo detection
        // manager.
        enterGlobalNotificationManager.registerPlaceCancel(adtagGeoDetectionManager.getGeoDetectionManager());
        //set the bridge with the inApp and enterGlobalNotification managers
        placeDetectionManager.registerInProximityInForeground(bridgeBeaconContentPlace);
        placeDetectionManager.registerInProximityInBackground(bridgeBeaconContentPlace);

        placeDetectionManager.registerInProximityInBackground(beaconsToMonitorInBackgroundDefault);
        placeDetectionManager.registerInProximityInForeground(beaconsToMonitorInBackgroundDefault);



        // Foreground results from the bridge reach only the in-app action manager and background
        // results only the notification manager; the public register methods add more listeners to
        // these same bridge lists.
        bridgeBeaconContentPlace.registerInProximityInForeground(inAppActionManager);
        bridgeBeaconContentPlace.registerInProximityInBackground(enterGlobalNotificationManager);

        // The notification manager, the bridge and the place detection manager get app state
        // changes; bluetoothManager is added to this list later, in registerLogs.
        adtagInitializer.registerAppStateListener(enterGlobalNotificationManager);
        adtagInitializer.registerAppStateListener(bridgeBeaconContentPlace);
        adtagInitializer.registerAppStateListener(placeDetectionManager);

        // Must stay after every field is assigned, since the log generators are attached to those
        // components.
        registerLogs(adtagInitializer);
    }

    /**
     * Builds the instance on the first call from AdtagInitializer.getInstance(); later calls
     * return that same object. The initializer must already provide a context, data holder and
     * global context provider, because the constructor reads all three.
     */
    public static AdtagPlaceDetectionManager getInstance() {
        if (INSTANCE == null) {
            AdtagInitializer adtagInitializer = AdtagInitializer.getInstance();
            INSTANCE = new AdtagPlaceDetectionManager(adtagInitializer);
        }
        return INSTANCE;
    }

    /**
     * Attaches each log generator to the component whose events it records; several generators
     * listen to more than one source, so one generator may get location, proximity and context
     * events together.
     */
    private void registerLogs(AdtagInitializer adtagInitializer) {
        AdtagLogsManager adtagLogsManager = AdtagLogsManager.getInstance();

        //auto. log
        LogGeneratorBeaconsAround logGeneratorBeaconsAround = new LogGeneratorBeaconsAround(adtagLogsManager);
        // Gets proximity results straight from the beacon manager, not from placeDetectionManager,
        // so it sees beacon events only.
        adtagBeaconManager.registerPlaceInProximity(logGeneratorBeaconsAround);

        LogGeneratorEnterExitRegion logGeneratorEnterExitRegion = new LogGeneratorEnterExitRegion(adtagLogsManager);
        adtagBeaconManager.addMonitorNotifier(logGeneratorEnterExitRegion);

        LogGeneratorBleStatus logGeneratorBleStatus = new LogGeneratorBleStatus(adtagLogsManager);
        // Bluetooth status changes go to the log generator, and the bluetooth manager is also made
        // an app state listener here rather than in the constructor.
        bluetoothManager.setBleStatusListener(logGeneratorBleStatus);
        adtagInitializer.registerAppStateListener(bluetoothManager);

        // These generators get the data holder as well as the logs manager, unlike the others in
        // this method.
        adtagInitializer.registerPermissionListener(new LogGeneratorLocationPermission(adtagLogsManager, dataHolder));
        adtagInitializer.registerActivityLifecycleCallbacks(new LogGeneratorLocationProviderEnabled(adtagLogsManager, dataHolder));
        adtagInitializer.registerActivityLifecycleCallbacks(new LogGeneratorNotificationStatus(adtagLogsManager, dataHolder));
        adtagInitializer.registerActivityLifecycleCallbacks(new LogGeneratorWifiStatus(adtagLogsManager, dataHolder));

        // Each redirect generator is registered for activity lifecycle callbacks and as a global
        // context listener, so it gets both kinds of event.
        LogGeneratorRedirectInAppAction logGeneratorRedirectInAppAction = new LogGeneratorRedirectInAppAction(adtagLogsManager);
        adtagInitializer.registerActivityLifecycleCallbacks(logGeneratorRedirectInAppAction);
        globalContextProvider.registerContextListener(logGeneratorRedirectInAppAction);

        LogGeneratorRedirectNotification logGeneratorRedirectNotification = new LogGeneratorRedirectNotification(adtagLogsManager);
        adtagInitializer.registerActivityLifecycleCallbacks(logGeneratorRedirectNotification);
        globalContextProvider.registerContextListener(logGeneratorRedirectNotification);

        LogGeneratorNotificationCreation logGeneratorNotificationCreation = new LogGeneratorNotificationCreation(adtagLogsManager);
        // Records notification results from the notification manager and also receives location
        // callbacks from the geo manager.
        enterGlobalNotificationManager.registerPlaceResult(logGeneratorNotificationCreation);
        adtagGeoDetectionManager.registerLocationCallback(logGeneratorNotificationCreation);

        LogGeneratorInAppActionCreation logGeneratorInAppActionCreation = new LogGeneratorInAppActionCreation(adtagLogsManager);
        inAppActionManager.registerPlaceResult(logGeneratorInAppActionCreation);

        // Gets location updates, proximity results from placeDetectionManager and context changes,
        // so it sees beacon and geo detections alike.
        LogGeneratorContext logGeneratorContext = new LogGeneratorContext(adtagLogsManager);
        adtagGeoDetectionManager.registerLocationCallback(logGeneratorContext);
        placeDetectionManager.registerPlaceInProximity(logGeneratorContext);
        globalContextProvider.registerContextListener(logGeneratorContext);

        // Two instances of the same generator class differ only in their sub type, so enter and
        // welcome notification filter events are logged apart.
        LogGeneratorNotificationFilter logGeneratorNotificationFilter = new LogGeneratorNotificationFilter(adtagLogsManager, AdtagLogData.SUB_TYPE.ENTER_NOTIFICATION_FILTER);
        enterGlobalNotificationManager.setEnterNotificationFilterListener(logGeneratorNotificationFilter);

        LogGeneratorNotificationFilter logGeneratorWelcomeNotificationFilter = new LogGeneratorNotificationFilter(adtagLogsManager, AdtagLogData.SUB_TYPE.ENTER_WELCOME_NOTIFICATION_FILTER);
        enterGlobalNotificationManager.setEnterWelcomeNotificationFilterListener(logGeneratorWelcomeNotificationFilter);

        LogGeneratorFuseState logGeneratorFuseState = new LogGeneratorFuseState(adtagLogsManager);
        adtagGeoDetectionManager.registerFuseActivationCallback(logGeneratorFuseState);

        // Goes through the public setter, so both the content resolver and the geo manager get the
        // network error generator.
        setErrorProviderListener(new LogGeneratorNetworkError(adtagLogsManager));

        LogGeneratorForegroundNotification logGeneratorForegroundNotification = new LogGeneratorForegroundNotification(adtagLogsManager);
        adtagGeoDetectionManager.registerForegroundNotificationCallback(logGeneratorForegroundNotification);
        // Also an app state listener, so it gets foreground and background transitions as well as
        // the geo manager's foreground notification callbacks.
        adtagInitializer.registerAppStateListener(logGeneratorForegroundNotification);
    }

    /**
     * User can register several listeners for Background notifications feature
     */
    public void registerInProximityInBackground(@NonNull InProximityInBackground<AdtagPlaceNotification> inProximityInBackground) {
        // Added to the same bridge list as enterGlobalNotificationManager, so the caller gets
        // every background AdtagPlaceNotification result the notification manager gets.
        bridgeBeaconContentPlace.registerInProximityInBackground(inProximityInBackground);
    }

    /**
     * User can unregistered several listeners for Background notifications features.
     */
    public void unregisterInProximityInBackground(@NonNull InProximityInBackground<AdtagPlaceNotification> inProximityInBackground) {
        bridgeBeaconContentPlace.unregisterInProximityInBackground(inProximityInBackground);
    }

    /**
     * User can register several listeners for In App Action feature
     */
    public void registerInProximityInForeground(@NonNull InProximityInForeground<AdtagPlaceInAppAction> inProximityInForeground) {
        // Added to the same bridge list as inAppActionManager, so the caller gets each foreground
        // AdtagPlaceInAppAction result as well.
        bridgeBeaconContentPlace.registerInProximityInForeground(inProximityInForeground);
    }

    /**
     * User can unregistered several listeners for In App Action features.
     */
    public void unregisterInProximityInForeground(@NonNull InProximityInForeground<AdtagPlaceInAppAction> inProximityInForeground) {
        bridgeBeaconContentPlace.unregisterInProximityInForeground(inProximityInForeground);
    }

    /**
     * Register a geolocation callback
     */
    public void registerLocationCallback(LocationCallback locationCallback) {
        // Forwarded to the geo manager, the same target the notification creation and context log
        // generators use.
        adtagGeoDetectionManager.registerLocationCallback(locationCallback);
    }

    /**
     * Register a context listener
     */
    public void registerContextListener(ContextListener<MotionContext> contextListener) {
        // Goes to the geo manager, not to globalContextProvider, so it is typed to motion context
        // only.
        adtagGeoDetectionManager.registerContextListener(contextListener);
    }

    /**
     * This function allows you to add the condition that triggers the inAppAction display.
     *
     * @param inAppActionConditions is the further restriction for the InAppAction.
     */
    public void addInAppActionConditions(InAppActionConditions inAppActionConditions) {
        inAppActionManager.addInAppActionConditions(inAppActionConditions);
    }

    /**
     * Register a callback to manage the In App Action content. You have to register this to get the actual results.
     */
    public void registerInAppActionListener(InAppActionListener inAppActionListener) {
        // Set rather than added, so the manager holds one in-app action listener that
        // removeInAppActionListener clears.
        inAppActionManager.setInAppActionListener(inAppActionListener);
    }

    /**
     * Unregister the callback that manages the In App Action content.
     */
    public void unregisterInAppActionListener() {
        inAppActionManager.removeInAppActionListener();
    }
    
    /**
     * Builder for enter notifications; the welcome variant below is registered separately on the
     * same notification manager.
     */
    public void registerEnterNotificationBuilder(NotificationBuilder notificationBuilder) {
        enterGlobalNotificationManager.registerEnterNotificationBuilder(notificationBuilder);
    }

    public void registerEnterWelcomeNotificationBuilder(NotificationBuilder notificationBuilder) {
        enterGlobalNotificationManager.registerEnterWelcomeNotificationBuilder(notificationBuilder);
    }

    /**
     * Task for enter notifications, kept apart from the welcome notification task on the same
     * manager.
     */
    public void registerEnterNotificationTask(NotificationTask notificationTask){
        enterGlobalNotificationManager.registerEnterNotificationTask(notificationTask);
    }

    public void registerEnterWelcomeNotificationTask(NotificationTask notificationTask){
        enterGlobalNotificationManager.registerEnterWelcomeNotificationTask(notificationTask);
    }

    /**
     * Filter handed to the notification manager; the enter and welcome filter events it raises are
     * logged by the two filter generators set up in registerLogs.
     */
    public void registerNotificationFilter(NotificationFilter notificationFilter){
        enterGlobalNotificationManager.registerNotificationFilter(notificationFilter);
    }

    /**
     * Sets the field, writes it to the DataHolder, calls apply so it is committed, then tells both
     * managers; the stored value is what a new instance reads back on construction.
     */
    public void enableDemoAccessibility() {
        isAccessibilityDemoEnabled = true;
        dataHolder.putBoolean(KEY_IS_ACCESSIBILITY_ENABLED, isAccessibilityDemoEnabled);
        dataHolder.apply();
        enterGlobalNotificationManager.enableDemoAccessibility();
        inAppActionManager.enableDemoAccessibility();
    }

    /**
     * Mirror of enableDemoAccessibility: stores false, commits it and tells both managers.
     */
    public void disableDemoAccessibility() {
        isAccessibilityDemoEnabled = false;
        dataHolder.putBoolean(KEY_IS_ACCESSIBILITY_ENABLED, isAccessibilityDemoEnabled);
        dataHolder.apply();
        enterGlobalNotificationManager.disableDemoAccessibility();
        inAppActionManager.disableDemoAccessibility();
    }

    public boolean isDemoAccessibilityEnabled() {
        return isAccessibilityDemoEnabled;
    }

    public Context getApplicationContext() {
        return applicationContext;
    }

    @Override
    public void updateParameters(@NonNull AdtagPlaceManagerParameter parameter) {
        if (parameter.getBluetoothParameters() != null) {
            bluetoothManager.updateParameters(parameter.getBluetoothParameters());
        }
        if (parameter.getBeaconDetectionParameter() != null) {
            adtagBeaconManager.updateParameters(parameter.getBeaconDetectionParameter());
        }
        if (parameter.getEnterGlobalNotificationManagerUpdater() != null) {
            enterGlobalNotificationManager.updateParameters(parameter.getEnterGlobalNotificationManagerUpdater());
        }

        // We force the creation of the channel with the new values.
        if (notificationChannelManager != null) {
            notificationChannelManager.createChannel();
        }
    }

    /**
     * A null parameter is ignored and the geo manager keeps its current settings.
     */
    public void updateGeoDetectionParameters(GeoDetectionParameter geoDetectionParameter) {
        if (geoDetectionParameter != null) {
            adtagGeoDetectionManager.updateParameters(geoDetectionParameter);
        }
    }

    /**
     * A null parameter is ignored and the global context provider keeps its current settings.
     */
    public void updateGlobalContextProvider(ContextParameters contextParameters) {
        if (contextParameters != null) {
            globalContextProvider.updateParameters(contextParameters);
        }
    }

    /**
     * Only the resolver's content cache is cleared; detection state and registered listeners are
     * untouched.
     */
    public void clearCache() {
        placeContentResolver.clearCache();
    }

    @VisibleForTesting
    PlaceDetectionManager getPlaceDetectionManager() {
        return placeDetectionManager;
    }

    @VisibleForTesting
    BeaconDetectionManager getBeaconDetectionManager() {
        return adtagBeaconManager.getBeaconDetectionManager();
    }

    public void setErrorProviderListener(ErrorProviderListener errorProviderListener) {
        // The same listener goes to both components that report network errors, the content
        // resolver and the geo manager.
        placeContentResolver.setErrorProviderListener(errorProviderListener);
        adtagGeoDetectionManager.setErrorProviderListener(errorProviderListener);
    }

    /**
     * Forwarded to the geo manager, like the other movement and location callbacks below.
     */
    public void registerBetterLocationCallback(BetterLocationCallback betterLocationCallback) {
        adtagGeoDetectionManager.registerBetterLocationCallback(betterLocationCallback);
    }

    public void registerUserMovementCallback(UserMovementCallback userMovementCallback) {
        adtagGeoDetectionManager.registerUserMovementCallback(userMovementCallback);
    }

    public void registerMovementDetectionCallback(MovementDetectionCallback movementDetectionCallback) {
        adtagGeoDetectionManager.registerMovementDetectionCallback(movementDetectionCallback);
    }

    public void registerPlaceInProximity(PlaceInProximity placeInProximity) {
        // Registered on placeDetectionManager directly, so it gets combined beacon and geo
        // proximity results, not the bridge's split foreground and background results.
        placeDetectionManager.registerPlaceInProximity(placeInProximity);
    }
}
