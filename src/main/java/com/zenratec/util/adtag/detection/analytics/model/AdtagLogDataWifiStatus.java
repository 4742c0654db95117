/*
 * Logs whether Wi-Fi is enabled as a boolean under the wifiStatus key, tagged with the WIFI_STATUS
 * subtype.
 */
package com.zenratec.util.adtag.detection.analytics.model;

import com.zenratec.adtag.analytics.model.AdtagLogData;

public class AdtagLogDataWifiStatus extends AdtagLogData {

    public static final String KEY_ARE_WIFI_ENABLED = "wifiStatus";

    public AdtagLogDataWifiStatus(boolean areWifiEnabled) {
        put("subtype", SUB_TYPE.WIFI_STATUS);
        put(KEY_ARE_WIFI_ENABLED, areWifiEnabled);
    }

}
