/*
 * Controls monitoring and ranging of the UUID regions according to the beacon service connection
 * and the foreground or background state of the app. It works through BeaconRegionManager and
 * switches the scan mode through BeaconScanningModeManager. Connecting starts UUID monitoring,
 * plus ranging when in the foreground; unbindService stops both. In the background, ranging stays
 * off until a region enter or exit event calls startRangingInBackground, which first runs the
 * optional BackgroundRangingConsumer hook; stopRangingInBackground turns ranging off again. The
 * region and app-state callbacks are synchronized because they share the isInBackground and
 * startRangingInBackground flags.
 */
package com.zenratec.connectplace.beacondetection.ranging;

import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.support.annotation.VisibleForTesting;

import org.altbeacon.beacon.BeaconConsumer;
import org.altbeacon.beacon.MonitorNotifier;
import org.altbeacon.beacon.Region;
import com.zenratec.connectplace.beacondetection.scanning.BeaconScanningModeManager;
import com.zenratec.connectplace.common.utils.Logger;
import com.zenratec.connectplace.common.utils.appstate.AppStateListener;

/**
 * Class linked with Beacons lifecycle. Controls the monitoring and the ranging of the beacon regions
 * in foreground and in background.
 */
public class RangingManagerBgFg implements AppStateListener, BeaconConsumer, MonitorNotifier, BackgroundRangingStopper {

    private static final String TAG = "RangingManagerBgFg";

    // true once the uuid regions are monitored after the beacon service connection
    private boolean isConnect;

    /**
     * Starts false, so before any app-state callback the object acts as if the app were in the
     * foreground, and onBeaconServiceConnect also starts ranging.
     */
    private boolean isInBackground;
    /**
     * True once background ranging has been started in the current background period.
     * onAppInBackground resets it.
     */
    private boolean startRangingInBackground;

    private BeaconScanningModeManager beaconScanningModeManager;
    private BeaconRegionManager beaconRegionManager;
    private BackgroundRangingConsumer backgroundRangingConsumer;

    private boolean isBackgroundRangingEnabled;

    /**
     * Constructor
     *
     * @param beaconScanningModeManager Beacon scanning mode manager, use for changing the beacon scanning mode.
     * @param beaconRegionManager       Beacon region manager, use for start ranging and monitoring beacons regions.
     * @param backgroundRangingConsumer Custom function executed when ranging in background.
     */
    public RangingManagerBgFg(BeaconScanningModeManager beaconScanningModeManager, BeaconRegionManager beaconRegionManager, BackgroundRangingConsumer backgroundRangingConsumer) {
        this.beaconScanningModeManager = beaconScanningModeManager;
        this.beaconRegionManager = beaconRegionManager;
        this.backgroundRangingConsumer = backgroundRangingConsumer;
        isBackgroundRangingEnabled = false;
    }

    @VisibleForTesting
    protected boolean isInBackground() {
        return isInBackground;
    }

    @Override
    public void onBeaconServiceConnect() {
        Logger.d(TAG, "onBeaconServiceConnect - is connect: %b", isConnect);

        // The guard makes repeated connect callbacks start monitoring only once, until
        // unbindService clears isConnect.
        if (!isConnect) {
            Logger.d(TAG, "onBeaconServiceConnect - Start monitoring uuid regions");
            beaconRegionManager.startMonitoringInUuidRegions();

            if (!isInBackground) {
                Logger.d(TAG, "onBeaconServiceConnect - Start ranging uuid regions");
                beaconRegionManager.startRangingInUuidRegions();
            }

            isConnect = true;
        }
    }

    @Override
    public Context getApplicationContext() {
        throw new IllegalAccessError("Must not be called -  the applicationContext is only required by the BeaconServiceConnector");
    }

    /**
     * {@inheritDoc}
     *
     * Stops the monitoring and the ranging of the uuid regions if they were started.
     */
    @Override
    public void unbindService(ServiceConnection mConnection) {
        Logger.d(TAG, "unbindService - is connenct: %b", isConnect);

        if (isConnect) {
            Logger.d(TAG, "unbindService - Stop monitoring and ranging uuid regions");
            beaconRegionManager.stopMonitoringInUuidRegions();
            beaconRegionManager.stopRangingInUuidRegions();

            isConnect = false;
        }
    }

    @Override
    public boolean bindService(Intent intent, ServiceConnection serviceConnection, int i) {
        // Binds nothing and always reports success.
        return true;
    }

    /**
     * Only the first call in a background period runs the hook, switches to active scanning and
     * starts ranging. Later calls only set isBackgroundRangingEnabled.
     */
    private synchronized void startRangingInBackground() {
        isBackgroundRangingEnabled = true;

        if (!startRangingInBackground) {

            // Execute custom code (useful for others services).
            if (backgroundRangingConsumer != null) {
                backgroundRangingConsumer.beforeStartingBackgroundRanging();
            }

            startRangingInBackground = true;
            beaconScanningModeManager.activateActiveScanningMode();
            beaconRegionManager.startRangingInUuidRegions();
        }
    }

    @Override
    public synchronized void stopRangingInBackground() {
        isBackgroundRangingEnabled = false;

        // Acts only in the background after startRangingInBackground has run. In the foreground,
        // the ranging started by onAppInForeground keeps running.
        if (startRangingInBackground && isInBackground) {
            startRangingInBackground = false;
            beaconScanningModeManager.activatePassiveScanningMode();
            beaconRegionManager.stopRangingInUuidRegions();
        }
    }

    @Override
    public synchronized void didEnterRegion(Region region) {
        Logger.d(TAG, "enter region: %s, mode: %s", region.getUniqueId(), isInBackground ? "background" : "foreground");

        if (isInBackground) {
            // Entering a UUID region starts background ranging; entering any other region does
            // not.
            if (beaconRegionManager.isUuidRegion(region)) {
                Logger.d(TAG, "Launch ranging in BG when entering in a UUID region");
                startRangingInBackground();
            }
        }
    }

    @Override
    public synchronized void didExitRegion(Region region) {
        Logger.d(TAG, "exit region: %s, mode: %s", region.getUniqueId(), isInBackground ? "background" : "foreground");

        if (isInBackground) {
            // On exit, either a UUID region or a beacon region starts background ranging, unlike
            // entry, which needs a UUID region.
            if (beaconRegionManager.isUuidRegion(region) || beaconRegionManager.isBeaconRegion(region)) {
                Logger.d(TAG, "Launch ranging in BG when exit from a region");
                startRangingInBackground();
            } else {
                Logger.d(TAG, "exit from a region not created by Zenratec - no ranging launched");
            }
        }

        // Runs in both foreground and background, so a beacon region stops being monitored after
        // its first exit event.
        if (beaconRegionManager.isBeaconRegion(region)) {
            Logger.d(TAG, "stop monitoring region %s", region.getUniqueId());
            beaconRegionManager.stopMonitoringInRegion(region);
        }
    }

    @Override
    public void didDetermineStateForRegion(int i, Region region) {
        // not relevant
    }

    @Override
    public synchronized void onAppInForeground() {
        Logger.d(TAG, "onAppInForeground");

        // Active scanning and UUID ranging restart here whatever the background ranging state was.
        beaconScanningModeManager.activateActiveScanningMode();
        beaconRegionManager.startRangingInUuidRegions();
        isInBackground = false;
    }

    @Override
    public synchronized void onAppInBackground() {
        Logger.d(TAG, "onAppInBackground");

        beaconScanningModeManager.activatePassiveScanningMode();
        beaconRegionManager.stopRangingInUuidRegions();
        isInBackground = true;
        // Resetting the flag lets the next region event in this background period start ranging
        // again.
        startRangingInBackground = false;
    }
}
