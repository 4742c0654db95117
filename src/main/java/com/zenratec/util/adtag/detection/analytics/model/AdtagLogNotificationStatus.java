/*
 * Wraps a notification status string in a mobile-app log entry via AdtagLogDataNotificationStatus.
 */
package com.zenratec.util.adtag.detection.analytics.model;

import com.zenratec.adtag.analytics.model.AdtagLog;

public class AdtagLogNotificationStatus extends AdtagLog {

    public AdtagLogNotificationStatus(String notificationStatus) {
        super(TYPE.app_mobile);
        setLogData(new AdtagLogDataNotificationStatus(notificationStatus));
    }

}
