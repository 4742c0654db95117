/*
 * Sends foreground detections to the shared merger and, through onResolve, receives every
 * resolution it produces. While isOnForeground is true, dispatch stores the resolved list as
 * lastContents and passes it to every registered foreground listener; otherwise the list is
 * dropped. A listener that registers while in the foreground is handed lastContents at once. Going
 * to the background clears lastContents, and coming back does not refill it, so a listener
 * registering then gets an empty list until the next resolution.
 */
package com.zenratec.connectplace.placedetection;

import android.support.annotation.NonNull;
import android.support.annotation.VisibleForTesting;

import com.zenratec.connectplace.common.content.Place;
import com.zenratec.connectplace.common.content.PlaceContent;
import com.zenratec.connectplace.common.content.detection.DetectionManager;
import com.zenratec.connectplace.common.content.detection.ForegroundPlacesDetector;
import com.zenratec.connectplace.common.content.detection.InProximityInForeground;
import com.zenratec.connectplace.common.content.detection.PlaceInProximityInForeground;
import com.zenratec.connectplace.common.utils.Logger;
import com.zenratec.connectplace.common.utils.appstate.AppStateListener;
import com.zenratec.connectplace.provider.ResolverListener;
import com.zenratec.connectplace.provider.model.ResolverInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * This class forwards the {@link Place}s detected in foreground to the merger and dispatches
 * the resolved contents to all the registered {@link InProximityInForeground}, while the app is in foreground.
 */

public final class PlaceProximityForegroundMerger<MyPlaceContent extends PlaceContent> implements PlaceInProximityInForeground,
        ForegroundPlacesDetector<MyPlaceContent>,
        ResolverListener<MyPlaceContent>,
        AppStateListener {

    private static final String TAG = "PlaceProximityForegroundMerger";
    private final Set<InProximityInForeground<MyPlaceContent>> proximityForegroundSet;
    private final PlaceProximityMerger placeProximityMerger;
    private boolean isOnForeground;
    /**
     * Holds the list last dispatched, the same object the listeners received; starts empty.
     */
    private List<MyPlaceContent> lastContents;


    public PlaceProximityForegroundMerger(PlaceProximityMerger placeProximityMerger) {
        isOnForeground = false;
        proximityForegroundSet = new CopyOnWriteArraySet<>();
        this.placeProximityMerger = placeProximityMerger;
        placeProximityMerger.registerResolverListener(this);

        lastContents = new ArrayList<>();
    }

    /**
     * Notifies the manager that {@link Place}s are in proximity.
     *
     * @param detectionManager the sender of the {@link Place}s list
     * @param places the places updated in proximity
     */
    @Override
    public void placesInProximityInForeground(DetectionManager<?> detectionManager, List<Place> places) {
        placeProximityMerger.merge(detectionManager, places);
    }

    @Override
    public void registerInProximityInForeground(@NonNull InProximityInForeground<MyPlaceContent> inProximityInForeground) {
        proximityForegroundSet.add(inProximityInForeground);
        // Example: in the foreground a resolution delivers [A, B]; a listener registered
        // afterwards gets [A, B] right away, while one registered in the background gets nothing
        // until a resolution arrives in the foreground.
        if(isOnForeground){
            inProximityInForeground.proximityContentsInForeground(lastContents);
        }
    }

    @Override
    public void unregisterInProximityInForeground(@NonNull InProximityInForeground<MyPlaceContent> inProximityInForeground) {
        proximityForegroundSet.remove(inProximityInForeground);
    }

    @Override
    public void onResolve(@NonNull ResolverInfo<MyPlaceContent> resolverInfo){
        dispatch(resolverInfo.getContentPlaceList());
        Logger.e(TAG, "Status: " + resolverInfo.getStatus().getValue() + ", message: " +resolverInfo.getStatus().name());
    }

    @Override
    public void onResolvingInProgress() {
        //Nothing to do
    }

    public final void dispatch(@NonNull List<MyPlaceContent> contentPlaces) {
        if (isOnForeground) {
            // Only stored while in the foreground, so resolutions received in the background
            // neither reach listeners nor change what is replayed.
            lastContents = contentPlaces;
            for (InProximityInForeground<MyPlaceContent> inProximityInForeground : proximityForegroundSet) {
                inProximityInForeground.proximityContentsInForeground(contentPlaces);
            }
        }
    }

    @Override
    public void onAppInForeground() {
        // Nothing is dispatched here; listeners hear only from the next resolution.
        isOnForeground = true;
    }

    @Override
    public void onAppInBackground() {
        isOnForeground = false;
        // Emptied so that no list from before the background period is replayed to new listeners.
        lastContents.clear();
    }

    @VisibleForTesting
    public void setIsOnForeground(boolean isOnForeground) {
        this.isOnForeground = isOnForeground;
    }
}
