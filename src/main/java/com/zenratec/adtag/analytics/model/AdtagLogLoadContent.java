/*
 * Log entry of type app_mobile whose map records the type, search key, origin and feed status of
 * one content load.
 */
package com.zenratec.adtag.analytics.model;

import com.zenratec.adtag.adtagEnum.FEED_STATUS;

public class AdtagLogLoadContent extends AdtagLog {

    public AdtagLogLoadContent(AdtagLogDataLoadContent.LOAD_TYPE loadType, String searchKey, AdtagLogDataLoadContent.LOAD_ORIGIN loadOrigin,FEED_STATUS feedStatus){
        super(TYPE.app_mobile);
        setLogData(new AdtagLogDataLoadContent(loadType, searchKey, loadOrigin, feedStatus));
    }
}
