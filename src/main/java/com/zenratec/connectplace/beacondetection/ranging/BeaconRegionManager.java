/*
 * Keeps a set of UUID regions built from UUID strings and starts or stops AltBeacon ranging and
 * monitoring on them through the BeaconManager; it also monitors single-beacon regions.
 * updateParameters reconciles the stored set with a new list: removed regions are stopped and new
 * ones started, but only for an activity whose in-progress flag is set. The start and stop methods
 * toggle those flags and loop over every stored region. Library calls are made only when a
 * consumer is bound or scheduled scan jobs are enabled (UUID monitoring start and stop need a
 * bound consumer); otherwise the call is logged and skipped.
 */
package com.zenratec.connectplace.beacondetection.ranging;

import android.os.RemoteException;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.VisibleForTesting;
import android.text.TextUtils;

import org.altbeacon.beacon.Beacon;
import org.altbeacon.beacon.Identifier;
import org.altbeacon.beacon.Region;
import com.zenratec.connectplace.beacondetection.BeaconManager;
import com.zenratec.connectplace.common.utils.Logger;
import com.zenratec.connectplace.common.utils.ParameterUpdater;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * monitor and range region corresponding to a beacon id or to a Exchange uuid
 */
public class BeaconRegionManager implements ParameterUpdater<List<String>> {
    private static final String TAG = "BeaconRegionManager";
    /**
     * Prefix of UUID region unique IDs; RangeNotifierUnifyConsumer matches ranging callbacks
     * against it, and its trailing dot separates it from the UUID.
     */
    public static String UUID_NAME = "com.zenratec.connectplace.beacon.region.uuid.";
    /**
     * Prefix of single-beacon region IDs; formatBeaconRegionUniqueId appends a dot plus each
     * identifier.
     */
    public static String BEACON_NAME = "com.zenratec.connectplace.beacon.region.beacon";

    private final BeaconManager beaconManager;
    /**
     * Copy-on-write so that updateParameters can remove entries while iterating: the loop walks a
     * snapshot and does not throw ConcurrentModificationException. getUuidRegions returns this
     * live set.
     */
    private final Set<Region> uuidRegions;
    //tells whether newly added uuid regions must also be monitored or ranged
    private boolean monitoringUuidsInProgress;
    /**
     * Set by startRangingInUuidRegions even when some regions fail to start, and cleared only by
     * stopRangingInUuidRegions.
     */
    private boolean rangingUuidsInProgress;

    public BeaconRegionManager(BeaconManager beaconManager) {
        this.beaconManager = beaconManager;
        this.uuidRegions = new CopyOnWriteArraySet<>();
    }

    public Set<Region> getUuidRegions() {
        return uuidRegions;
    }

    @VisibleForTesting
    protected boolean isRangingUuidsInProgress() {
        return rangingUuidsInProgress;
    }

    @VisibleForTesting
    protected boolean isMonitoringUuidsInProgress() {
        return monitoringUuidsInProgress;
    }

    @Override
    public synchronized void updateParameters(@NonNull List<String> uuids) {
        // Starts with every requested uuid; those that already have a stored region are removed
        // below, leaving only new ones. Example: stored A and B with input [B, C] stops and drops
        // A, keeps B and creates C.
        final List<String> uuidsToAdd = new ArrayList<>(uuids);
        for (Region uuidRegion: uuidRegions) {
            // Ends up holding the requested uuid found in this region's ID, or stays null when
            // none is found.
            String uuidToDelete = null;
            for(String uuid: uuids) {
                // Substring test against the unique ID, which is UUID_NAME followed by the uuid
                // string.
                if(uuidRegion.getUniqueId().contains(uuid)) {
                    uuidToDelete = uuid;
                    break;
                }
            }
            //uuid needs to be removed
            if(TextUtils.isEmpty(uuidToDelete)) {
                Logger.d(TAG, "remove, stop ranging, and stop monitoring on uuid %s", uuidToDelete);
                uuidRegions.remove(uuidRegion);
                // The region leaves the set in any case; only the library calls depend on a bound
                // consumer or enabled scan jobs.
                if(beaconManager.isAnyConsumerBound() || beaconManager.getScheduledScanJobsEnabled()) {
                    stopRangingOrMonitoringOfRegion(uuidRegion);
                } else {
                    Logger.e(TAG, "No consumer bound - strange, normally is BeaconServiceConnector must have been bound -> we don't try to update the monitoring or ranging regions");
                }
            } else {
                // Removes one occurrence only, so a uuid listed twice still reaches the add loop
                // once.
                uuidsToAdd.remove(uuidToDelete);
            }
        }

        for(String uuidToAdd: uuidsToAdd) {
            Region uuidRegion = createUuidRegion(uuidToAdd);
            // Null when the uuid string cannot be parsed as an identifier; that uuid is skipped.
            if(uuidRegion == null) {
                Logger.e(TAG, "impossible to create region for uuid %s", uuidToAdd);
            } else {
                Logger.d(TAG, "add and start ranging on uuid %s", uuidToAdd);
                uuidRegions.add(uuidRegion);
                // Started at once when a consumer is bound or, as for ranging, scan jobs are on:
                // ranging may already be in progress (foreground came before the setup), and
                // startRangingInUuidRegions then skips it. Otherwise the region is only stored, and
                // the start calls later cover it, since they iterate every stored region.
                if(beaconManager.isAnyConsumerBound() || beaconManager.getScheduledScanJobsEnabled()) {
                    startRangingOrMonitoringForNewRegion(uuidRegion);
                }
            }
        }
    }

    /**
     * Each stop is guarded by its own flag and try block, so a failing ranging stop still lets
     * monitoring be stopped.
     */
    private void stopRangingOrMonitoringOfRegion(Region uuidRegion) {
        try {
            if(rangingUuidsInProgress) {
                beaconManager.stopRangingBeaconsInRegion(uuidRegion);
            }
        } catch (RemoteException e) {
            Logger.e(e, TAG, "impossible to stop ranging in uuid %s", uuidRegion.getUniqueId());
        }

        try {
            if (monitoringUuidsInProgress) {
                beaconManager.stopMonitoringBeaconsInRegion(uuidRegion);
            }
        } catch (RemoteException e) {
            Logger.e(e, TAG, "impossible to stop monitoring in uuid %s", uuidRegion.getUniqueId());
        }
    }

    /**
     * Mirrors stopRangingOrMonitoringOfRegion: each activity starts only if its flag is set, and
     * each has its own error handling.
     */
    private void startRangingOrMonitoringForNewRegion(Region uuidRegion) {
        try {
            if(rangingUuidsInProgress) {
                beaconManager.startRangingBeaconsInRegion(uuidRegion);
            }
        } catch (RemoteException e) {
            Logger.e(e, TAG, "impossible to start ranging in uuid %s", uuidRegion.getUniqueId());
        }

        try {
            if(monitoringUuidsInProgress) {
                beaconManager.startMonitoringBeaconsInRegion(uuidRegion);
            }
        } catch (RemoteException e) {
            Logger.e(e, TAG, "impossible to start monitoring in uuid %s", uuidRegion.getUniqueId());
        }
    }

    public synchronized void startRangingInUuidRegions() {
        Logger.d(TAG, "startRangingInUuidRegions - lib can start ConsumerBound: %b / ScanJobs: %b / rangingInProgress: %b"
                , beaconManager.isAnyConsumerBound()
                ,beaconManager.getScheduledScanJobsEnabled()
                , rangingUuidsInProgress);
        // A second call while ranging is a no-op, so regions are not started twice. When the
        // library is unavailable the flag stays false, so a later call can retry.
        if ((beaconManager.isAnyConsumerBound() || beaconManager.getScheduledScanJobsEnabled()) && !rangingUuidsInProgress) {
            Logger.d(TAG, "startRangingInUuidRegions %s", uuidRegions);
            // Set before the loop and kept even if a region fails to start.
            rangingUuidsInProgress = true;
            for (Region uuidRegion : uuidRegions) {
                try {
                    beaconManager.startRangingBeaconsInRegion(uuidRegion);
                } catch (RemoteException e) {
                    Logger.e(e, TAG, "impossible to start ranging in uuid %s", uuidRegion.getUniqueId());
                }
            }
        } else
            Logger.e(TAG, "No consumer bound yet bound - bluetooth Off ? Location permission not enable ? -> we don't start the ranging");
    }

    public synchronized void stopRangingInUuidRegions() {
        // No in-progress check: every stored region is stopped on each call.
        if (beaconManager.isAnyConsumerBound() || beaconManager.getScheduledScanJobsEnabled()) {
            rangingUuidsInProgress = false;
            Logger.d(TAG, "stopRangingInUuidsRegions %s", uuidRegions);
            for (Region uuidRegion : uuidRegions) {
                try {
                    beaconManager.stopRangingBeaconsInRegion(uuidRegion);
                } catch (RemoteException e) {
                    Logger.e(e, TAG, "impossible to stop ranging in uuid %s", uuidRegion.getUniqueId());
                }
            }
        } else
            Logger.e(TAG, "No consumer bound yet bound - bluetooth Off ? Location permission not enable ? -> we don't stop the ranging");
    }

    public synchronized void startMonitoringInUuidRegions() {
        // Unlike ranging, monitoring requires a bound consumer; enabled scan jobs alone are not
        // enough.
        if (beaconManager.isAnyConsumerBound() && !monitoringUuidsInProgress) {
            monitoringUuidsInProgress = true;
            for (Region uuidRegion : uuidRegions) {
                try {
                    beaconManager.startMonitoringBeaconsInRegion(uuidRegion);
                } catch (RemoteException e) {
                    Logger.e(e, TAG, "impossible to start ranging in uuid %s", uuidRegion.getUniqueId());
                }
            }
        } else
            Logger.e(TAG, "No consumer bound yet bound - bluetooth Off ? Location permission not enable ?  -> we don't start the monitoring");
    }

    public synchronized void stopMonitoringInUuidRegions() {
        // Clears the flag and stops every stored region, whether or not monitoring was started.
        if (beaconManager.isAnyConsumerBound()) {
            monitoringUuidsInProgress = false;
            for (Region uuidRegion : uuidRegions) {
                try {
                    beaconManager.stopMonitoringBeaconsInRegion(uuidRegion);
                } catch (RemoteException e) {
                    Logger.e(e, TAG, "impossible to stop monitoring in uuid %s", uuidRegion.getUniqueId());
                }
            }
        } else
            Logger.e(TAG, "No consumer bound yet bound - bluetooth Off ? Location permission not enable ?  -> we don't stop the monitoring");
    }

    /**
     * The region carries all of the beacon's identifiers, so it matches only beacons with those
     * same identifiers.
     */
    public void startMonitoringInBeaconRegion(Beacon beacon) {
        if(createBeaconRegion(beacon) == null) {
            Logger.e(TAG, "impossible to start monitoring the region for beacon %s", beacon);
        } else {
            startMonitoringInRegion(createBeaconRegion(beacon));
        }
    }

    public void stopMonitoringInBeaconRegion(Beacon beacon) {
        if(createBeaconRegion(beacon) == null) {
            Logger.e(TAG, "impossible to start monitoring the region for beacon %s", beacon);
        } else {
            stopMonitoringInRegion(createBeaconRegion(beacon));
        }
    }

    public void startMonitoringInRegion(Region region) {
        if (beaconManager.isAnyConsumerBound()) {
            try {
                // Skips a region that the library already reports as monitored, so monitoring is
                // not started on it again.
                if (!beaconManager.getMonitoredRegions().contains(region)) {
                    beaconManager.startMonitoringBeaconsInRegion(region);
                }
            } catch (RemoteException e) {
                Logger.e(e, TAG, "impossible to start monitoring the region %s", region.getUniqueId());
            }
        } else
            Logger.e(TAG, "No consumer bound yet bound - bluetooth Off ? Location permission not enable ? -> the monitoring does not start");
    }

    /**
     * Unlike startMonitoringInRegion, there is no monitored-region check here.
     */
    public void stopMonitoringInRegion(Region region) {
        if (beaconManager.isAnyConsumerBound()) {
            try {
                beaconManager.stopMonitoringBeaconsInRegion(region);
            } catch (RemoteException e) {
                Logger.e(e, TAG, "impossible to stop monitoring the region %s", region.getUniqueId());
            }
        } else
            Logger.e(TAG, "No consumer bound yet bound - bluetooth Off ? Location permission not enable ?  -> the monitoring does not stop");
    }

    @Nullable
    @VisibleForTesting
    public Region createUuidRegion(String uuid) {
        Region region = null;
        try {
            // Only the first identifier is set; null second and third identifiers let the region
            // match any value for them. Identifier.parse throws IllegalArgumentException for a
            // string it cannot parse, and the catch turns that into a null result.
            region = new Region(UUID_NAME + uuid, Identifier.parse(uuid), null, null);
        } catch (IllegalArgumentException exception) {
            Logger.e(exception, TAG, "impossible to create a region associated to the uuid %s", uuid);
        }
        return region;
    }

    @VisibleForTesting
    public Region createBeaconRegion(Beacon beacon) {
        String uniqueId = formatBeaconRegionUniqueId(beacon);
        // The unique ID and the identifiers both come from the beacon, so the same beacon always
        // yields the same ID.
        return new Region(uniqueId, beacon.getIdentifiers());
    }

    @VisibleForTesting
    protected String formatBeaconRegionUniqueId(Beacon beacon) {
        // Example: a beacon with identifiers i1, i2 and i3 gives BEACON_NAME + ".i1.i2.i3", using
        // each Identifier's toString.
        StringBuilder regionUniqueId = new StringBuilder(BEACON_NAME);

        for (Identifier identifier : beacon.getIdentifiers()) {
            regionUniqueId.append('.');
            regionUniqueId.append(identifier);
        }
        return regionUniqueId.toString();
    }

    public boolean isUuidRegion(Region region) {
        // Prefix test against the same constant that createUuidRegion prepends.
        return region.getUniqueId().startsWith(UUID_NAME);
    }

    public boolean isBeaconRegion(Region region) {
        return region.getUniqueId().startsWith(BEACON_NAME);
    }
}
