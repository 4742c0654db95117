/*
 * Forwards every list of detected places to the registered foreground listeners, together with the
 * detection manager, but only while the app is reported to be in foreground. Lists received at
 * other times are dropped, not queued. The foreground flag is changed only by the two
 * AppStateListener callbacks, and each list is passed on as is, with no delay or filtering beyond
 * the app state.
 */
package com.zenratec.connectplace.beacondetection.rangenotifier;

import android.support.annotation.NonNull;
import android.support.annotation.VisibleForTesting;

import com.zenratec.connectplace.common.content.Place;
import com.zenratec.connectplace.common.content.detection.DetectionManager;
import com.zenratec.connectplace.common.content.detection.PlaceInProximity;
import com.zenratec.connectplace.common.content.detection.PlaceInProximityDetectorInForeground;
import com.zenratec.connectplace.common.content.detection.PlaceInProximityInForeground;
import com.zenratec.connectplace.common.utils.appstate.AppStateListener;

import java.util.ArrayList;
import java.util.List;

/**
 * filter the beacons detected in foreground
 */
public class RangeNotifierInForeground implements PlaceInProximity, PlaceInProximityDetectorInForeground
        , AppStateListener {
    /**
     * Starts false, so no list is forwarded until onAppInForeground has been called once.
     */
    private boolean isInForeground;

    private DetectionManager<?> detectionManager;
    private List<PlaceInProximityInForeground> placeInProximityInForegrounds;

    public RangeNotifierInForeground(@NonNull DetectionManager<?> detectionManager) {
        this.detectionManager = detectionManager;
        placeInProximityInForegrounds = new ArrayList<>();
    }

    @Override
    public void placesInProximity(@NonNull List<Place> places) {
        if(isInForeground) {
            for(PlaceInProximityInForeground placeInProximityInForeground : placeInProximityInForegrounds) {
                placeInProximityInForeground.placesInProximityInForeground(detectionManager, places);
            }
        }
    }

    @Override
    public void registerPlaceInProximityInForeground(PlaceInProximityInForeground placeInProximityInForeground) {
        // Kept in registration order with no duplicate check; a listener added twice is notified
        // twice per list.
        this.placeInProximityInForegrounds.add(placeInProximityInForeground);
    }

    @Override
    public void onAppInForeground() {
        isInForeground = true;
    }

    @Override
    public void onAppInBackground() {
        isInForeground = false;
    }

    @VisibleForTesting
    boolean isInForeground() {
        return isInForeground;
    }

    @VisibleForTesting
    DetectionManager<?> getDetectionManager() {
        return detectionManager;
    }

    @VisibleForTesting
    public List<PlaceInProximityInForeground> getPlaceInProximityInForegrounds() {
        return placeInProximityInForegrounds;
    }
}
