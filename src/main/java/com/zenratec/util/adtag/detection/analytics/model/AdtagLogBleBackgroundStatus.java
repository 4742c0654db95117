/*
 * Records whether background Bluetooth access was granted and whether it was asked for, as a
 * mobile-app log entry backed by AdtagLogDataBleBackgroundStatus.
 */
package com.zenratec.util.adtag.detection.analytics.model;

import com.zenratec.adtag.analytics.model.AdtagLog;

public class AdtagLogBleBackgroundStatus extends AdtagLog {

    public AdtagLogBleBackgroundStatus(boolean isBLEBackgroundAccessGranted, boolean isBLEBAckgroundAccessAsked) {
        super(TYPE.app_mobile);
        setLogData(new AdtagLogDataBleBackgroundStatus(isBLEBackgroundAccessGranted, isBLEBAckgroundAccessAsked));
    }

}
