/*
 * Logs a stopped foreground notification's apparition time as a long under apparitionTime, tagged
 * FOREGROUND_UPDATE. The class is package-private, so it is built from within this package, for
 * example by AdtagLogForegroundNotificationStop.
 */
package com.zenratec.util.adtag.detection.analytics.model;

import com.zenratec.adtag.analytics.model.AdtagLogData;

/**
 * Log when the foreground notification is stopped
 */
class AdtagLogDataForegroundNotificationStop extends AdtagLogData {

    public static final String KEY_APPARITION_TIME = "apparitionTime";

    public AdtagLogDataForegroundNotificationStop(long apparitionTime) {
        put("subtype", SUB_TYPE.FOREGROUND_UPDATE);
        put(KEY_APPARITION_TIME, apparitionTime);
    }
}
