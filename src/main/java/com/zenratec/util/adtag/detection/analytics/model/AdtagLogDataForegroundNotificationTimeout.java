/*
 * Logs the time of the next authorized foreground update as a long under next_authorized_update,
 * tagged with the FOREGROUND_TIMEOUT subtype; AdtagLogForegroundNotificationTimeout wraps it.
 */
package com.zenratec.util.adtag.detection.analytics.model;

import com.zenratec.adtag.analytics.model.AdtagLogData;

/**
 * Log the next authorized foreground update after a foreground timeout
 */
public class AdtagLogDataForegroundNotificationTimeout extends AdtagLogData {

    public static final String KEY_NEXT_AUTHORIZED_UPDATE = "next_authorized_update";

    public AdtagLogDataForegroundNotificationTimeout(long nextAuthorizedUpdate) {
        put("subtype", SUB_TYPE.FOREGROUND_TIMEOUT);
        put(KEY_NEXT_AUTHORIZED_UPDATE, nextAuthorizedUpdate);
    }
}
