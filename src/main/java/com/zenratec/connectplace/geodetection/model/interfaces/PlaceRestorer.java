package com.zenratec.connectplace.geodetection.model.interfaces;

import com.zenratec.connectplace.common.content.PlaceLocation;

/**
 * A provider that sits in front of another one: it is told of that provider's results and gives
 * them, or places it kept, to its own notifiers.
 */
public interface PlaceRestorer<GeoPlaceLocation extends PlaceLocation> extends PlaceProvider<GeoPlaceLocation>, PlaceLoaderNotifier<GeoPlaceLocation> {
}
