/*
 * Map for an access redirect, written with literal keys equal to AdtagLogUtils ACCESS_ID,
 * ACCESS_NAME, TECHNO_TYPE, TECHNO_HASH and URL.
 */
package com.zenratec.adtag.analytics.model;

public class AdtagLogDataAccess extends AdtagLogData{


    public AdtagLogDataAccess(String accessId, String accessName,String URL,String techType, String techHash) {
        put("access_id",accessId);
        put("access_name",accessName);
        put("techno_type", techType);
        put("techno_hash", techHash);
        put("url",URL);
    }
}
