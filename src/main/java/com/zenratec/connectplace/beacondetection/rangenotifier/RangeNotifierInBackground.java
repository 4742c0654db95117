/*
 * Gates place detections received while the app is in background, so that they are forwarded at
 * most once per background ranging session and only after a waiting delay.
 * beforeStartingBackgroundRanging opens a session and sets the deadline, and the AppStateListener
 * callbacks set the background flag. placesInProximity passes the first list that arrives after
 * the deadline to every registered background listener, together with the detection manager. It
 * then ends the session through the injected BackgroundRangingStopper. Lists that arrive in
 * foreground, outside a session or before the deadline are dropped, not kept.
 */
package com.zenratec.connectplace.beacondetection.rangenotifier;

import android.support.annotation.NonNull;
import android.support.annotation.VisibleForTesting;

import com.zenratec.connectplace.beacondetection.parameterupdater.RangeNotifierPlaceContentBackgroundParameter;
import com.zenratec.connectplace.beacondetection.ranging.BackgroundRangingConsumer;
import com.zenratec.connectplace.beacondetection.ranging.BackgroundRangingStopper;
import com.zenratec.connectplace.common.content.Place;
import com.zenratec.connectplace.common.content.detection.DetectionManager;
import com.zenratec.connectplace.common.content.detection.PlaceInProximity;
import com.zenratec.connectplace.common.content.detection.PlaceInProximityDetectorInBackground;
import com.zenratec.connectplace.common.content.detection.PlaceInProximityInBackground;
import com.zenratec.connectplace.common.utils.Logger;
import com.zenratec.connectplace.common.utils.ParameterUpdater;
import com.zenratec.connectplace.common.utils.appstate.AppStateListener;

import java.util.ArrayList;
import java.util.List;

/**
 * class in charge of filtering the range event in background
 */
public class RangeNotifierInBackground implements PlaceInProximity, BackgroundRangingConsumer
        , PlaceInProximityDetectorInBackground, AppStateListener
        , ParameterUpdater<RangeNotifierPlaceContentBackgroundParameter> {
    private static final String TAG = "RangeNotifierInBackground";
    /**
     * security delay before dispatching the beacons and stop the ranging
     */
    private static final int SECURITY_DELAY_BEFORE_DISPATCHING = 6000;

    private boolean isInBackground;
    /**
     * Absolute wall-clock time in ms after which a detection is dispatched; e.g. a session started
     * at 10000 with the 6000 default gives 16000.
     */
    private long securityTime;
    /**
     * True between beforeStartingBackgroundRanging and stopRanging; outside that window every
     * detection is ignored.
     */
    private boolean isRanging;
    private List<PlaceInProximityInBackground> placeInProximityInBackgrounds;
    private DetectionManager<?> detectionManager;
    private BackgroundRangingStopper backgroundRangingStopper;
    private int securityDelayBeforeDispatching;

    public RangeNotifierInBackground(DetectionManager<?> detectionManager) {
        this.detectionManager = detectionManager;
        this.placeInProximityInBackgrounds = new ArrayList<>();
        securityDelayBeforeDispatching = SECURITY_DELAY_BEFORE_DISPATCHING;
    }

    @Override
    public void updateParameters(@NonNull RangeNotifierPlaceContentBackgroundParameter parameter) {
        // Only the stored delay changes; a session already started keeps its deadline, because
        // securityTime is computed in beforeStartingBackgroundRanging.
        securityDelayBeforeDispatching = parameter.getSecurityDelayBeforeDispatching();
    }

    /**
     * Must be set before the first dispatch, because stopRanging calls it unconditionally.
     */
    public void setBackgroundRangingStopper(BackgroundRangingStopper backgroundRangingStopper) {
        this.backgroundRangingStopper = backgroundRangingStopper;
    }

    @Override
    public void beforeStartingBackgroundRanging() {
        isRanging = true;
        securityTime = System.currentTimeMillis() + securityDelayBeforeDispatching;
    }

    @Override
    public void placesInProximity(List<Place> places) {
        if (isInBackground && isRanging) {
            // Strictly later than the deadline: with securityTime 16000, a list at 16000 is logged
            // and dropped and one at 16001 is dispatched. Earlier lists are not buffered, so
            // listeners see only the list that crossed the deadline.
            if (securityTime < System.currentTimeMillis()) {
                for (PlaceInProximityInBackground placeInProximityInBackground : placeInProximityInBackgrounds) {
                    placeInProximityInBackground.placesInProximityInBackground(detectionManager, places);
                }
                // Ends the session, so later lists are ignored until the next
                // beforeStartingBackgroundRanging.
                stopRanging();

            } else {
                Logger.d(TAG, "rangign in bg - dispatch beacon in %d ms", (securityTime - System.currentTimeMillis()));
            }
        }
    }

    /**
     * Also usable to end a session early; afterwards placesInProximity ignores detections.
     */
    public void stopRanging() {
        backgroundRangingStopper.stopRangingInBackground();
        isRanging = false;
    }

    @Override
    public void registerPlaceInProximityInBackground(PlaceInProximityInBackground placeInProximityInBackground) {
        // Listeners are called in registration order; the same listener registered twice is called
        // twice.
        this.placeInProximityInBackgrounds.add(placeInProximityInBackground);
    }

    @Override
    public void onAppInForeground() {
        isInBackground = false;
    }

    @Override
    public void onAppInBackground() {
        // isInBackground starts false, so nothing is dispatched until this has been called.
        isInBackground = true;
    }

    @VisibleForTesting
    boolean isInBackground() {
        return isInBackground;
    }

    @VisibleForTesting
    public List<PlaceInProximityInBackground> getPlaceInProximityInBackgrounds() {
        return placeInProximityInBackgrounds;
    }

    @VisibleForTesting
    long getSecurityTime() {
        return securityTime;
    }

    @VisibleForTesting
    boolean isRanging() {
        return isRanging;
    }

    @VisibleForTesting
    int getSecurityDelayBeforeDispatching() {
        return securityDelayBeforeDispatching;
    }

    @VisibleForTesting
    BackgroundRangingStopper getBackgroundRangingStopper() {
        return backgroundRangingStopper;
    }

    @VisibleForTesting
    DetectionManager<?> getDetectionManager() {
        return detectionManager;
    }
}
