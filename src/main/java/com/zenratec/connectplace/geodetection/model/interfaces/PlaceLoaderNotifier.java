package com.zenratec.connectplace.geodetection.model.interfaces;

import com.zenratec.connectplace.common.content.PlaceLocation;
import com.zenratec.connectplace.common.utils.provider.ErrorProviderInfo;
import com.zenratec.connectplace.geodetection.model.FetchInfo;

import java.util.List;

/**
 * Told by a PlaceProvider of the result of a fetch. The provider passes itself, so a notifier can
 * tell where the places come from.
 */
public interface PlaceLoaderNotifier<GeoPlaceLocation extends PlaceLocation> {

    void updatePlaces(PlaceProvider placeProvider, FetchInfo fetchInfo, List<GeoPlaceLocation> places);

    void onPlacesLoadingFail(PlaceProvider placeProvider, FetchInfo fetchInfo, ErrorProviderInfo errorProviderInfo);
}
