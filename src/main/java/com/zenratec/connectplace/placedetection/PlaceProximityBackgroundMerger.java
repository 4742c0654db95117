/*
 * Sends background detections to the shared merger and receives every resolution from it through
 * onResolve, registered in the constructor. dispatch passes each resolved list to all registered
 * background listeners, but only while isOnBackground is true; results arriving while in the
 * foreground are dropped with nothing kept for later. The flag follows onAppInBackground and
 * onAppInForeground.
 */
package com.zenratec.connectplace.placedetection;

import android.support.annotation.NonNull;
import android.support.annotation.VisibleForTesting;

import com.zenratec.connectplace.common.content.Place;
import com.zenratec.connectplace.common.content.PlaceContent;
import com.zenratec.connectplace.common.content.detection.BackgroundPlacesDetector;
import com.zenratec.connectplace.common.content.detection.DetectionManager;
import com.zenratec.connectplace.common.content.detection.InProximityInBackground;
import com.zenratec.connectplace.common.content.detection.PlaceInProximityInBackground;
import com.zenratec.connectplace.common.utils.Logger;
import com.zenratec.connectplace.common.utils.appstate.AppStateListener;
import com.zenratec.connectplace.provider.ResolverListener;
import com.zenratec.connectplace.provider.model.ResolverInfo;

import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * This class forwards the {@link Place}s detected in background to the merger and dispatches
 * the resolved contents to all the registered {@link InProximityInBackground}, while the app is in background.
 */

public final class PlaceProximityBackgroundMerger<MyPlaceContent extends PlaceContent> implements
        PlaceInProximityInBackground,
        BackgroundPlacesDetector<MyPlaceContent>,
        ResolverListener<MyPlaceContent>,
        AppStateListener{

    private static final String TAG = "PlaceProximityBackgroundMerger";
    /**
     * CopyOnWriteArraySet iterates over a snapshot, so a listener registering or unregistering
     * during dispatch does not disturb the loop, and a listener added twice is stored once.
     */
    private final Set<InProximityInBackground<MyPlaceContent>> proximityBackgroundSet;
    private final PlaceProximityMerger placeProximityMerger;
    /**
     * Starts false, so nothing is dispatched until the first onAppInBackground.
     */
    private boolean isOnBackground;


    public PlaceProximityBackgroundMerger(PlaceProximityMerger placeProximityMerger) {
        isOnBackground = false;
        proximityBackgroundSet = new CopyOnWriteArraySet<InProximityInBackground<MyPlaceContent>>();
        this.placeProximityMerger = placeProximityMerger;
        // Since the merger is shared, resolutions caused by foreground detections also arrive
        // here, and only the flag decides whether they go further.
        placeProximityMerger.registerResolverListener(this);
    }

    /**
     * Notifies the manager that {@link Place}s are in proximity.
     *
     * @param detectionManager the sender of the {@link Place}s list
     * @param places the places updated in proximity
     */
    @Override
    public void placesInProximityInBackground(DetectionManager<?> detectionManager,
            List<Place> places) {
        // Same call as the foreground merger makes; nothing marks these places as background ones.
        placeProximityMerger.merge(detectionManager, places);
    }

    @Override
    public void registerInProximityInBackground(@NonNull InProximityInBackground<MyPlaceContent> inProximityInBackground) {
        proximityBackgroundSet.add(inProximityInBackground);
    }

    @Override
    public void unregisterInProximityInBackground(@NonNull InProximityInBackground<MyPlaceContent> inProximityInBackground) {
        proximityBackgroundSet.remove(inProximityInBackground);
    }

    @Override
    public void onResolve(@NonNull ResolverInfo<MyPlaceContent> resolverInfo) {
        dispatch(resolverInfo.getContentPlaceList());
        // Logged at error level on every resolution, whatever its status.
        Logger.e(TAG, "Status: " + resolverInfo.getStatus().getValue() + ", message: " +resolverInfo.getStatus().name());
    }

    @Override
    public void onResolvingInProgress() {
        //Nothing to do
    }

    public final void dispatch(@NonNull List<MyPlaceContent> contentPlaces) {
        // Unlike the foreground merger, no list is kept to replay to listeners registered later.
        if (isOnBackground) {
            for (InProximityInBackground<MyPlaceContent> inProximityInBackground : proximityBackgroundSet) {
                inProximityInBackground.proximityContentsInBackground(contentPlaces);
            }
        }
    }

    @Override
    public void onAppInForeground() {
        isOnBackground = false;
    }

    @Override
    public void onAppInBackground() {
        isOnBackground = true;
    }

    @VisibleForTesting
    void setIsOnBackground(boolean isOnBackground) {
        this.isOnBackground = isOnBackground;
    }
}
