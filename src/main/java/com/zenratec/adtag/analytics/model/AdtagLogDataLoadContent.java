/*
 * Map for a content load, recording the sub-type LOAD_CONTENT, what was loaded, the search key,
 * whether it came from WS or CACHE, and the feed status.
 */
package com.zenratec.adtag.analytics.model;

import com.zenratec.adtag.adtagEnum.FEED_STATUS;

public class AdtagLogDataLoadContent extends AdtagLogData {

    public static final String LOADTYPE = "loadType";
    public static final String SEARCH_KEY = "searchKey";
    public static final String LOADORIGIN = "loadOrigin";

    public enum LOAD_TYPE{
        ADTAG_CONTENT
    }

    public enum LOAD_ORIGIN{
        WS,
        CACHE
    }

    /**
     * Every argument is stored as passed, so a null value is kept under its key.
     */
    public AdtagLogDataLoadContent(LOAD_TYPE loadType, String searchKey, LOAD_ORIGIN loadOrigin, FEED_STATUS feedStatus){
        put(SUBTYPE,SUB_TYPE.LOAD_CONTENT);
        put(LOADTYPE, loadType);
        put(SEARCH_KEY, searchKey);
        put(LOADORIGIN,loadOrigin);
        put(FEED_STATUS, feedStatus);
    }
}
