/*
 * Log entry of type app_mobile for a scan that failed on the given URL.
 */
package com.zenratec.adtag.analytics.model;

public class AdtagLogScanFail extends AdtagLog {

    public AdtagLogScanFail(String url) {
        super(TYPE.app_mobile);
        setLogData(new AdtagLogDataScanFail(url));
    }

}
