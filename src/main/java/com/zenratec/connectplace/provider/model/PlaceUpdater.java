package com.zenratec.connectplace.provider.model;

import com.zenratec.connectplace.common.content.Place;

/**
 * A cached content that follows the place it was resolved for (its distance, its proximity).
 */
public interface PlaceUpdater {

    void updatePlace(Place place);
}
