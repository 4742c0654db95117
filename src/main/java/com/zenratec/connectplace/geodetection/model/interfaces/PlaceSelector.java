package com.zenratec.connectplace.geodetection.model.interfaces;

import com.zenratec.connectplace.common.content.PlaceLocation;
import com.zenratec.connectplace.geodetection.model.LocationResult;

import java.util.List;

/**
 * Main interface of GeoPlaceSelector sub module.
 * When starting a Geodetection module, a PlaceSelector must be injected.
 *
 * @param <GeoPlaceLocation> an extend of PlaceLocation,  concrete class depends of connectplace or local place
 */
public interface PlaceSelector<GeoPlaceLocation extends PlaceLocation> extends PlaceLoaderNotifier<GeoPlaceLocation> {

    /**
     * When a new location is delivered for background, this method it's the first one to be called,
     * it allows you to decide if this location is enough reliable to determine in which place
     * the user is.
     *
     * @param lastLocationResult the user's location.
     * @param minAccuracyRadius  the important radius of the location calculate (corresponding to the nearest {@link PlaceLocation}).
     * @return a list of PlaceLocation nearby the user if the first method return a location reliable enough.
     */
    List<GeoPlaceLocation> selectNearPlaces(LocationResult lastLocationResult, int minAccuracyRadius);

    /**
     * When a new location is delivered for background and if the place selector allows it,
     * it allows you to decide if this location is enough reliable to determine in which place
     * the user is.
     *
     * @param lastLocationResult the user's location.
     * @param nearPlaces         the places near the user.
     */
    void updatePlacesIn(LocationResult lastLocationResult, List<GeoPlaceLocation> nearPlaces);

    /**
     * After the method updatePlacesIn(LocationResult lastLocationResult, List<PlaceLocation> nearPlaces) on the place selector,
     * it allows you to decide if the places delivered inside earlier are enough reliable to trigger
     * in these places (Put that must be deliver in proximity detection result).
     * If this method doesn't re-deliver inside places of user, the SDK will consider that user is out of these places.
     *
     * @return a list of inside place where trigger is possible.
     */
    List<GeoPlaceLocation> selectInPlaces();
}
