/*
 * Acts as a rate fuse on location updates. updateFuseState counts updates and sums the time gaps
 * between consecutive ones. It trips when the count has reached maxAuthorizedUpdates before the
 * summed gaps reach an hour, and stays tripped until an hour of clock time after the trip.
 * Counters, the flag and the timestamp are persisted through the DataHolder after each counted
 * update or reset, while previousLocationResult and the callbacks live only in memory.
 * GeoPlaceSelector feeds locations in and reads isFuseActivated to force no-power accuracy.
 */
package com.zenratec.connectplace.geodetection.location;

import android.support.annotation.NonNull;
import android.support.annotation.VisibleForTesting;

import com.zenratec.connectplace.common.utils.ParameterUpdater;
import com.zenratec.connectplace.common.utils.dataholder.DataHolder;
import com.zenratec.connectplace.geodetection.model.Clock;
import com.zenratec.connectplace.geodetection.model.LocationResult;
import com.zenratec.connectplace.geodetection.model.interfaces.FuseActivationCallback;
import com.zenratec.connectplace.geodetection.model.interfaces.FuseActivationCallbackRegister;
import com.zenratec.connectplace.geodetection.model.parameters.FuseLocationsManagerParameter;

import java.util.ArrayList;
import java.util.List;

public class FuseLocationsManager implements FuseActivationCallbackRegister, ParameterUpdater<FuseLocationsManagerParameter> {
    
    /**
     * Used only when the DataHolder holds no saved limit.
     */
    public static final int DEFAULT_MAX_UPDATE_LOCATIONS_AUTHORISED = 200;
    
    private static final String KEY_IS_FUSE_ACTIVATED = "geodetection.isFuseActivated";
    private static final String KEY_UPDATES_COUNTER = "geodetection.updatesCounter";
    private static final String KEY_CURRENT_UPDATES_TIMER = "geodetection.updatesTimer";
    private static final String KEY_NEW_AUTHORISED_TIMESTAMP = "geodetection.newAuthorisedTimestamp";
    private static final String KEY_MAX_AUTHORIZED_UPDATES  = "geodetection.maxAuthorizedUpdates";
    
    private static final int ONE_HOUR_IN_MS = 60 * 60 * 1000;
    
    private final List<FuseActivationCallback> fuseActivationCallbacks;
    
    private final DataHolder dataHolder;
    private boolean isFuseActivated;
    private int updatesCounter;
    /**
     * Milliseconds summed from LocationResult time gaps, not wall-clock time; reset to 0 on every
     * trip or window rollover.
     */
    private long currentUpdatesTimer;
    /**
     * Clock time after which a tripped fuse may reset; -1 until the first trip.
     */
    private long newAuthorisedTimestamp;
    /**
     * Not persisted, so after a restart the first update only seeds it, and that update is still
     * counted.
     */
    private LocationResult previousLocationResult;
    private int maxAuthorizedUpdates;
    
    /**
     * Restores the persisted values, so a fuse tripped before a restart is still tripped.
     */
    public FuseLocationsManager(DataHolder dataHolder) {
        this.dataHolder = dataHolder;
        
        updatesCounter = dataHolder.getInt(KEY_UPDATES_COUNTER, 0);
        maxAuthorizedUpdates = dataHolder.getInt(KEY_MAX_AUTHORIZED_UPDATES, DEFAULT_MAX_UPDATE_LOCATIONS_AUTHORISED);
        currentUpdatesTimer = dataHolder.getLong(KEY_CURRENT_UPDATES_TIMER, 0);
        newAuthorisedTimestamp = dataHolder.getLong(KEY_NEW_AUTHORISED_TIMESTAMP, -1);
        isFuseActivated = dataHolder.getBoolean(KEY_IS_FUSE_ACTIVATED, false);
        fuseActivationCallbacks = new ArrayList<>();
    }
    
    /**
     * With a limit of 200, the first call only stores the location and sets the counter to 1. Each
     * later call adds the gap since the stored location to the timer, and if the counter is
     * already 200 the fuse trips. The trip therefore happens on the update after the 200th counted
     * one. Once tripped, calls only check whether the hour has passed.
     */
    public void updateFuseState(final LocationResult locationResult) {
        
        if (!isFuseActivated) {
            if (previousLocationResult != null) {
                currentUpdatesTimer += locationResult.getTime() - previousLocationResult.getTime();
                if (updatesCounter >= maxAuthorizedUpdates) {
                    isFuseActivated = true;
                    // The hour is measured from the current clock, not from the location's own
                    // time.
                    newAuthorisedTimestamp = Clock.getCurrentTime() + ONE_HOUR_IN_MS;
    
                    // Notifying before cleanFuseState lets callbacks see the timer value that led
                    // to the trip.
                    notifyFuseActivationCallback();
                    cleanFuseState(true);
                    return;
                }
                else if (currentUpdatesTimer >= ONE_HOUR_IN_MS) {
                    // An hour of gaps passed below the limit, so the window restarts but the
                    // stored location is kept, and the next gap is measured from it. This update
                    // is neither counted nor stored. For example, gaps of 30 and 31 minutes reach
                    // 61 minutes on the third update and reset the counter to 0.
                    cleanFuseState(false);
                    return;
                }
            }
            previousLocationResult = locationResult;
            updatesCounter++;
            saveFuseState();
        }
        else {
            if (Clock.getCurrentTime() > newAuthorisedTimestamp) {
                // Only the in-memory flag flips here; the stored flag stays true until the next
                // saveFuseState, and this update is not counted.
                isFuseActivated = false;
            }
        }
    }
    
    /**
     * clearLocationResults is true after a trip, so the next window starts from a fresh first
     * location.
     */
    private void cleanFuseState(boolean clearLocationResults) {
        updatesCounter = 0;
        currentUpdatesTimer = 0;
        if (clearLocationResults) {
            previousLocationResult = null;
        }
        saveFuseState();
    }
    
    /**
     * Also writes maxAuthorizedUpdates, which is how a value set by updateParameters reaches
     * storage.
     */
    private void saveFuseState() {
        dataHolder.putBoolean(KEY_IS_FUSE_ACTIVATED, isFuseActivated);
        dataHolder.putInt(KEY_UPDATES_COUNTER, updatesCounter);
        dataHolder.putInt(KEY_MAX_AUTHORIZED_UPDATES, maxAuthorizedUpdates);
        dataHolder.putLong(KEY_CURRENT_UPDATES_TIMER, currentUpdatesTimer);
        dataHolder.putLong(KEY_NEW_AUTHORISED_TIMESTAMP, newAuthorisedTimestamp);
        dataHolder.apply();
    }
    
    /**
     * Passes the current field values; updateFuseState calls it after setting the trip timestamp
     * and before the counters are reset.
     */
    public void notifyFuseActivationCallback() {
        for (FuseActivationCallback fuseActivationCallback : fuseActivationCallbacks) {
            fuseActivationCallback.onFuseActivated(maxAuthorizedUpdates, currentUpdatesTimer, newAuthorisedTimestamp);
        }
    }
    
    public boolean isFuseActivated() {
        return isFuseActivated;
    }
    
    @VisibleForTesting
    void setFuseActivated(boolean fuseActivated) {
        isFuseActivated = fuseActivated;
    }
    
    @VisibleForTesting
    public int getUpdatesCounter() {
        return updatesCounter;
    }
    
    @VisibleForTesting
    long getCurrentUpdatesTimer() {
        return currentUpdatesTimer;
    }
    
    @VisibleForTesting
    long getNewAuthorisedTimestamp() {
        return newAuthorisedTimestamp;
    }
    
    @VisibleForTesting
    LocationResult getPreviousLocationResult() {
        return previousLocationResult;
    }
    
    @VisibleForTesting
    void setPreviousLocationResult(LocationResult locationResult) {
        this.previousLocationResult = locationResult;
    }
    
    @VisibleForTesting
    int getMaxAuthorizedUpdates() {
        return maxAuthorizedUpdates;
    }
    
    @Override
    public void updateParameters(@NonNull FuseLocationsManagerParameter parameter) {
        // Takes effect in memory at once and is checked on the next update, but it is only stored
        // on the next saveFuseState.
        maxAuthorizedUpdates = parameter.getMaxAuthorizedUpdates();
    }
    
    @Override
    public void registerFuseActivationCallback(FuseActivationCallback callback) {
        // Null callbacks are ignored; a callback registered twice is notified twice.
        if (callback != null) {
            fuseActivationCallbacks.add(callback);
        }
    }
    
    @Override
    public String toString() {
        // The minute figure uses integer division, so 119999 ms shows as 1 min.
        return "FuseLocationsManager [ " +
            "isFuseActivated=" + isFuseActivated +
            ", updatesCounter=" + updatesCounter +
            ", currentUpdatesTimer=" + currentUpdatesTimer + "(" + currentUpdatesTimer / 1000 / 60 + " min)" +
            ", newAuthorisedTimestamp=" + newAuthorisedTimestamp+
            ", previousLocationResult=" + previousLocationResult+
            " ]";
    }
}
