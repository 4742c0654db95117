/*
 * Builds and holds a single beacon detection setup, wiring a supplied BeaconManager to range
 * notifiers, region and scanning managers, health checks and a service connector. The private
 * constructor creates each component in dependency order: health-check managers first, then the
 * scanning and region managers, the parser, the foreground and background range notifiers, the
 * unified range consumer, the background/foreground ranging manager, and last the service
 * connector. App state changes and a health-check manager received later are fanned out to the
 * lists filled during construction. updateParameters forwards each non-null part of a parameter
 * holder to its component and switches automatic starting on or off. Builder.build creates the
 * instance once and getInstance returns it afterwards.
 */
package com.zenratec.connectplace.beacondetection;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.VisibleForTesting;
import android.util.Log;

import org.altbeacon.beacon.BeaconParser;
import org.altbeacon.beacon.MonitorNotifier;
import com.zenratec.util.adtag.detection.parser.AppleBeaconParser;
import com.zenratec.connectplace.beacondetection.altbeacon.BeaconManagerAlt;
import com.zenratec.connectplace.beacondetection.parameterupdater.BeaconDetectionParameter;
import com.zenratec.connectplace.beacondetection.rangenotifier.RangeNotifierInBackground;
import com.zenratec.connectplace.beacondetection.rangenotifier.RangeNotifierInForeground;
import com.zenratec.connectplace.beacondetection.rangenotifier.RangeNotifierUnifyConsumer;
import com.zenratec.connectplace.beacondetection.ranging.BeaconRegionManager;
import com.zenratec.connectplace.beacondetection.ranging.BeaconsToMonitorInBackground;
import com.zenratec.connectplace.beacondetection.ranging.RangingManagerBgFg;
import com.zenratec.connectplace.beacondetection.scanning.BeaconScanningModeManager;
import com.zenratec.connectplace.beacondetection.scanning.BeaconScanningModeManagerDefault;
import com.zenratec.connectplace.beacondetection.start.BeaconJobLauncher;
import com.zenratec.connectplace.beacondetection.start.BeaconServiceConnector;
import com.zenratec.connectplace.beacondetection.start.BeaconStartupService;
import com.zenratec.connectplace.common.content.PlaceContent;
import com.zenratec.connectplace.common.content.detection.DetectionManager;
import com.zenratec.connectplace.common.content.detection.PlaceInProximity;
import com.zenratec.connectplace.common.content.detection.PlaceInProximityInBackground;
import com.zenratec.connectplace.common.content.detection.PlaceInProximityInForeground;
import com.zenratec.connectplace.common.utils.appstate.AppStateListener;
import com.zenratec.connectplace.common.utils.bluetooth.BluetoothManager;
import com.zenratec.connectplace.common.utils.dataholder.DataHolder;
import com.zenratec.connectplace.common.utils.healthCheck.ProximityHealthCheckManager;
import com.zenratec.connectplace.common.utils.healthCheck.ProximityHealthCheckManagerRegister;
import com.zenratec.connectplace.common.utils.healthCheck.managers.BluetoothHealthCheckManager;
import com.zenratec.connectplace.common.utils.healthCheck.managers.LocationHealthCheckManager;
import com.zenratec.connectplace.common.utils.healthCheck.managers.LocationPermissionHealthCheckManager;
import com.zenratec.connectplace.common.utils.permission.PermissionChecker;
import com.zenratec.connectplace.common.utils.permission.PermissionInfo;
import com.zenratec.connectplace.common.utils.permission.PermissionListener;
import com.zenratec.connectplace.common.utils.start.AutomaticStarting;

import java.util.ArrayList;
import java.util.List;

public class BeaconDetectionManager implements DetectionManager<BeaconDetectionParameter>, PermissionListener {
    private static final String TAG = "BeaconDetectionManager";

    private final DataHolder dataHolder;
    private final BeaconManager beaconManager;
    private final BluetoothManager bluetoothManager;
    /**
     * Supplied by the builder; the constructor gives it the region manager, registers it with both
     * range notifiers and adds it to the app state listeners.
     */
    private final BeaconsToMonitorInBackground<? extends PlaceContent, ? extends PlaceContent> beaconsToMonitorInBackground;


    /**
     * Filled only in the constructor, with five entries in this order: foreground notifier,
     * background notifier, ranging manager, service connector, beacons-to-monitor; the app state
     * callbacks reach them in that order.
     */
    private final List<AppStateListener> appStateListenerList;
    /**
     * Holds the location permission, location and Bluetooth health-check managers, in that order;
     * setProximityHealthCheckManager hands the same manager to each of them.
     */
    private final List<ProximityHealthCheckManagerRegister> healthCheckManagerRegisterList;
    private final Application application;
    private final RangeNotifierUnifyConsumer rangeNotifierUnifyConsumer;
    private final RangingManagerBgFg rangingManagerBgFg;

    private final LocationPermissionHealthCheckManager locationPermissionErrorManager;
    private final LocationHealthCheckManager locationErrorManager;
    private final BluetoothHealthCheckManager bluetoothErrorManager;
    private final BeaconRegionManager beaconRegionManager;

    private final BeaconScanningModeManager scanningModeManager;
    private final BeaconServiceConnector beaconServiceConnector;
    private final RangeNotifierInForeground rangeNotifierInForeground;
    private final RangeNotifierInBackground rangeNotifierInBackground;

    private final AutomaticStarting automaticStarting;
    private BeaconJobLauncher beaconJobLauncher;

    /**
     * At the creation we add at the beaconManager a beaconParser used to detect
     * the beacon protocol we want to work with builder with use default value
     *
     * @param application
     * @param dataHolder      application DataHolder
     * @param beaconManager   the beaconManager
     * @param beaconParser    the protocol we want to use
     * @param bluetoothManager provide bluetoothManager for errors
     * @param permissionChecker check for permission error
     */
    private BeaconDetectionManager(Application application, DataHolder dataHolder, BeaconManager beaconManager,
                                   BeaconParser beaconParser, BluetoothManager bluetoothManager, PermissionChecker permissionChecker, BeaconsToMonitorInBackground<? extends PlaceContent, ? extends PlaceContent> beaconsToMonitorInBackground) {
        this.application = application;
        this.dataHolder = dataHolder;
        this.beaconManager = beaconManager;
        this.bluetoothManager = bluetoothManager;
        this.beaconsToMonitorInBackground = beaconsToMonitorInBackground;
        this.appStateListenerList = new ArrayList<>();
        this.healthCheckManagerRegisterList = new ArrayList<>();

        // Order matters below: the health-check managers must exist before the service connector
        // receives them, both range notifiers before the unified consumer and the ranging manager
        // use them, and the ranging manager before the service connector adds it as a beacon
        // consumer.
        this.locationPermissionErrorManager = initLocationPermissionErrorManager();
        this.locationErrorManager = initLocationErrorManager();
        this.bluetoothErrorManager = initBluetoothErrorManager();

        // Both managers wrap the same beaconManager, and the region manager is later shared with
        // the ranging manager and beaconsToMonitorInBackground.
        this.scanningModeManager = new BeaconScanningModeManagerDefault(beaconManager);
        this.beaconRegionManager = new BeaconRegionManager(beaconManager);

        // True only when the device runs API 26 or later and the app also targets it; example: a
        // device on API 28 with target 25 gives false, so scheduled scan jobs stay off and
        // BeaconStartupService is started at the end of the constructor.
        final boolean isAPI26WithTarget26 = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && application.getApplicationInfo().targetSdkVersion >= Build.VERSION_CODES.O; // Code_O = 26;
        beaconManager.setEnableScheduledScanJobs(isAPI26WithTarget26);

        initBeaconParser(beaconParser);

        this.rangeNotifierInForeground = configureRangeNotifierInForeground();
        this.rangeNotifierInBackground = configureRangeNotifierInBackground();

        this.rangeNotifierUnifyConsumer = initializeRangeNotifierUnifyConsumer();
        this.rangingManagerBgFg = initializeRangingBgFg();

        // Registers this instance for permission results; onPermissionUpdate passes them to the
        // location permission health check.
        configurePermissionChecker(permissionChecker);

        this.beaconServiceConnector = initBeaconServiceConnector();

        this.automaticStarting = new AutomaticStarting(beaconServiceConnector);

        configureBeaconsToMonitorInBackground();


        // Without scheduled scan jobs, the startup service is started directly from here.
        if (!isAPI26WithTarget26) {
            application.startService(new Intent(application, BeaconStartupService.class));
        }
    }

    private void configureBeaconsToMonitorInBackground() {
        beaconsToMonitorInBackground.registerBeaconRegionManager(beaconRegionManager);
        // Routed through this class's own register methods, so it is added to the background
        // notifier and to the foreground notifier, which means its type must fit both listener
        // interfaces.
        registerPlaceInProximityInBackground(beaconsToMonitorInBackground);
        registerPlaceInProximityInForeground(beaconsToMonitorInBackground);
        appStateListenerList.add(beaconsToMonitorInBackground);
    }

    private RangeNotifierInBackground configureRangeNotifierInBackground() {
        // The notifier receives this manager when created, and joining the app state listeners is
        // how it learns of foreground and background changes.
        RangeNotifierInBackground rangeNotifierInBackground = new RangeNotifierInBackground(this);
        appStateListenerList.add(rangeNotifierInBackground);
        return rangeNotifierInBackground;
    }

    private RangeNotifierInForeground configureRangeNotifierInForeground() {
        RangeNotifierInForeground rangeNotifierInForeground = new RangeNotifierInForeground(this);
        appStateListenerList.add(rangeNotifierInForeground);
        return rangeNotifierInForeground;
    }

    //only once in the constructor
    private void configurePermissionChecker(PermissionChecker permissionChecker) {
        permissionChecker.registerPermissionListener(this);
        // Coarse location is the only permission this class asks the checker to watch.
        permissionChecker.addPermissionToCheck(Manifest.permission.ACCESS_COARSE_LOCATION);
    }

    //while creation
    private LocationPermissionHealthCheckManager initLocationPermissionErrorManager() {
        LocationPermissionHealthCheckManager permissionErrorManager = new LocationPermissionHealthCheckManager(application);
        healthCheckManagerRegisterList.add(permissionErrorManager);
        return permissionErrorManager;
    }

    //while creation
    private LocationHealthCheckManager initLocationErrorManager() {
        // The system location service is fetched from the application and cast to LocationManager
        // for the location health check.
        LocationHealthCheckManager locationErrorManager = new LocationHealthCheckManager((LocationManager) application.getSystemService(Context.LOCATION_SERVICE));
        healthCheckManagerRegisterList.add(locationErrorManager);
        return locationErrorManager;
    }

    //while creation
    private BluetoothHealthCheckManager initBluetoothErrorManager() {
        BluetoothHealthCheckManager bluetoothErrorManager = new BluetoothHealthCheckManager(bluetoothManager);
        healthCheckManagerRegisterList.add(bluetoothErrorManager);
        return bluetoothErrorManager;
    }

    // Called only once to configure it
    private void initBeaconParser(BeaconParser beaconParser) {
        List<BeaconParser> beaconParsers = beaconManager.getBeaconParsers();
        // Clearing first leaves the given parser as the only entry in the list returned by
        // beaconManager, dropping any parser already there.
        beaconParsers.clear();
        beaconParsers.add(beaconParser);
    }

    //at creation
    private RangeNotifierUnifyConsumer initializeRangeNotifierUnifyConsumer() {
        RangeNotifierUnifyConsumer rangeNotifierUnifyConsumer = new RangeNotifierUnifyConsumer();
        // Both range notifiers are registered as places of the unified consumer, which is then the
        // single range notifier this class adds to beaconManager; places added later through
        // registerPlaceInProximity join the same consumer.
        rangeNotifierUnifyConsumer.registerPlaceInProximity(rangeNotifierInForeground);
        rangeNotifierUnifyConsumer.registerPlaceInProximity(rangeNotifierInBackground);
        beaconManager.addRangeNotifier(rangeNotifierUnifyConsumer);
        return rangeNotifierUnifyConsumer;
    }

    private RangingManagerBgFg initializeRangingBgFg() {
        RangingManagerBgFg rangingManagerBgFg = new RangingManagerBgFg(scanningModeManager,
                beaconRegionManager, rangeNotifierInBackground);
        // Added as a monitor notifier so monitoring events from beaconManager reach it; the next
        // line hands it back to the background notifier, so the two hold references to each other.
        beaconManager.addMonitorNotifier(rangingManagerBgFg);
        rangeNotifierInBackground.setBackgroundRangingStopper(rangingManagerBgFg);
        appStateListenerList.add(rangingManagerBgFg);
        return rangingManagerBgFg;
    }

    private BeaconServiceConnector initBeaconServiceConnector() {
        // Receives the three health-check managers created at the start of the constructor, which
        // is why those are built first.
        BeaconServiceConnector beaconServiceConnector = new BeaconServiceConnector(application, dataHolder,
                beaconManager, bluetoothErrorManager, locationPermissionErrorManager, locationErrorManager);
        beaconServiceConnector.addBeaconConsumer(rangingManagerBgFg);
        appStateListenerList.add(beaconServiceConnector);
        return beaconServiceConnector;
    }

    @VisibleForTesting
    BluetoothManager getBluetoothManager() {
        return bluetoothManager;
    }

    @VisibleForTesting
    BeaconJobLauncher getBeaconJobLauncher() {
        return beaconJobLauncher;
    }

    @VisibleForTesting
    BluetoothHealthCheckManager getBluetoothErrorManager() {
        return bluetoothErrorManager;
    }

    @VisibleForTesting
    AutomaticStarting getAutomaticStarting() {
        return automaticStarting;
    }

    @VisibleForTesting
    BeaconsToMonitorInBackground getBeaconsToMonitorInBackground() {
        return beaconsToMonitorInBackground;
    }

    @VisibleForTesting
    List<AppStateListener> getAppStateListenerList() {
        return appStateListenerList;
    }

    @VisibleForTesting
    List<ProximityHealthCheckManagerRegister> getHealthCheckManagerRegisterList() {
        return healthCheckManagerRegisterList;
    }

    @VisibleForTesting
    BeaconServiceConnector getBeaconServiceConnector() {
        return beaconServiceConnector;
    }

    @VisibleForTesting
    BeaconManager getBeaconManager() {
        return beaconManager;
    }

    @VisibleForTesting
    BeaconScanningModeManager getScanningModeManager() {
        return scanningModeManager;
    }

    @VisibleForTesting
    BeaconRegionManager getBeaconRegionManager() {
        return beaconRegionManager;
    }

    @VisibleForTesting
    RangingManagerBgFg getRangingManagerBgFg() {
        return rangingManagerBgFg;
    }

    @VisibleForTesting
    RangeNotifierUnifyConsumer getRangeNotifierUnifyConsumer() {
        return rangeNotifierUnifyConsumer;
    }

    @VisibleForTesting
    RangeNotifierInForeground getRangeNotifierInForeground() {
        return rangeNotifierInForeground;
    }

    @VisibleForTesting
    public RangeNotifierInBackground getRangeNotifierInBackground() {
        return rangeNotifierInBackground;
    }

    public void start() {
        // Same call that updateParameters makes when automatic starting is authorised.
        beaconServiceConnector.start();
    }


    /**
     * When the PlaceProximityAggregate is created, they must be mapped to theirs
     * beaconIdentifier. A registration is done
     *
     * @param placeInProximity contains all PlaceOfInterest with the same place
     */
    public void registerPlaceInProximity(PlaceInProximity placeInProximity) {
        // Each place added here joins the consumer that receives all ranging results from
        // beaconManager, next to the two range notifiers registered at construction.
        rangeNotifierUnifyConsumer.registerPlaceInProximity(placeInProximity);
    }

    /**
     * Allows to add a MonitorNotifier in the internal manager
     *
     * @param monitorNotifier : a class extending MonitorNotifier
     */
    public void addMonitorNotifier(MonitorNotifier monitorNotifier) {
        // Goes straight to beaconManager, where the ranging manager was already added as a monitor
        // notifier at construction.
        beaconManager.addMonitorNotifier(monitorNotifier);
    }


    /**
     * Allows to remove a MonitorNotifier from the internal manager
     *
     * @param monitorNotifier : the monitorNotifier added to remove
     */
    public boolean removeMonitorNotifier(MonitorNotifier monitorNotifier) {
        // Returns beaconManager's own answer, so the result tells whether that manager removed the
        // notifier.
        return beaconManager.removeMonitorNotifier(monitorNotifier);
    }

    /**
     * Update all related beaconDetection components given a holder containing all parameters
     */
    @Override
    public void updateParameters(@NonNull BeaconDetectionParameter beaconDetectionParameter) {
        // Each part is optional: a null part leaves that component's current settings untouched,
        // and the present parts are applied in this order.
        if (beaconDetectionParameter.getUuids() != null) {
            beaconRegionManager.updateParameters(beaconDetectionParameter.getUuids());
        }
        if (beaconDetectionParameter.getBackgroundConsumerParameter() != null) {
            rangeNotifierInBackground.updateParameters(beaconDetectionParameter.getBackgroundConsumerParameter());
        }
        if (beaconDetectionParameter.getBeaconsToMonitorParameter() != null) {
            beaconsToMonitorInBackground.updateParameters(beaconDetectionParameter.getBeaconsToMonitorParameter());
        }
        if (beaconDetectionParameter.getScanningParameter() != null) {
            beaconManager.updateParameters(beaconDetectionParameter.getScanningParameter());
        }
        if (beaconDetectionParameter.getRangingBgFgParameter() != null) {
            // The background/foreground ranging parameters go to the service connector rather than
            // to the ranging manager.
            beaconServiceConnector.updateParameters(beaconDetectionParameter.getRangingBgFgParameter());
        }
        // When authorised, the lifecycle callbacks are registered and the connector starts at
        // once; otherwise the callbacks are unregistered, which also turns auto-start off after it
        // was on.
        if (beaconDetectionParameter.isAutoStartAuthorised()) {
            application.registerActivityLifecycleCallbacks(automaticStarting);
            Log.d(TAG, "start beaconServiceConnector");
            beaconServiceConnector.start();
        } else {
            application.unregisterActivityLifecycleCallbacks(automaticStarting);
        }
    }


    ///////////////////////////////////////// LISTENERS... ///////////////////////////////////////////

    @Override
    public void onPermissionUpdate(List<PermissionInfo> permissionInfoList) {
        // Only the location permission health check receives permission results.
        locationPermissionErrorManager.onPermissionUpdate(permissionInfoList);
    }

    @Override
    public void onAppInForeground() {
        for (AppStateListener appStateListener : appStateListenerList) {
            appStateListener.onAppInForeground();
        }
    }

    @Override
    public void onAppInBackground() {
        for (AppStateListener appStateListener : appStateListenerList) {
            appStateListener.onAppInBackground();
        }
    }

    @Override
    public void setProximityHealthCheckManager(ProximityHealthCheckManager proximityHealthCheckManager) {
        // The one ProximityHealthCheckManager is given to all three health-check managers.
        for (ProximityHealthCheckManagerRegister proximityHealthCheckManagerRegister : healthCheckManagerRegisterList) {
            proximityHealthCheckManagerRegister.setProximityHealthCheckManager(proximityHealthCheckManager);
        }
    }

    @Override
    public void registerPlaceInProximityInBackground(PlaceInProximityInBackground placeInProximityInBackground) {
        // Called by the constructor for beaconsToMonitorInBackground and also open to other
        // callers.
        rangeNotifierInBackground.registerPlaceInProximityInBackground(placeInProximityInBackground);
    }

    @Override
    public void registerPlaceInProximityInForeground(PlaceInProximityInForeground placeInProximityInForeground) {
        rangeNotifierInForeground.registerPlaceInProximityInForeground(placeInProximityInForeground);

    }

    //////////////////////////////////// INSTANCE AND BUILDER /////////////////////////////////
    private static BeaconDetectionManager beaconDetectionManager;

    /**
     * Class used to instantiate a BeaconDetectionManager with features that can be customized.
     */
    public static class Builder {
        private static final String TAG = "BeaconDetectionBuilder";
        private Context context;
        private BeaconManager beaconManager;
        private BeaconParser beaconParser;
        private DataHolder dataHolder;
        private BluetoothManager bluetoothManager;
        private PermissionChecker permissionChecker;
        private BeaconsToMonitorInBackground<? extends PlaceContent, ? extends PlaceContent> beaconsToMonitorInBackground;

        /**
         * Method used to set the context
         *
         * @param context the application context
         * @return the builder
         */
        public Builder setContext(Context context) {
            this.context = context;
            return this;
        }

        /**
         * Method used to set the beaconManager; if not set create a BeaconManagerAlt
         *
         * @param beaconManager a beaconManager
         * @return the builder
         */
        public Builder setBeaconManager(BeaconManager beaconManager) {
            this.beaconManager = beaconManager;
            return this;
        }

        /**
         * Method used to set the DataHolder
         *
         * @param dataHolder the DataHolder of application
         * @return the builder
         */
        public Builder setDataHolder(DataHolder dataHolder) {
            this.dataHolder = dataHolder;
            return this;
        }

        /**
         * Method used to set the bluetooth manager
         *
         * @param bluetoothManager bluetooth manager
         * @return the builder
         */
        public Builder setBluetoothManager(BluetoothManager bluetoothManager) {
            this.bluetoothManager = bluetoothManager;
            return this;
        }

        /**
         * Method used to set the beaconParser; if not set create a AppleBeaconParser
         *
         * @param beaconParser the parser used to decode the beacon protocol
         * @return the builder
         */
        public Builder setBeaconParser(BeaconParser beaconParser) {
            this.beaconParser = beaconParser;
            return this;
        }

        /**
         * Method used to set the PermissionChecker
         *
         * @param permissionChecker the permissionChecker
         * @return the builder
         */
        public Builder setPermissionChecker(PermissionChecker permissionChecker) {
            this.permissionChecker = permissionChecker;
            return this;
        }

        /**
         * Method used to set the BeaconsToMonitorInBackground
         *
         * @param beaconsToMonitorInBackground the BeaconsToMonitorInBackground
         * @return the builder
         */
        public Builder setBeaconsToMonitorInBackground(BeaconsToMonitorInBackground<? extends PlaceContent, ? extends PlaceContent> beaconsToMonitorInBackground) {
            this.beaconsToMonitorInBackground = beaconsToMonitorInBackground;
            return this;
        }

        /**
         * Method used to build the beaconDetector instance
         *
         * @return BeaconDetectionManager used to listen beacon
         */
        public BeaconDetectionManager build() {
            // A missing beaconManager or beaconParser gets a default, while a missing dataHolder,
            // bluetoothManager, permissionChecker or beaconsToMonitorInBackground throws; these
            // checks run on every call, even when the instance already exists.
            if (beaconManager == null) {
                Log.w(TAG, "no beaconManager, create a default BeaconManagerAlt instance");
                beaconManager = BeaconManagerAlt.initInstance(context);
            }

            if (dataHolder == null) {
                throw new RuntimeException("The DataHolder has not been initialized");
            }

            if (bluetoothManager == null) {
                throw new RuntimeException("The BluetoothHealthCheckManager has not been initialized");
            }

            if (beaconParser == null) {
                Log.w(TAG, "no beaconParser, create a default AppleBeaconParser");
                beaconParser = new AppleBeaconParser();
            }

            if (permissionChecker == null) {
                throw new RuntimeException("The PermissionChecker has not been initialized");
            }

            if (beaconsToMonitorInBackground == null) {
                throw new RuntimeException("The BeaconsToMonitorInBackground has not been initialized");
            }

            if (beaconDetectionManager == null) {
                // Only the first successful build creates the manager; later builds return it
                // unchanged and their settings are ignored. The context is dereferenced and its
                // application context cast to Application, so setContext must be called before
                // this first build.
                beaconDetectionManager = new BeaconDetectionManager((Application) context.getApplicationContext(), dataHolder, beaconManager, beaconParser, bluetoothManager, permissionChecker, beaconsToMonitorInBackground);
            }

            return beaconDetectionManager;
        }
    }

    public static BeaconDetectionManager getInstance() {
        // Throws until some Builder.build call has completed.
        if (beaconDetectionManager == null) {
            throw new RuntimeException("Beacon detection manager Instance must be initialized using the builder");
        }
        return beaconDetectionManager;
    }
}
