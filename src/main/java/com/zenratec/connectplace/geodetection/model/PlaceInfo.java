package com.zenratec.connectplace.geodetection.model;

import com.zenratec.connectplace.common.content.PlaceLocation;

import java.util.List;

/**
 * This class is a wrapper for a fetchInfo and a list of place.
 *
 * @param <MyPlaceLocation> extends of PlaceLocation, concrete class depends of connectplace or local place
 */
public class PlaceInfo<MyPlaceLocation extends PlaceLocation> {

    /**
     * Holds the fetch parameters together with the places loaded for them. Both references are
     * stored as given.
     */
    private FetchInfo fetchInfo;
    private List<MyPlaceLocation> places;

    public PlaceInfo(FetchInfo fetchInfo, List<MyPlaceLocation> places) {
        this.fetchInfo = fetchInfo;
        this.places = places;
    }

    public FetchInfo getFetchInfo() {
        return fetchInfo;
    }

    public List<MyPlaceLocation> getPlaces() {
        return places;
    }
}
