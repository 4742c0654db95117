/*
 * Analytics log entry for a redirect: it marks the base log as app_mobile and attaches a redirect
 * data payload built from the content, redirect type, readable URL and context.
 */
package com.zenratec.util.adtag.detection.analytics.model;

import com.zenratec.adtag.analytics.model.AdtagLog;
import com.zenratec.adtag.analytics.model.AdtagLogData;
import com.zenratec.adtag.model.sdk.AdtagContent;
import com.zenratec.connectplace.provider.context.model.Context;

public class AdtagLogRedirect extends AdtagLog {

    public AdtagLogRedirect(AdtagContent adtagContent, AdtagLogData.REDIRECT_TYPE redirectType, String readableUrl, Context context) {
        super(TYPE.app_mobile);
        setLogData(new AdtagLogDataRedirect(adtagContent, redirectType, readableUrl, context));
    }

}
