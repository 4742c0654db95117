/*
 * Holds Bluetooth log fields in one of two shapes: a status with its enable state, or the access
 * granted and asked flags. No constructor writes both shapes, so an entry carries only one pair of
 * keys besides the subtype.
 */
package com.zenratec.util.adtag.detection.analytics.model;

import com.zenratec.adtag.analytics.model.AdtagLogData;
import com.zenratec.connectplace.common.utils.bluetooth.BLE_STATUS;

public class AdtagLogDataBleStatus extends AdtagLogData {

    public static final String KEY_BLE_ACCESS_AUTHORIZE = "ble_access_authorize";
    public static final String KEY_BLE_ACCESS_ASK = "ble_access_ask";
    public static final String KEY_BLE_STATUS = "ble_status";
    public static final String KEY_BLE_ENABLE_STATUS = "ble_enable_status";

    /**
     * Logged under ble_enable_status alongside the Bluetooth status.
     */
    public enum BLE_ENABLE_STATUS {
        JUST_ENABLE,
        ALREADY
    }

    /**
     * Sets the enable state to ALREADY when the caller does not supply one.
     */
    public AdtagLogDataBleStatus(BLE_STATUS bleStatus) {
        this(bleStatus,BLE_ENABLE_STATUS.ALREADY);
    }

    public AdtagLogDataBleStatus(BLE_STATUS bleStatus, BLE_ENABLE_STATUS bleEnabled) {
        put("subtype", SUB_TYPE.BLE_STATUS);
        put(KEY_BLE_STATUS, bleStatus);
        put(KEY_BLE_ENABLE_STATUS, bleEnabled);
    }

    public AdtagLogDataBleStatus(boolean isBLEAccessGranted, boolean isBLEAccessAsked) {
        put("subtype", SUB_TYPE.BLE_STATUS);
        put(KEY_BLE_ACCESS_AUTHORIZE, isBLEAccessGranted);
        put(KEY_BLE_ACCESS_ASK, isBLEAccessAsked);
    }

}
