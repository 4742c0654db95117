/*
 * Listens for provider errors and sends each one as a network-error log carrying the error source,
 * code, message and the places involved, with no filtering.
 */
package com.zenratec.util.adtag.detection.analytics.loggenerator;

import com.zenratec.adtag.analytics.AdtagLogsManager;
import com.zenratec.connectplace.common.content.Place;
import com.zenratec.connectplace.common.utils.provider.ErrorProviderListener;
import com.zenratec.util.adtag.detection.analytics.model.AdtagLogNetworkError;

import java.util.List;

/**
 * NetworkError Listener class who create the log
 */
public class LogGeneratorNetworkError implements ErrorProviderListener {

    private AdtagLogsManager logsManager;

    public LogGeneratorNetworkError(AdtagLogsManager logsManager) {
        this.logsManager = logsManager;
    }

    @Override
    public void onProviderError(String source, int errorCode, String message, List<Place> places) {

        // One log per callback, so repeated errors are each logged.
        logsManager.sendLog(new AdtagLogNetworkError(source, errorCode, message, places));
    }

}
