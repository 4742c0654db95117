/*
 * Wraps the update fuse values in a mobile-app log entry, passing all three unchanged to
 * AdtagLogDataFuseState.
 */
package com.zenratec.util.adtag.detection.analytics.model;

import com.zenratec.adtag.analytics.model.AdtagLog;

public class AdtagLogFuseState extends AdtagLog{

    public AdtagLogFuseState(int maxAuthorizedUpdates, long currentUpdatesTimer, long newAuthorisedTimestamp){
        super(TYPE.app_mobile);
        setLogData(new AdtagLogDataFuseState(maxAuthorizedUpdates, currentUpdatesTimer, newAuthorisedTimestamp));
    }
}
