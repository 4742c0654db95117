/*
 * Wraps the AltBeacon library's application-wide BeaconManager behind the app's BeaconManager
 * interface, and nearly every method forwards its call unchanged. initInstance must create the
 * single instance before getInstance is used. The constructor takes the library manager and
 * applies default ScanningParameter values read from resources. updateParameters is where scan
 * settings change: it sets the tracking cache, the tracking age, the region exit period, the
 * library log level and the background scan and wait periods. The wrapper also records consumers
 * bound while scheduled scan jobs are enabled, so that isAnyConsumerBound can count them.
 */
package com.zenratec.connectplace.beacondetection.altbeacon;

import android.content.Context;
import android.os.RemoteException;
import android.support.annotation.NonNull;

import org.altbeacon.beacon.BeaconConsumer;
import org.altbeacon.beacon.BeaconParser;
import org.altbeacon.beacon.BleNotAvailableException;
import org.altbeacon.beacon.MonitorNotifier;
import org.altbeacon.beacon.RangeNotifier;
import org.altbeacon.beacon.Region;
import org.altbeacon.beacon.logging.LogManager;
import org.altbeacon.beacon.logging.Loggers;
import org.altbeacon.beacon.service.RangeState;
import org.altbeacon.beacon.service.RangedBeacon;
import org.altbeacon.beacon.service.scanner.NonBeaconLeScanCallback;
import com.zenratec.connectplace.beacondetection.BeaconManager;
import com.zenratec.connectplace.beacondetection.parameterupdater.ScanningParameter;
import com.zenratec.connectplace.common.utils.Logger;

import java.util.Collection;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

public class BeaconManagerAlt implements BeaconManager {

    /**
     * These milliseconds are added to the tracking age to give the region exit period. For
     * example, an age of 5000 gives an exit period of 7000.
     */
    protected int TRACKING_CACHE_EXIT_DELAY = 2000;

    /**
     * initInstance creates this lazily and it is never cleared, and getInstance throws until it is
     * set.
     */
    private static BeaconManagerAlt INSTANCE;
    private org.altbeacon.beacon.BeaconManager beaconManager;
    /**
     * Holds the consumers bound while scheduled scan jobs were enabled. The copy-on-write set lets
     * isEmpty checks run alongside add and remove without locking.
     */
    private final Set<BeaconConsumer> scanJobConsumers = new CopyOnWriteArraySet<>();

    private BeaconManagerAlt(Context context) {
        // Taking the application context keeps the library from holding on to a shorter-lived
        // context such as an activity.
        beaconManager = org.altbeacon.beacon.BeaconManager.getInstanceForApplication(context
                .getApplicationContext());
        // Resource defaults are applied at creation, so tracking age and background periods are
        // set before any consumer binds through this wrapper.
        ScanningParameter defaultScaningParameter = new ScanningParameter(context);
        updateParameters(defaultScaningParameter);

    }

    /**
     * This method must be call in Application class
     *
     * @param context the application context
     */
    public static BeaconManagerAlt initInstance(Context context) {
        // Later calls return the first instance and ignore their context argument.
        if (INSTANCE == null) {
            INSTANCE = new BeaconManagerAlt(context.getApplicationContext());
        }
        return INSTANCE;
    }

    public static BeaconManagerAlt getInstance() {
        // It throws rather than building an instance because no Context is available here to
        // construct one.
        if (INSTANCE == null) {
            throw new RuntimeException(
                    "The BeaconManagerAlt must be initialized in your application class using the init method");
        }
        return INSTANCE;
    }

    @Override
    public void setForegroundScanPeriod(long newScanPeriodMillis) {
        beaconManager.setForegroundScanPeriod(newScanPeriodMillis);

    }

    @Override
    public void setForegroundBetweenScanPeriod(long newScanPeriodMillis) {
        beaconManager.setForegroundBetweenScanPeriod(newScanPeriodMillis);
    }

    @Override
    public void setBackgroundScanPeriod(long newScanPeriodMillis) {
        beaconManager.setBackgroundScanPeriod(newScanPeriodMillis);
    }

    @Override
    public void setBackgroundBetweenScanPeriod(long newScanPeriodMillis) {
        beaconManager.setBackgroundBetweenScanPeriod(newScanPeriodMillis);

    }

    @Override
    public List<BeaconParser> getBeaconParsers() {
        return beaconManager.getBeaconParsers();
    }

    @Override
    public void bind(BeaconConsumer consumer) {
        // With scheduled scan jobs the library connects the consumer at once, from inside bind,
        // so the consumer is counted as bound before.
        if (beaconManager.getScheduledScanJobsEnabled()) {
            scanJobConsumers.add(consumer);
        }
        beaconManager.bind(consumer);

    }

    @Override
    public void unbind(BeaconConsumer consumer) {
        // The consumer is dropped from the local set after the library unbinds it. Removing a
        // consumer that was never added does nothing.
        beaconManager.unbind(consumer);
        scanJobConsumers.remove(consumer);

    }

    @Override
    public boolean isBound(BeaconConsumer consumer) {
        // Answers from the library alone and does not consult scanJobConsumers.
        return beaconManager.isBound(consumer);
    }

    /**
     * The library (2.12.3) answers true only while its service is bound, so never while it scans
     * with scheduled jobs: the consumers bound through this wrapper in that mode count too.
     */
    @Override
    public boolean isAnyConsumerBound() {
        return beaconManager.isAnyConsumerBound() || !scanJobConsumers.isEmpty();
    }

    @Override
    public boolean getScheduledScanJobsEnabled() {
        return beaconManager.getScheduledScanJobsEnabled();
    }

    @Override
    public void setEnableScheduledScanJobs(boolean enabled) {
        // Changing this setting after bind does not update scanJobConsumers, which only records
        // the mode in force at each bind.
        beaconManager.setEnableScheduledScanJobs(enabled);
    }

    @Override
    public void setBackgroundMode(boolean backgroundMode) {
        beaconManager.setBackgroundMode(backgroundMode);
    }

    @Override
    public boolean isBackgroundModeUninitialized() {
        return beaconManager.isBackgroundModeUninitialized();
    }

    @Override
    public void setRangeNotifier(RangeNotifier rangeNotifier) {
        beaconManager.setRangeNotifier(rangeNotifier);

    }

    @Override
    public void addRangeNotifier(RangeNotifier rangeNotifier) {
        beaconManager.addRangeNotifier(rangeNotifier);

    }

    @Override
    public boolean removeRangeNotifier(RangeNotifier rangeNotifier) {
        return beaconManager.removeRangeNotifier(rangeNotifier);
    }

    @Override
    public void removeAllRangeNotifiers() {
        beaconManager.removeAllRangeNotifiers();

    }

    @Override
    public void setMonitorNotifier(MonitorNotifier monitorNotifier) {
        beaconManager.setMonitorNotifier(monitorNotifier);
    }

    @Override
    public void addMonitorNotifier(MonitorNotifier monitorNotifier) {
        beaconManager.addMonitorNotifier(monitorNotifier);

    }

    @Override
    public boolean removeMonitoreNotifier(MonitorNotifier monitorNotifier) {
        return beaconManager.removeMonitoreNotifier(monitorNotifier);
    }

    @Override
    public boolean removeMonitorNotifier(MonitorNotifier monitorNotifier) {
        return beaconManager.removeMonitorNotifier(monitorNotifier);
    }

    @Override
    public void removeAllMonitorNotifiers() {
        beaconManager.removeAllMonitorNotifiers();
    }

    @Override
    public void setRegionStatePeristenceEnabled(boolean enabled) {
        beaconManager.setRegionStatePeristenceEnabled(enabled);
    }

    @Override
    public void setRegionStatePersistenceEnabled(boolean enabled) {
        beaconManager.setRegionStatePersistenceEnabled(enabled);
    }

    @Override
    public void requestStateForRegion(Region region) {
        beaconManager.requestStateForRegion(region);

    }

    @Override
    public void startRangingBeaconsInRegion(Region region) throws RemoteException {
        beaconManager.startRangingBeaconsInRegion(region);

    }

    @Override
    public void stopRangingBeaconsInRegion(Region region) throws RemoteException {
        beaconManager.stopRangingBeaconsInRegion(region);

    }

    @Override
    public void startMonitoringBeaconsInRegion(Region region) throws RemoteException {
        beaconManager.startMonitoringBeaconsInRegion(region);

    }

    @Override
    public void stopMonitoringBeaconsInRegion(Region region) throws RemoteException {
        beaconManager.stopMonitoringBeaconsInRegion(region);

    }

    @Override
    public void updateScanPeriods() throws RemoteException {
        beaconManager.updateScanPeriods();
    }

    @Override
    public MonitorNotifier getMonitoringNotifier() {
        return beaconManager.getMonitoringNotifier();
    }

    @Override
    public Set<MonitorNotifier> getMonitoringNotifiers() {
        return beaconManager.getMonitoringNotifiers();
    }

    @Override
    public RangeNotifier getRangingNotifier() {
        return beaconManager.getRangingNotifier();
    }

    @Override
    public Set<RangeNotifier> getRangingNotifiers() {
        return beaconManager.getRangingNotifiers();
    }

    @Override
    public Collection<Region> getMonitoredRegions() {
        return beaconManager.getMonitoredRegions();
    }

    @Override
    public Collection<Region> getRangedRegions() {
        return beaconManager.getRangedRegions();
    }

    @Override
    public boolean checkAvailability() throws BleNotAvailableException {
        return false;
    }

    @Override
    public void setMaxTrackingAge(int maxTrackingAge) {
        beaconManager.setMaxTrackingAge(maxTrackingAge);
    }

    @Override
    public NonBeaconLeScanCallback getNonBeaconLeScanCallback() {
        return beaconManager.getNonBeaconLeScanCallback();
    }

    @Override
    public void setNonBeaconLeScanCallback(NonBeaconLeScanCallback newCallback) {
        beaconManager.setNonBeaconLeScanCallback(newCallback);
    }

    @Override
    public void configureTrackingAge(int maxTrackingAge) {
        // These three calls change static library settings, so they reach every ranging and
        // monitoring user in the process and not only this wrapper. The exit period is the
        // tracking age plus TRACKING_CACHE_EXIT_DELAY, so it always outlasts the age by that
        // delay. For example, 5000 becomes 7000.
        RangeState.setUseTrackingCache(true);
        RangedBeacon.setMaxTrackinAge(maxTrackingAge);
        org.altbeacon.beacon.BeaconManager.setRegionExitPeriod(maxTrackingAge + TRACKING_CACHE_EXIT_DELAY);
    }

    @Override
    public void updateParameters(@NonNull final ScanningParameter scanningParameter) {

        // Only the background periods come from the parameter, and the foreground periods keep
        // whatever was last set. The library applies new periods to a running scan only after
        // updateScanPeriods is called.
        configureTrackingAge(scanningParameter.getMaxTrackingAge());
        // The log level is re-read from Logger.isDebuggable on every update, including the first
        // one made from the constructor, and not from the parameter.
        configLogLevel(Logger.isDebuggable());
        setBackgroundScanPeriod(scanningParameter.getScanningPeriodParameter().getScanningPeriod());
        setBackgroundBetweenScanPeriod(scanningParameter.getScanningPeriodParameter().getWaitingPeriod());
    }

    private void configLogLevel(boolean isDebug) {
        // When debuggable, library logs go to a logger that keeps warnings. Otherwise the empty
        // logger drops them all. Verbose logging is off in both branches.
        if (isDebug) {
            LogManager.setLogger(Loggers.warningLogger());
            LogManager.setVerboseLoggingEnabled(false);
        } else {
            LogManager.setLogger(Loggers.empty());
            LogManager.setVerboseLoggingEnabled(false);
        }
    }

}
