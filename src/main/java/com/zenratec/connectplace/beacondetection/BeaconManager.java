package com.zenratec.connectplace.beacondetection;

import android.annotation.TargetApi;
import android.os.RemoteException;

import org.altbeacon.beacon.BeaconConsumer;
import org.altbeacon.beacon.BeaconParser;
import org.altbeacon.beacon.BleNotAvailableException;
import org.altbeacon.beacon.MonitorNotifier;
import org.altbeacon.beacon.RangeNotifier;
import org.altbeacon.beacon.Region;
import org.altbeacon.beacon.service.scanner.NonBeaconLeScanCallback;
import com.zenratec.connectplace.beacondetection.parameterupdater.ScanningParameter;
import com.zenratec.connectplace.common.utils.ParameterUpdater;

import java.util.Collection;
import java.util.List;
import java.util.Set;

/**
 * Also a ParameterUpdater for ScanningParameter, so an implementation must accept scanning
 * settings through that contract as well as through the setters below.
 */
public interface BeaconManager extends ParameterUpdater<ScanningParameter> {

    void configureTrackingAge(int maxTrackingAge);

    Collection<Region> getMonitoredRegions();

    /**
     * The final modifier on an interface parameter has no effect on implementations.
     */
    void setNonBeaconLeScanCallback(final NonBeaconLeScanCallback callback);

    /**
     * Binds an application to receive monitoring and ranging notifications.
     */
    void bind(BeaconConsumer consumer);


    /**
     * Unbind an application from the service.
     */
    void unbind(BeaconConsumer consumer);

    /**
     * Tells you if the passed BeaconConsumer is bound to the service or not.
     *
     * @param consumer the BeaconConsumer to check for binding status
     * @return true if it is bound
     */
    boolean isBound(BeaconConsumer consumer);

    /**
     * Tells you if any BeaconConsumers at all are bound to the service or not.
     *
     * @return true if any are bound
     */
    boolean isAnyConsumerBound();

    /**
     * Sets the scan period that applies when the android device is in the foreground.
     *
     * @param time milliseconds
     */
    void setForegroundScanPeriod(long time);

    /**
     * Sets the wait interval between scan periods that applies when the android device is in the background.
     *
     * @param time milliseconds
     */
    void setBackgroundBetweenScanPeriod(long time);

    /**
     * Sets the wait interval between scan periods that applies when the android device is in the foreground.
     *
     * @param time milliseconds
     */
    void setForegroundBetweenScanPeriod(long time);

    /**
     * Sets the scan period that applies when the android device is in the background.
     *
     * @param time milliseconds
     */
    void setBackgroundScanPeriod(long time);

    /**
     * Add an object to get beacon ranging callbacks.
     */
    void addRangeNotifier(RangeNotifier notifier);

    /**
     * Stop an object from getting ranging callbacks
     */
    boolean removeRangeNotifier(RangeNotifier notifier);

    /**
     * add an object to get beacon monitoring callbacks
     */
    void addMonitorNotifier(MonitorNotifier notifier);

    /**
     * Stop an object from getting monitoring callbacks
     */
    boolean removeMonitorNotifier(MonitorNotifier notifier);

    /**
     * Returned as a Set, so a notifier appears here at most once.
     */
    Set<MonitorNotifier> getMonitoringNotifiers();

    /**
     * Returned as a Set, so a notifier appears here at most once.
     */
    Set<RangeNotifier> getRangingNotifiers();

    /**
     * Puts the ranging implementation into or out of background mode.
     *
     * @param backgroundMode True to use background mode, false for foreground mode
     */
    void setBackgroundMode(boolean backgroundMode);

    /**
     * Indicates whether the background mode has not been set yet.
     */
    boolean isBackgroundModeUninitialized();

    /**
     * Unlike the start and stop methods below, this declares no RemoteException, so a failure
     * cannot reach the caller as that checked exception.
     */
    void requestStateForRegion(Region region);

    @TargetApi(18)
    void startRangingBeaconsInRegion(Region region) throws RemoteException;

    @TargetApi(18)
    void stopRangingBeaconsInRegion(Region region) throws RemoteException;

    @TargetApi(18)
    void startMonitoringBeaconsInRegion(Region region) throws RemoteException;

    @TargetApi(18)
    void stopMonitoringBeaconsInRegion(Region region) throws RemoteException;

    /**
     * The period setters above take milliseconds and declare nothing; this is the call that can
     * fail with RemoteException.
     */
    @TargetApi(18)
    void updateScanPeriods() throws RemoteException;

    /**
     * Check whether Bluetooth LE hardware is available on this Android device.
     * @return true if LE is available, false if not
     * @throws BleNotAvailableException if LE is not available.
     */
    @TargetApi(18)
    boolean checkAvailability() throws BleNotAvailableException;

    /**
     * Get the currently ranged beacon regions.
     * @return A Collection of {@link Region} objects
     */
    Collection<Region> getRangedRegions();

    /**
     * Enables or disables scheduled job scanning.
     *
     * @param enabled
     */
    void setEnableScheduledScanJobs(boolean enabled);

    boolean getScheduledScanJobsEnabled();

    /**
     * Add an object to get beacon ranging callbacks.
     * @param notifier
     *
     * Deprecated.
     * please use addRangeNotifier/removeRangeNotifier.
     */
    @Deprecated
    void setRangeNotifier(RangeNotifier notifier);

    /**
     * @see #getRangingNotifiers
     * @deprecated
     */
    @Deprecated
    RangeNotifier getRangingNotifier();

    /**
     * add an object to get beacon monitoring callbacks
     * @param notifier
     *
     * Deprecated.
     * please use addMonitorNotifier/removeMonitorNotifier.
     */
    @Deprecated
    void setMonitorNotifier(MonitorNotifier notifier);

    /**
     * @see #getMonitoringNotifiers
     * @deprecated
     */
    @Deprecated
    MonitorNotifier getMonitoringNotifier();

    /**
     * Deprecated method.  Please use setRegionStatePersistenceEnabled
     *
     * @see #setRegionStatePersistenceEnabled
     * @deprecated
     */
    @Deprecated
    void setRegionStatePeristenceEnabled(boolean regionStatePersistenceEnabled);

    /**
     * Enables or disables region state saving.
     * @param regionStatePersistenceEnabled
     */
    void setRegionStatePersistenceEnabled(boolean regionStatePersistenceEnabled);

    /**
     * Deprecated method.  Please use removeMonitorNotifier
     *
     * @see #removeMonitorNotifier
     * @deprecated
     */
    @Deprecated
    boolean removeMonitoreNotifier(MonitorNotifier notifier);

    /**
     * Returns the callback that receives non-beacon LE scan results.
     */

    NonBeaconLeScanCallback getNonBeaconLeScanCallback();

    /**
     * Returned as a List, so the order of parsers is part of the contract.
     */
    List<BeaconParser> getBeaconParsers();

    void setMaxTrackingAge(int maxTrackingAge);

    void removeAllMonitorNotifiers();

    void removeAllRangeNotifiers();

}
