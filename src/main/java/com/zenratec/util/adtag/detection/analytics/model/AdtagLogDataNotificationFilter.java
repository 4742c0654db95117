/*
 * Logs a notification filter strategy being created or deleted, with its name and type. The
 * detected content is added when the notification carries one.
 */
package com.zenratec.util.adtag.detection.analytics.model;

import com.zenratec.adtag.analytics.model.AdtagLogData;
import com.zenratec.adtag.analytics.model.AdtagLogUtils;
import com.zenratec.adtag.model.sdk.AdtagContent;
import com.zenratec.connectplace.actions.model.PlaceNotification;
import com.zenratec.util.adtag.detection.bridge.AdtagPlaceNotification;

public class AdtagLogDataNotificationFilter extends AdtagLogData {

    public static final String STRATEGY_NAME = "strategyName";
    public static final String STRATEGY_TYPE = "strategyType";

    /**
     * The kind of filter action, logged under strategyType.
     */
    public enum Type {
        CREATE, DELETE
    }

    public AdtagLogDataNotificationFilter(SUB_TYPE type, String strategyName, Type strategyType, PlaceNotification placeNotification) {
        put("subtype", type);
        put(STRATEGY_NAME, strategyName);
        put(STRATEGY_TYPE, strategyType);

        // Only an AdtagPlaceNotification carries AdtagContent. Any other PlaceNotification, or a
        // null one, which fails instanceof, leaves just the subtype, strategy name and type.
        if(placeNotification instanceof AdtagPlaceNotification){
            AdtagContent adtagContent = ((AdtagPlaceNotification)placeNotification).getAdtagContent();
            if(adtagContent != null){
                AdtagLogUtils.convertAdtagContentToLog(adtagContent,this);
            }
        }
    }
}
