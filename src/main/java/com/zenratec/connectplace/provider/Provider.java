package com.zenratec.connectplace.provider;

import com.zenratec.connectplace.common.content.PlaceContent;
import com.zenratec.connectplace.provider.model.FetchData;

/**
 * Fetches the contents of places (usually from a server) and answers through the receiver, with
 * the id of the FetchData.
 */
public interface Provider<MyPlaceContent extends PlaceContent> {

    void fetch(FetchData fetchData, Receiver<MyPlaceContent> receiver);
}
