/*
 * Stores the caller's notification status string, not a boolean, under the notificationStatus key
 * with the NOTIFICATION_STATUS subtype.
 */
package com.zenratec.util.adtag.detection.analytics.model;

import com.zenratec.adtag.analytics.model.AdtagLogData;

/**
 * Log the status of the notification
 */
public class AdtagLogDataNotificationStatus extends AdtagLogData {

    public static final String KEY_ARE_NOTIFICATIONS_ENABLED = "notificationStatus";

    public AdtagLogDataNotificationStatus(String status) {
        put("subtype", SUB_TYPE.NOTIFICATION_STATUS);
        put(KEY_ARE_NOTIFICATIONS_ENABLED, status);
    }
}
