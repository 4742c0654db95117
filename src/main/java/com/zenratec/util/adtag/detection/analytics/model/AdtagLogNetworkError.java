/*
 * Wraps a network failure, with its source, HTTP code, error text and nearby places, in a
 * mobile-app log entry. The errorContent argument becomes the errorDesc field.
 */
package com.zenratec.util.adtag.detection.analytics.model;

import com.zenratec.adtag.analytics.model.AdtagLog;
import com.zenratec.connectplace.common.content.Place;

import java.util.List;

public class AdtagLogNetworkError extends AdtagLog {

    public AdtagLogNetworkError(String source, int errorHttpCode, String errorContent, List<Place> nearByPlaces) {
        super(TYPE.app_mobile);
        setLogData(new AdtagLogDataNetworkError(source, errorHttpCode, errorContent, nearByPlaces));
    }
}
