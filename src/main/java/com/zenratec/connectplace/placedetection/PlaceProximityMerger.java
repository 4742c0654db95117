package com.zenratec.connectplace.placedetection;

import android.support.annotation.NonNull;
import android.support.annotation.VisibleForTesting;

import com.zenratec.connectplace.common.content.Place;
import com.zenratec.connectplace.common.content.PlaceBeacon;
import com.zenratec.connectplace.common.content.PlaceContent;
import com.zenratec.connectplace.common.content.PlaceLocation;
import com.zenratec.connectplace.common.content.detection.DetectionManager;
import com.zenratec.connectplace.common.content.detection.PlaceInProximity;
import com.zenratec.connectplace.common.content.detection.PlaceInProximityDetector;
import com.zenratec.connectplace.common.utils.Logger;
import com.zenratec.connectplace.provider.PlaceContentResolverWithListener;
import com.zenratec.connectplace.provider.ResolverListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Permit to merge Place coming from different DetectionManager
 * and automatically call {@link PlaceContentResolverWithListener} to fetch content
 * <p>
 * merge Place, sort Place, call {@link PlaceContentResolverWithListener}, ask for new Content,
 * <p>
 */
public final class PlaceProximityMerger<MyPlaceContent extends PlaceContent> implements PlaceInProximityDetector {

    /**
     * Merges the place lists of several detection managers into one sorted list, notifies the
     * registered PlaceInProximity listeners and passes the list to the resolver.
     */
    private static final String TAG = "PlaceProximityMerger";
    private final List<Place> mergePlaces = new ArrayList<Place>();
    private final Map<DetectionManager, List<Place>> detectionManagersMap = new HashMap<DetectionManager, List<Place>>();
    private final List<PlaceInProximity> placeInProximities = new ArrayList<>();
    private final PlaceContentResolverWithListener<MyPlaceContent> placeContentResolverWithListener;
    private final PlaceComparator placeComparator;

    /**
     * Constructor for {@link PlaceProximityMerger}
     *
     * @param placeContentResolverWithListener it will be called automatically to resolve Content
     */
    public PlaceProximityMerger(PlaceContentResolverWithListener<MyPlaceContent> placeContentResolverWithListener) {
        this.placeContentResolverWithListener = placeContentResolverWithListener;
        this.placeComparator = new PlaceComparator();
    }

    /**
     * Take List<Place> from one DetectionManager and merge it with other DetectionManager
     * it will be sort after merged and it will be send to {@link PlaceContentResolverWithListener}
     *
     * @param detectionManager the {@link DetectionManager} that discovered the places
     * @param places           discovered by detection manager
     */
    public final void merge(@NonNull DetectionManager<?> detectionManager, @NonNull List<Place> places) {
        // Each new place is added once, compared with equals, so a place reported by several
        // managers appears only a single time.
        for (Place place : places) {
            if (!mergePlaces.contains(place)) {
                mergePlaces.add(place);
            }
        }

        // This manager's new list replaces its previous one and is stored as passed. A later call
        // with an empty list withdraws every place it reported before.
        detectionManagersMap.put(detectionManager, places);

        List<Place> toRemove = new ArrayList<Place>();

        // Drop any merged place that no manager reports any more, so the merged list always equals
        // the union of the current manager lists.
        for (Place place : mergePlaces) {
            boolean isPresent = false;
            for (Map.Entry<DetectionManager, List<Place>> entry : detectionManagersMap.entrySet()) {
                List<Place> currentPlaces = entry.getValue();
                for (Place currentPlace : currentPlaces) {
                    if (currentPlace.equals(place)) {
                        isPresent = true;
                    }
                }
            }

            if (!isPresent) {
                toRemove.add(place);
            }
        }

        mergePlaces.removeAll(toRemove);

        // Sort before notifying and resolving so both see places in comparator order. The same
        // mergePlaces instance is handed out each time, and the next merge changes it.
        sortPlaces();

        notifyPlacesInProximity();

        Logger.d(TAG, "try to resolve content for %d place(s)", mergePlaces.size());
        placeContentResolverWithListener.resolve(mergePlaces);
    }

    private void sortPlaces() {
        Collections.sort(mergePlaces, placeComparator);
    }

    private void notifyPlacesInProximity() {
        for (PlaceInProximity placeInProximity : placeInProximities) {
            placeInProximity.placesInProximity(mergePlaces);
        }
    }

    /**
     * To register ResolverListener on {@link PlaceContentResolverWithListener} to receive callBack on resolve data
     *
     * @param placeContentResolverListener will receive callBack on resolve request
     */
    public final void registerResolverListener(@NonNull ResolverListener<MyPlaceContent> placeContentResolverListener) {
        placeContentResolverWithListener.registerResolverListener(placeContentResolverListener);
    }

    @Override
    public void registerPlaceInProximity(PlaceInProximity placeInProximity) {
        this.placeInProximities.add(placeInProximity);
    }

    /**
     * Compare two Place Object depending the meaning. It help to sort Place in List
     */
    class PlaceComparator implements Comparator<Place> {
        /**
         * Beacons order by descending RSSI: -50 against -70 gives -70 - (-50) = -20, so the
         * stronger beacon comes first. Locations order by ascending distance. When only one
         * place is a beacon it is ordered first; any other mix compares as equal.
         */
        public int compare(Place place1, Place place2) {
            if (place1 instanceof PlaceBeacon && place2 instanceof PlaceBeacon) {
                PlaceBeacon placeBeacon1 = (PlaceBeacon) place1;
                PlaceBeacon placeBeacon2 = (PlaceBeacon) place2;
                return placeBeacon2.getRssi() - placeBeacon1.getRssi();
            } else if (place1 instanceof PlaceLocation && place2 instanceof PlaceLocation) {
                PlaceLocation placeLocation1 = (PlaceLocation) place1;
                PlaceLocation placeLocation2 = (PlaceLocation) place2;
                if (placeLocation1.getDistance() < placeLocation2.getDistance()) {
                    return -1;
                }
                if (placeLocation1.getDistance() > placeLocation2.getDistance()) {
                    return 1;
                }
                return 0;
            } else if (place1 instanceof PlaceBeacon) {
                return -1;
            } else if (place2 instanceof PlaceBeacon) {
                return 1;
            }

            return 0;
        }
    }

    @VisibleForTesting
    List<Place> getMergePlaces() {
        return mergePlaces;
    }

}
