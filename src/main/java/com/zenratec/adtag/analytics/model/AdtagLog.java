/*
 * Wraps one analytics log entry as a TYPE tag plus an AdtagLogData map, which subclasses fill in
 * their constructors through setLogData. Before the entry is sent, enrich records a server
 * timestamp and has the map add device and app details. An entry whose map was never set is left
 * untouched by enrich.
 */
package com.zenratec.adtag.analytics.model;

import android.content.Context;

import com.zenratec.adtag.timefix.ServerTimeProvider;

public class AdtagLog {
    private static final String TAG = "android-adtag-analytics";

    public enum TYPE {
        app_mobile,
        app_mobile_redirect
    }

    private final TYPE type;
    private long enrichTimeMillis;
    private AdtagLogData data;

    public AdtagLog(TYPE type) {
        this.type = type;
    }

    public void setLogData(AdtagLogData data){
        this.data = data;
    }

    /**
     * Replaces any map already set with a new one, and fills the page name from the URL through
     * getFilename.
     */
    @Deprecated
    public void putForRedirect(String accessId, String accessName, String url, String techType, String techHash) {
        data = new AdtagLogData();
        data.put(AdtagLogUtils.ACCESS_ID, accessId);
        data.put(AdtagLogUtils.ACCESS_NAME, accessName);
        data.put(AdtagLogData.URL, url);
        data.put(AdtagLogData.PAGE_NAME, getFilename(url));
        data.put(AdtagLogUtils.TECHNO_TYPE, techType);
        data.put(AdtagLogUtils.TECHNO_HASH, techHash);
    }

    public AdtagLogData getData(){
        return data;
    }

    /**
     * Takes the text after the last slash, up to the first '?' that follows it; for example
     * "a/b/page.html?x=1" gives "page.html", and a URL with no slash gives null.
     */
    private String getFilename(String url) {
        int pos = url.lastIndexOf("/");
        if(pos<0) {
            return null;
        }
        int end = url.indexOf("?",pos);
        if(end<0) {
            end = url.length();
        }
        return url.substring(pos+1,end);
    }

    public void enrich(Context context, ServerTimeProvider serverTimeProvider, boolean addPhoneId,boolean shouldLogIdfa,String appState) {
        if(data == null){
            return;
        }
        // Kept on this object; the map writes its own server timestamp under DATE in its enrich.
        enrichTimeMillis = serverTimeProvider.curentTimeMillis();
        data.enrich(context,serverTimeProvider,addPhoneId,shouldLogIdfa,appState);
    }

}
