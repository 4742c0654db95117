/*
 * Captures the last known context, the last location and the nearby places in a mobile-app log
 * entry. The data class stores the first two as given and hands the places to its inherited
 * handling.
 */
package com.zenratec.util.adtag.detection.analytics.model;

import com.zenratec.adtag.analytics.model.AdtagLog;
import com.zenratec.connectplace.common.content.Place;
import com.zenratec.connectplace.geodetection.model.LocationWithContext;
import com.zenratec.connectplace.provider.context.model.Context;

import java.util.List;

public class AdtagLogContext extends AdtagLog {

    public AdtagLogContext(Context lastContext, LocationWithContext lastLocation, List<Place> nearByPlaces) {
        super(TYPE.app_mobile);
        setLogData(new AdtagLogDataContext(lastContext,lastLocation,nearByPlaces));
    }
}
