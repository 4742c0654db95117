/*
 * Stores the background Bluetooth access flags, granted and asked, as booleans in the log map.
 */
package com.zenratec.util.adtag.detection.analytics.model;

import com.zenratec.adtag.analytics.model.AdtagLogData;

public class AdtagLogDataBleBackgroundStatus extends AdtagLogData {

    public static final String KEY_BLE_BACKGROUND_ACCESS_AUTHORIZE = "ble_background_access_authorize";
    public static final String KEY_BLE_BACKGROUND_ACCESS_ASK = "ble_background_access_ask";

    public AdtagLogDataBleBackgroundStatus(boolean isBLEBackgroundAccessGranted, boolean isBLEBAckgroundAccessAsked) {
        // Uses the same BLE_STATUS subtype as AdtagLogDataBleStatus, so readers tell the two apart
        // by the background keys below.
        put("subtype", SUB_TYPE.BLE_STATUS);
        put(KEY_BLE_BACKGROUND_ACCESS_AUTHORIZE, isBLEBackgroundAccessGranted);
        put(KEY_BLE_BACKGROUND_ACCESS_ASK, isBLEBAckgroundAccessAsked);
    }

}
