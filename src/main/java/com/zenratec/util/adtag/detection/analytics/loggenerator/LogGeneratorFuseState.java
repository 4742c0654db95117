/*
 * Records each activation of the update fuse as a fuse-state log, passing the maximum authorised
 * update count, the current update timer and the new authorised timestamp straight through to the
 * logs manager.
 */
package com.zenratec.util.adtag.detection.analytics.loggenerator;

import com.zenratec.adtag.analytics.AdtagLogsManager;
import com.zenratec.connectplace.geodetection.model.interfaces.FuseActivationCallback;
import com.zenratec.util.adtag.detection.analytics.model.AdtagLogFuseState;

public class LogGeneratorFuseState implements FuseActivationCallback {

    private final AdtagLogsManager adtagLogsManager;

    public LogGeneratorFuseState(AdtagLogsManager adtagLogsManager) {
        this.adtagLogsManager = adtagLogsManager;
    }

    @Override
    public void onFuseActivated(int maxAuthorizedUpdates, long currentUpdatesTimer, long newAuthorisedTimestamp) {
        adtagLogsManager.sendLog(new AdtagLogFuseState(maxAuthorizedUpdates, currentUpdatesTimer, newAuthorisedTimestamp));
    }
}
