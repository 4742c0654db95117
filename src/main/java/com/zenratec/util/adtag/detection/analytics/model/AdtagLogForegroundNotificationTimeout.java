/*
 * Wraps the next authorized foreground update time in a mobile-app log entry via
 * AdtagLogDataForegroundNotificationTimeout.
 */
package com.zenratec.util.adtag.detection.analytics.model;

import com.zenratec.adtag.analytics.model.AdtagLog;

public class AdtagLogForegroundNotificationTimeout extends AdtagLog{

    public AdtagLogForegroundNotificationTimeout(long nextAuthorizedUpdate){
        super(TYPE.app_mobile);
        setLogData(new AdtagLogDataForegroundNotificationTimeout(nextAuthorizedUpdate));
    }
}
