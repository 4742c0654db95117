/*
 * Log entry of type app_mobile_redirect whose map holds the access id, name, URL and technology
 * type and hash.
 */
package com.zenratec.adtag.analytics.model;

public class AdtagLogAccess extends AdtagLog {

    public AdtagLogAccess(String accessId, String accessName, String accessUrl, String techType, String techHash) {
        super(TYPE.app_mobile_redirect);
        setLogData(new AdtagLogDataAccess(accessId, accessName, accessUrl, techType, techHash));
    }

}
