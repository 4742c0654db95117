/*
 * Stores the last context and last location objects as log values under lastContext and
 * lastLocation, then adds nearby places, all tagged with the CONTEXT subtype.
 */
package com.zenratec.util.adtag.detection.analytics.model;

import com.zenratec.adtag.analytics.model.AdtagLogData;
import com.zenratec.connectplace.common.content.Place;
import com.zenratec.connectplace.geodetection.model.LocationWithContext;
import com.zenratec.connectplace.provider.context.model.Context;

import java.util.List;

public class AdtagLogDataContext extends AdtagLogData {

    public static final String KEY_CONTEXT = "lastContext";
    public static final String KEY_LOCATION = "lastLocation";

    public AdtagLogDataContext(Context lastContext, LocationWithContext lastLocation, List<Place> nearByPlaces) {
        put("subtype", SUB_TYPE.CONTEXT);
        // No null check is made, so a missing context or location is passed straight to put. The
        // places go through the inherited addNearbyPlaces rather than a direct put.
        put(KEY_CONTEXT,lastContext);
        put(KEY_LOCATION,lastLocation);
        addNearbyPlaces(nearByPlaces);
    }
}
