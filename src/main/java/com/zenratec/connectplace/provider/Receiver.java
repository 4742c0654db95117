package com.zenratec.connectplace.provider;

import com.zenratec.connectplace.common.content.Place;
import com.zenratec.connectplace.common.content.PlaceContent;
import com.zenratec.connectplace.common.utils.provider.ErrorProviderInfo;

import java.util.List;

/**
 * The answer of a Provider to one fetch, named by its id.
 */
public interface Receiver<MyPlaceContent extends PlaceContent> {

    /**
     * @param unresolvedPlaces the asked places that have no content
     */
    void receiveUpdate(String fetchId, List<MyPlaceContent> placeContents, List<Place> unresolvedPlaces);

    void receiveError(String fetchId, List<Place> places, ErrorProviderInfo errorProviderInfo);
}
