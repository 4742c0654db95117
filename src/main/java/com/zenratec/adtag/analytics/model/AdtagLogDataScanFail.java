/*
 * Map for a failed scan: the SCAN_FAIL sub-type plus the scanned short URL.
 */
package com.zenratec.adtag.analytics.model;

public class AdtagLogDataScanFail extends AdtagLogData {

    private static final String SHORT_URL = "short_url";

    public AdtagLogDataScanFail(String shortUrl) {
        put(SUBTYPE, SUB_TYPE.SCAN_FAIL);
        put(SHORT_URL, shortUrl);
    }

}
