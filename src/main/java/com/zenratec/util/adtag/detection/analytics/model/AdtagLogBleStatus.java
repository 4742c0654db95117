/*
 * Creates a mobile-app log entry about Bluetooth, holding either a status, with an optional enable
 * state, or the access granted and asked flags. Each constructor picks the matching
 * AdtagLogDataBleStatus constructor.
 */
package com.zenratec.util.adtag.detection.analytics.model;

import com.zenratec.adtag.analytics.model.AdtagLog;
import com.zenratec.connectplace.common.utils.bluetooth.BLE_STATUS;

public class AdtagLogBleStatus extends AdtagLog {

    /**
     * The data class sets the enable state to ALREADY when none is given.
     */
    public AdtagLogBleStatus(BLE_STATUS bleStatus) {
        super(TYPE.app_mobile);
        setLogData(new AdtagLogDataBleStatus(bleStatus));
    }

    public AdtagLogBleStatus(BLE_STATUS bleStatus,AdtagLogDataBleStatus.BLE_ENABLE_STATUS bleEnabled) {
        super(TYPE.app_mobile);
        setLogData(new AdtagLogDataBleStatus(bleStatus,bleEnabled));
    }

    public AdtagLogBleStatus(boolean isBLEAccessGranted, boolean isBLEAccessAsked ) {
        super(TYPE.app_mobile);
        setLogData(new AdtagLogDataBleStatus(isBLEAccessGranted,isBLEAccessAsked));
    }

}
