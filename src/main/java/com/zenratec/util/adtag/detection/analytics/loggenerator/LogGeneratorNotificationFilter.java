/*
 * Turns notification filter decisions into filter logs. Each time a filter creates a new
 * notification or deletes the current one, it sends a log with the configured sub-type, the
 * filter's name, whether it was a create or a delete, and the notification concerned.
 */
package com.zenratec.util.adtag.detection.analytics.loggenerator;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.zenratec.adtag.analytics.AdtagLogsManager;
import com.zenratec.adtag.analytics.model.AdtagLogData;
import com.zenratec.connectplace.actions.model.PlaceNotification;
import com.zenratec.connectplace.actions.notification.filters.NotificationFilterListener;
import com.zenratec.util.adtag.detection.analytics.model.AdtagLogDataNotificationFilter;
import com.zenratec.util.adtag.detection.analytics.model.AdtagLogNotificationFilter;

public class LogGeneratorNotificationFilter implements NotificationFilterListener {

    AdtagLogsManager adtagLogsManager;
    /**
     * Fixed at construction and stamped on every log, so each instance labels all of its filter
     * events the same way.
     */
    AdtagLogData.SUB_TYPE subType;

    public LogGeneratorNotificationFilter(AdtagLogsManager adtagLogsManager, AdtagLogData.SUB_TYPE subType) {
        this.adtagLogsManager = adtagLogsManager;
        this.subType = subType;
    }

    @Override
    public void filterCreateNewNotification(@NonNull String filterName, @NonNull PlaceNotification placeNotification) {

        AdtagLogNotificationFilter adtagLogNotificationFilter = new AdtagLogNotificationFilter(subType,
                filterName,
                AdtagLogDataNotificationFilter.Type.CREATE,
                placeNotification);
        adtagLogsManager.sendLog(adtagLogNotificationFilter);
    }

    /**
     * The old notification may be null and is passed on as is, so a delete log can carry no
     * notification.
     */
    @Override
    public void filterDeleteCurrentNotification(@NonNull String filterName, @Nullable PlaceNotification oldPlaceNotification) {

        AdtagLogNotificationFilter adtagLogNotificationFilter = new AdtagLogNotificationFilter(subType,
                filterName,
                AdtagLogDataNotificationFilter.Type.DELETE,
                oldPlaceNotification);
        adtagLogsManager.sendLog(adtagLogNotificationFilter);
    }
}
