/*
 * Logs foreground-notification events and uses app lifecycle callbacks to track whether the app is
 * in the background. A notification stop is logged only while the app is backgrounded, whereas a
 * timeout is logged whatever the app state.
 */
package com.zenratec.util.adtag.detection.analytics.loggenerator;

import com.zenratec.adtag.analytics.AdtagLogsManager;
import com.zenratec.connectplace.common.utils.appstate.AppStateListener;
import com.zenratec.connectplace.geodetection.model.interfaces.ForegroundNotificationCallback;
import com.zenratec.util.adtag.detection.analytics.model.AdtagLogForegroundNotificationStop;
import com.zenratec.util.adtag.detection.analytics.model.AdtagLogForegroundNotificationTimeout;

public class LogGeneratorForegroundNotification implements AppStateListener, ForegroundNotificationCallback {
    private final AdtagLogsManager adtagLogsManager;
    /**
     * Changes only through the two app-state callbacks; it starts false, so a stop reported before
     * any background callback is treated as foreground and not logged.
     */
    private boolean isOnBackground = false;

    public LogGeneratorForegroundNotification(AdtagLogsManager adtagLogsManager) {

        this.adtagLogsManager = adtagLogsManager;
    }

    @Override
    public void onAppInForeground() {

        isOnBackground = false;
    }

    @Override
    public void onAppInBackground() {

        isOnBackground = true;
    }

    @Override
    public void onForegroundNotificationStop(long duration) {
        if (isOnBackground) {
            AdtagLogForegroundNotificationStop adtagLogForegroundNotificationStop = new AdtagLogForegroundNotificationStop(duration);
            adtagLogsManager.sendLog(adtagLogForegroundNotificationStop);
        }
    }

    @Override
    public void onTimeoutReached(long nextAuthorizedUpdate) {

        // The next authorized update value is passed into the log unchanged.
        AdtagLogForegroundNotificationTimeout adtagLogForegroundNotificationTimeout = new AdtagLogForegroundNotificationTimeout(nextAuthorizedUpdate);
        adtagLogsManager.sendLog(adtagLogForegroundNotificationTimeout);
    }
}
