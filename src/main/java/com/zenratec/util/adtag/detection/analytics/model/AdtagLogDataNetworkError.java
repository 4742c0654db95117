/*
 * Records a network failure with its source, HTTP error code, error description and the nearby
 * places at that time, under the NETWORK_ERROR subtype. The key constants are private, so code
 * outside this class must use the literal names.
 */
package com.zenratec.util.adtag.detection.analytics.model;

import com.zenratec.adtag.analytics.model.AdtagLogData;
import com.zenratec.connectplace.common.content.Place;

import java.util.List;

public class AdtagLogDataNetworkError extends AdtagLogData {

    private static final String SOURCE = "source";

    private static final String ERROR_HTTP_CODE = "errorHttpCode";

    private static final String ERROR_DESC = "errorDesc";

    private static final String PLACES = "places";


    /**
     * The places list is put as a single value without conversion, unlike AdtagLogDataContext,
     * which passes places to addNearbyPlaces.
     */
    public AdtagLogDataNetworkError(String source, int errorHttpCode, String errorDesc, List<Place> nearByPlaces) {
        put("subtype", SUB_TYPE.NETWORK_ERROR);
        put(SOURCE, source);
        put(ERROR_HTTP_CODE, errorHttpCode);
        put(ERROR_DESC, errorDesc);
        put(PLACES, nearByPlaces);
    }
}
