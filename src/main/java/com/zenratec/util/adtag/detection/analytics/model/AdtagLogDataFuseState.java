/*
 * Captures the update fuse values under the FUSE_STATUS subtype: the maximum authorized updates as
 * an int, and the current updates timer and new authorised timestamp as longs.
 */
package com.zenratec.util.adtag.detection.analytics.model;

import com.zenratec.adtag.analytics.model.AdtagLogData;

/**
 * Log the update fuse state
 */
public class AdtagLogDataFuseState extends AdtagLogData {

    public static final String KEY_MAX_AUTHORIZED_UPDATES = "maxAuthorizedUpdates";
    public static final String KEY_CURRENT_UPDATES_TIMER = "currentUpdatesTimer";
    public static final String KEY_NEW_AUTHORISED_TIMESTAMP = "newAuthorisedTimestamp";


    /**
     * The three numbers are stored exactly as passed, boxed as Integer and Long, with no range or
     * ordering checks.
     */
    public AdtagLogDataFuseState(int maxAuthorizedUpdates, long currentUpdatesTimer, long newAuthorisedTimestamp) {
        put("subtype", SUB_TYPE.FUSE_STATUS);
        put(KEY_MAX_AUTHORIZED_UPDATES, maxAuthorizedUpdates);
        put(KEY_CURRENT_UPDATES_TIMER, currentUpdatesTimer);
        put(KEY_NEW_AUTHORISED_TIMESTAMP, newAuthorisedTimestamp);
    }
}
