/*
 * Wraps the foreground notification stop data in a mobile-app log entry, passing the apparition
 * time through unchanged.
 */
package com.zenratec.util.adtag.detection.analytics.model;

import com.zenratec.adtag.analytics.model.AdtagLog;

public class AdtagLogForegroundNotificationStop extends AdtagLog {

    public AdtagLogForegroundNotificationStop(long apparitionTime){
        super(TYPE.app_mobile);
        setLogData(new AdtagLogDataForegroundNotificationStop(apparitionTime));
    }

}
