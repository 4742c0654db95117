/*
 * Connects every added DetectionManager to two mergers that share one PlaceProximityMerger:
 * foreground detections go to the foreground merger, background ones to the background merger, and
 * both pass them to the shared merge. The shared merger's resolutions reach both mergers through
 * onResolve, and each forwards them to its own listeners only in the matching app state. App-state
 * changes fan out in list order, mergers first and then detection managers in the order they were
 * added. setProximityHealthCheckManager reaches only managers already added, so managers must be
 * added before it is called.
 */
package com.zenratec.connectplace.placedetection;

import android.support.annotation.NonNull;
import android.support.annotation.VisibleForTesting;

import com.zenratec.connectplace.common.content.PlaceContent;
import com.zenratec.connectplace.common.content.detection.BackgroundPlacesDetector;
import com.zenratec.connectplace.common.content.detection.DetectionManager;
import com.zenratec.connectplace.common.content.detection.ForegroundPlacesDetector;
import com.zenratec.connectplace.common.content.detection.InProximityInBackground;
import com.zenratec.connectplace.common.content.detection.InProximityInForeground;
import com.zenratec.connectplace.common.content.detection.PlaceInProximity;
import com.zenratec.connectplace.common.utils.ParameterUpdater;
import com.zenratec.connectplace.common.utils.appstate.AppStateListener;
import com.zenratec.connectplace.common.utils.healthCheck.ProximityHealthCheckManager;
import com.zenratec.connectplace.common.utils.healthCheck.ProximityHealthCheckManagerRegister;
import com.zenratec.connectplace.placedetection.updater.PlaceProximityManagerUpdater;
import com.zenratec.connectplace.provider.PlaceContentResolverWithListener;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * <p>
 * This class gathers the places detected by the registered {@link DetectionManager}s and
 * dispatches the related {@link PlaceContent}s to the foreground and background listeners.
 */

public final class PlaceDetectionManager<MyPlaceContent extends PlaceContent> implements AppStateListener,
        ParameterUpdater<PlaceProximityManagerUpdater>,
        ForegroundPlacesDetector<MyPlaceContent>,
        BackgroundPlacesDetector<MyPlaceContent>,
        ProximityHealthCheckManagerRegister {
    /**
     * Merges the places received from the detection managers and resolves their contents.
     */
    private final PlaceProximityMerger<MyPlaceContent> placeProximityMerger;

    /**
     * Starts with the two mergers; addDetectionManager appends each detection manager after them.
     */
    private final List<AppStateListener> appStateListeners;
    private final PlaceProximityForegroundMerger<MyPlaceContent> placeProximityForegroundMerger;
    private final PlaceProximityBackgroundMerger<MyPlaceContent> placeProximityBackgroundMerger;

    /**
     * Holds only detection managers; the mergers are never added.
     */
    private final List<ProximityHealthCheckManagerRegister> healthCheckManagerRegisters;
    /**
     * A set, unlike the two lists, so adding the same manager twice leaves one entry here but two
     * in each list, and that manager then gets every app-state and health-check call twice.
     */
    private final Set<DetectionManager<?>> detectionManagers;


    /**
     * Create an instance of this class
     */
    public PlaceDetectionManager(PlaceContentResolverWithListener<MyPlaceContent> placeContentResolverWithListener) {
        // Both mergers receive this same instance and register as its resolver listeners, so every
        // resolution reaches both of them.
        placeProximityMerger = new PlaceProximityMerger<>(placeContentResolverWithListener);
        appStateListeners = new ArrayList<>();
        placeProximityForegroundMerger=new PlaceProximityForegroundMerger<>(placeProximityMerger);
        placeProximityBackgroundMerger=new PlaceProximityBackgroundMerger<>(placeProximityMerger);
        healthCheckManagerRegisters=new ArrayList<>();
        detectionManagers=new HashSet<>();

        // Background merger first, so on each state change it updates its flag before the
        // foreground merger does.
        appStateListeners.add(placeProximityBackgroundMerger);
        appStateListeners.add(placeProximityForegroundMerger);
    }

    @Override
    public void onAppInForeground() {
        // Also reaches every detection manager added so far.
        for (AppStateListener listener:appStateListeners){
            listener.onAppInForeground();
        }
    }

    @Override
    public void onAppInBackground() {
        for (AppStateListener listener:appStateListeners){
            listener.onAppInBackground();
        }
    }

    @Override
    public void registerInProximityInForeground(@NonNull InProximityInForeground<MyPlaceContent> inProximityInForeground) {
        placeProximityForegroundMerger.registerInProximityInForeground(inProximityInForeground);
    }

    @Override
    public void unregisterInProximityInForeground(@NonNull InProximityInForeground<MyPlaceContent> inProximityInForeground) {
        placeProximityForegroundMerger.unregisterInProximityInForeground(inProximityInForeground);
    }

    @Override
    public void registerInProximityInBackground(@NonNull InProximityInBackground<MyPlaceContent> inProximityInBackground) {
        placeProximityBackgroundMerger.registerInProximityInBackground(inProximityInBackground);
    }

    @Override
    public void unregisterInProximityInBackground(@NonNull InProximityInBackground<MyPlaceContent> inProximityInBackground) {
        placeProximityBackgroundMerger.unregisterInProximityInBackground(inProximityInBackground);
    }

    @Override
    public void setProximityHealthCheckManager(ProximityHealthCheckManager proximityHealthCheckManager) {
        // A manager added after this call does not receive the health-check manager.
        for (ProximityHealthCheckManagerRegister register: healthCheckManagerRegisters){
            register.setProximityHealthCheckManager(proximityHealthCheckManager);
        }
    }

    public final void addDetectionManager(@NonNull DetectionManager<?> detectionManager){
        // The manager is given both mergers as its place listeners before it is tracked.
        detectionManager.registerPlaceInProximityInForeground(placeProximityForegroundMerger);
        detectionManager.registerPlaceInProximityInBackground(placeProximityBackgroundMerger);

        detectionManagers.add(detectionManager);
        healthCheckManagerRegisters.add(detectionManager);

        // Appended after the mergers, so the mergers' flags are already updated when the detection
        // manager hears of the state change.
        appStateListeners.add(detectionManager);
    }

    @Override
    public void updateParameters(@NonNull PlaceProximityManagerUpdater updater) {
        // The parameters are ignored
    }

    /**
     * Registered directly on the shared merger, not through either merger that filters by app
     * state.
     */
    public void registerPlaceInProximity(PlaceInProximity listener) {
        placeProximityMerger.registerPlaceInProximity(listener);
    }

    @VisibleForTesting
    PlaceProximityMerger<MyPlaceContent> getPlaceProximityMerger() {
        return placeProximityMerger;
    }

    @VisibleForTesting
    PlaceProximityForegroundMerger<MyPlaceContent> getPlaceProximityForegroundMerger() {
        return placeProximityForegroundMerger;
    }

    @VisibleForTesting
    PlaceProximityBackgroundMerger<MyPlaceContent> getPlaceProximityBackgroundMerger() {
        return placeProximityBackgroundMerger;
    }

}
