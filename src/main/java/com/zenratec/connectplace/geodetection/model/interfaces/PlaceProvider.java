package com.zenratec.connectplace.geodetection.model.interfaces;

import com.zenratec.connectplace.common.content.PlaceLocation;
import com.zenratec.connectplace.geodetection.model.FetchInfo;

/**
 * Loads the places around a location. The result goes to the registered notifiers, usually later
 * and from another call.
 *
 * @param <GeoPlaceLocation> the kind of place loaded
 */
public interface PlaceProvider<GeoPlaceLocation extends PlaceLocation> {

    boolean fetchInProgress();

    void fetchPlaces(FetchInfo fetchInfo);

    void registerPlaceLoaderNotifier(PlaceLoaderNotifier<GeoPlaceLocation> placeLoaderNotifier);
}
