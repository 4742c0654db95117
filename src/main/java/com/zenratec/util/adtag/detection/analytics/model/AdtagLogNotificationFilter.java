/*
 * Wraps a notification filter strategy event in a mobile-app log entry. The data class adds
 * content fields only when the notification is an AdtagPlaceNotification carrying content.
 */
package com.zenratec.util.adtag.detection.analytics.model;

import com.zenratec.adtag.analytics.model.AdtagLog;
import com.zenratec.adtag.analytics.model.AdtagLogData;
import com.zenratec.connectplace.actions.model.PlaceNotification;

public class AdtagLogNotificationFilter extends AdtagLog {

    public AdtagLogNotificationFilter(AdtagLogData.SUB_TYPE type, String strategyName, AdtagLogDataNotificationFilter.Type strategyType, PlaceNotification placeNotification) {
        super(TYPE.app_mobile);
        setLogData(new AdtagLogDataNotificationFilter(type, strategyName, strategyType, placeNotification));
    }

}
