/*
 * Map for a content event: its sub-type plus the access, point-of-interest, technology and
 * campaign fields taken from an AdtagContent through AdtagLogUtils. Redirect records also carry a
 * redirect type and an origin. An empty instance can be filled from a Bundle's extras.
 */
package com.zenratec.adtag.analytics.model;

import android.os.Bundle;

import com.zenratec.adtag.model.sdk.AdtagContent;

import java.util.HashMap;

public class AdtagLogDataContent extends AdtagLogData {

    /**
     * Leaves the map empty, so a caller can fill it, for example through
     * extractLogInformationFromBundle.
     */
    public AdtagLogDataContent(){}

    public AdtagLogDataContent(final AdtagLogData.SUB_TYPE subType, AdtagContent content){
        put(SUBTYPE, subType);
        convertAdtagContentToLog(content);
    }

    public AdtagLogDataContent(final AdtagContent content, final AdtagLogData.REDIRECT_TYPE redirectType,final String from) {
        put(SUBTYPE, AdtagLogData.SUB_TYPE.REDIRECT);
        setRedirectType(redirectType);
        setFrom(from);
        // Content fields come last; they don't share keys with SUBTYPE, REDIRECT_TYPE_KEY or FROM,
        // so the order changes no value.
        convertAdtagContentToLog(content);
    }

    public void extractLogInformationFromBundle(Bundle extras) {
        extractLogInformationFromBundle(extras, this);
    }

    public void convertAdtagContentToLog(AdtagContent mAdtagContent) {
        AdtagLogUtils.convertAdtagContentToLog(mAdtagContent, this);
    }

    public void setRedirectType(AdtagLogData.REDIRECT_TYPE redirectType){
        put(REDIRECT_TYPE_KEY, redirectType);
    }

    public void setFrom(String from){
        put(FROM,from);
    }

    /**
     * Every key is written even when the extra is missing, in which case Bundle.getString gives
     * null and the key maps to null.
     */
    protected void extractLogInformationFromBundle(Bundle extras, HashMap<String, Object> mLog) {
        mLog.put(AdtagLogUtils.ACCESS_NAME, extras.getString(AdtagLogUtils.ACCESS_NAME));
        mLog.put(AdtagLogUtils.ACCESS_ID, extras.getString(AdtagLogUtils.ACCESS_ID));
        mLog.put(AdtagLogUtils.POI_ID, extras.getString(AdtagLogUtils.POI_ID));
        mLog.put(AdtagLogUtils.POI_NAME, extras.getString(AdtagLogUtils.POI_NAME));
        mLog.put(AdtagLogUtils.URL, extras.getString(AdtagLogUtils.URL));
        mLog.put(AdtagLogUtils.TECHNO_HASH, extras.getString(AdtagLogUtils.TECHNO_HASH));
        mLog.put(AdtagLogUtils.TECHNO_TYPE, extras.getString(AdtagLogUtils.TECHNO_TYPE));
        // Stored here as the raw string, whereas setRedirectType stores the enum value.
        mLog.put(REDIRECT_TYPE_KEY, extras.getString(REDIRECT_TYPE_KEY));
    }
}
