/*
 * Builds the log map for a redirect: subtype, redirect type, origin, the detected content's fields
 * and the last context. The public methods can also fill an instance made with the empty
 * constructor.
 */
package com.zenratec.util.adtag.detection.analytics.model;

import com.zenratec.adtag.analytics.model.AdtagLogData;
import com.zenratec.adtag.analytics.model.AdtagLogUtils;
import com.zenratec.adtag.model.sdk.AdtagContent;
import com.zenratec.connectplace.provider.context.model.Context;

public class AdtagLogDataRedirect extends AdtagLogData{

    public static final String KEY_CONTEXT = "lastContext";

    /**
     * Writes no keys, not even the subtype; callers add fields through the public methods.
     */
    public AdtagLogDataRedirect() {
    }

    public AdtagLogDataRedirect(AdtagContent adtagContent, REDIRECT_TYPE type, String from, Context lastContext) {
        put("subtype", SUB_TYPE.REDIRECT);
        setRedirectType(type);
        setFrom(from);
        // The content is passed to AdtagLogUtils without a null check here.
        convertAdtagContentToLog(adtagContent);
        put(KEY_CONTEXT, lastContext);
    }

    public void convertAdtagContentToLog(AdtagContent adtagContent) {
        AdtagLogUtils.convertAdtagContentToLog(adtagContent, this);
    }

    public void setRedirectType(REDIRECT_TYPE type) {
        put("redirect_type", type);
    }

    public void setFrom(String from) {
        put("from", from);
    }

}
