/*
 * Log entry of type app_mobile that carries an AdtagLogDataContent, built either for a given
 * sub-type or as a redirect record with a redirect type and origin.
 */
package com.zenratec.adtag.analytics.model;

import com.zenratec.adtag.model.sdk.AdtagContent;

public class AdtagLogContent extends AdtagLog {

    public AdtagLogContent(final AdtagLogData.SUB_TYPE subtype, AdtagContent content) {
        super(TYPE.app_mobile);
        AdtagLogDataContent dataContent = new AdtagLogDataContent(subtype, content);
        setLogData(dataContent);
    }

    /**
     * The data constructor fixes the sub-type to REDIRECT, so callers pass no SUB_TYPE here.
     */
    public AdtagLogContent(final AdtagContent content, final AdtagLogData.REDIRECT_TYPE redirectType, final String from) {
        super(TYPE.app_mobile);
        AdtagLogDataContent dataContent = new AdtagLogDataContent(content, redirectType, from);
        setLogData(dataContent);
    }

}
