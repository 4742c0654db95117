/*
 * Picks up to listSize beacons from the latest beacon detection and asks the BeaconRegionManager
 * to monitor a region for each one. It does this when the app goes to the background or when
 * background proximity contents arrive. The placesInProximity callbacks keep the latest places,
 * but only those reported by a BeaconDetectionManager. The proximityContents callbacks keep the
 * latest contents. getBeaconsToMonitor merges the two lists, putting first the beacons whose id
 * matches a content's place id. registerBeaconRegionManager has to be called before a non-empty
 * selection reaches monitorBeacons.
 */
package com.zenratec.connectplace.beacondetection.ranging;

import android.support.annotation.NonNull;
import android.support.annotation.VisibleForTesting;

import org.altbeacon.beacon.Beacon;
import com.zenratec.connectplace.beacondetection.BeaconDetectionManager;
import com.zenratec.connectplace.beacondetection.parameterupdater.BeaconsToMonitorInBackgroundParameter;
import com.zenratec.connectplace.common.content.Place;
import com.zenratec.connectplace.common.content.PlaceContent;
import com.zenratec.connectplace.common.content.detection.DetectionManager;
import com.zenratec.connectplace.common.utils.Logger;

import java.util.ArrayList;
import java.util.List;

/**
 * Default implementation of {@link BeaconsToMonitorInBackground}.
 *
 * @see BeaconsToMonitorInBackground
 */
public class BeaconsToMonitorInBackgroundDefault<MyPlaceContentBg extends PlaceContent, MyPlaceContentFg extends PlaceContent> implements BeaconsToMonitorInBackground<MyPlaceContentBg, MyPlaceContentFg> {

    private static final String TAG = "BeaconsToMonitorInBackground";

    private BeaconRegionManager beaconRegionManager;

    /**
     * Cap on the selection. It starts at 2 and is replaced by updateParameters. A value of 0 or
     * below never equals the list size, so no cap applies and every candidate is returned.
     */
    private int listSize;
    /**
     * Holds the list reference passed by the last beacon detection callback. getBeaconsToMonitor
     * casts its elements to Beacon.
     */
    private List<Place> lastBeacons;
    /**
     * Latest proximity contents from either the foreground or the background. Their place ids
     * decide which beacons are chosen first.
     */
    private List<PlaceContent> lastPlaceContentList;

    /**
     * Constructor
     */
    public BeaconsToMonitorInBackgroundDefault() {
        listSize = 2;
        lastBeacons = new ArrayList<>();
        lastPlaceContentList = new ArrayList<>();
    }

    @Override
    public void registerBeaconRegionManager(BeaconRegionManager beaconRegionManager) {
        this.beaconRegionManager = beaconRegionManager;
    }

    /**
     * Start monitoring beacon regions.
     */
    @Override
    public void monitorBeacons() {
        // beaconRegionManager is only dereferenced inside the loop, so an empty selection works
        // even when no manager has been registered.
        List<Beacon> beaconsToMonitor = getBeaconsToMonitor();

        Logger.d(TAG, "start monitoring beacons size: %d", beaconsToMonitor.size());

        for (Beacon beaconToMonitor : beaconsToMonitor) {
            beaconRegionManager.startMonitoringInBeaconRegion(beaconToMonitor);
        }
    }

    /**
     * Get the list of {@link Beacon} which will be monitored.
     * Beacons linked to the last proximity contents come first, then the other last detected beacons,
     * up to the list size.
     *
     * @return List&lt;Beacon&gt; List of Beacon to monitor
     */
    public List<Beacon> getBeaconsToMonitor() {
        // Example with listSize 2 and lastBeacons [A, B, C]. If the contents point to C then A,
        // the first pass gives [C, A] and returns. If the contents point only to B, the first pass
        // gives [B], and the second pass adds A from [A, C], returning [B, A].
        List<Beacon> listToMonitor = new ArrayList<>();
        // A copy, so the stored list, which the detection's other listeners share, keeps its beacons.
        List<Place> candidates = new ArrayList<>(lastBeacons);
        // Each content claims at most one beacon: the first candidate whose id equals its place
        // id.
        for (PlaceContent placeContentEntry : lastPlaceContentList) {
            for (Place place : candidates) {
                if (placeContentEntry.getPlaceId().equals(place.getId())) {
                    listToMonitor.add((Beacon) place);
                    // The matched beacon is removed from the copy. The break below must follow,
                    // because iterating further over a list that has just been modified would fail.
                    candidates.remove(place);
                    if (listToMonitor.size() == listSize) {
                        return listToMonitor;
                    }
                    break;
                }
            }
        }
        // The second pass fills the remaining slots in detection order. The contains check skips a
        // second copy of a beacon already chosen, because remove only takes out one occurrence.
        for (Place beacon : candidates) {
            if (listToMonitor.contains(beacon)) continue;
            listToMonitor.add((Beacon) beacon);
            if (listToMonitor.size() == listSize)
                return listToMonitor;
        }
        return listToMonitor;
    }

    @Override
    public void onAppInBackground() {
        monitorBeacons();
    }

    @Override
    public void onAppInForeground() {
    }

    @Override
    public void proximityContentsInBackground(@NonNull List<MyPlaceContentBg> proximityContents) {
        // The raw cast lets the generic content list be stored as List<PlaceContent>. Background
        // contents start monitoring at once, whereas foreground contents are only stored for
        // later.
        this.lastPlaceContentList = (List) proximityContents;
        monitorBeacons();
    }

    @Override
    public void proximityContentsInForeground(@NonNull List<MyPlaceContentFg> proximityContents) {
        this.lastPlaceContentList = (List) proximityContents;
    }

    @Override
    public void placesInProximityInBackground(@NonNull DetectionManager<?> detectionManager, @NonNull List<Place> place) {
        // Places from other detection managers are ignored, which keeps lastBeacons compatible
        // with the Beacon cast in getBeaconsToMonitor.
        if (detectionManager instanceof BeaconDetectionManager) {
            this.lastBeacons = place;
        }
    }

    @Override
    public void placesInProximityInForeground(@NonNull DetectionManager<?> detectionManager, @NonNull List<Place> place) {
        if (detectionManager instanceof BeaconDetectionManager) {
            this.lastBeacons = place;
        }
    }

    @Override
    public void updateParameters(@NonNull BeaconsToMonitorInBackgroundParameter beaconsToMonitorInBackgroundParameter) {
        // The new cap only affects the next selection. Regions that are already monitored are not
        // touched.
        this.listSize = beaconsToMonitorInBackgroundParameter.getListSize();
    }

    @VisibleForTesting
    int getListSize() {
        return listSize;
    }

    @VisibleForTesting
    List<Place> getLastBeacons() {
        return lastBeacons;
    }

    @VisibleForTesting
    List<PlaceContent> getLastPlaceContentList() {
        return lastPlaceContentList;
    }

    @VisibleForTesting
    void setLastBeacons(List<Place> lastBeacons) {
        this.lastBeacons = lastBeacons;
    }

    @VisibleForTesting
    void setLastPlaceContentList(List<PlaceContent> lastPlaceContentList) {
        this.lastPlaceContentList = lastPlaceContentList;
    }

    @VisibleForTesting
    public BeaconRegionManager getBeaconRegionManager() {
        return beaconRegionManager;
    }
}
