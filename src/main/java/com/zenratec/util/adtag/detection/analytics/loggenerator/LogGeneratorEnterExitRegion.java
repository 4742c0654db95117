/*
 * Turns beacon region monitoring callbacks into region logs. Entering and exiting a region each
 * send one log tagged with the matching sub-type and the region, while the state-determination
 * callback is empty and sends nothing.
 */
package com.zenratec.util.adtag.detection.analytics.loggenerator;

import com.zenratec.adtag.analytics.AdtagLogsManager;
import com.zenratec.adtag.analytics.model.AdtagLogData;
import org.altbeacon.beacon.MonitorNotifier;
import org.altbeacon.beacon.Region;
import com.zenratec.util.adtag.detection.analytics.model.AdtagLogBeaconRegion;

public class LogGeneratorEnterExitRegion implements MonitorNotifier {
    private final AdtagLogsManager adtagLogsManager;

    public LogGeneratorEnterExitRegion(AdtagLogsManager adtagLogsManager) {

        this.adtagLogsManager = adtagLogsManager;
    }

    @Override
    public void didEnterRegion(Region region) {
        adtagLogsManager.sendLog(new AdtagLogBeaconRegion(AdtagLogData.SUB_TYPE.BEACON_ENTER_REGION, region));
    }

    @Override
    public void didExitRegion(Region region) {
        adtagLogsManager.sendLog(new AdtagLogBeaconRegion(AdtagLogData.SUB_TYPE.BEACON_EXIT_REGION, region));
    }

    /**
     * Inside or outside state reports produce no log; only explicit enter and exit events are
     * recorded.
     */
    @Override
    public void didDetermineStateForRegion(int i, Region region) {

    }
}
