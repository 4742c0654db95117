/*
 * Analytics log entry of type app_mobile whose data payload records whether Wi-Fi was on.
 */
package com.zenratec.util.adtag.detection.analytics.model;

import com.zenratec.adtag.analytics.model.AdtagLog;

public class AdtagLogWifiStatus extends AdtagLog {

    public AdtagLogWifiStatus(boolean wifiOn) {
        super(TYPE.app_mobile);
        setLogData(new AdtagLogDataWifiStatus(wifiOn));
    }

}
