/*
 * Forwards every Bluetooth LE status change it is notified of straight to the logs manager as a
 * BLE status log, with no filtering.
 */
package com.zenratec.util.adtag.detection.analytics.loggenerator;

import com.zenratec.adtag.analytics.AdtagLogsManager;
import com.zenratec.connectplace.common.utils.bluetooth.BLE_STATUS;
import com.zenratec.connectplace.common.utils.bluetooth.BleStatusListener;
import com.zenratec.util.adtag.detection.analytics.model.AdtagLogBleStatus;

public class LogGeneratorBleStatus implements BleStatusListener {

    private final AdtagLogsManager adtagLogsManager;

    public LogGeneratorBleStatus(AdtagLogsManager adtagLogsManager) {
        this.adtagLogsManager = adtagLogsManager;
    }

    @Override
    public void onBleStatusUpdate(BLE_STATUS bleStatus) {
        // Each callback produces one log, even when the status repeats the previous one.
        adtagLogsManager.sendLog(new AdtagLogBleStatus(bleStatus));
    }
}
