/*
 * Keeps track of whether the user allows notifications and sends a status log whenever that
 * permission changes. The constructor seeds an in-memory flag from the persisted
 * "granted"/"denied" string. On each activity resume, the system notification setting is queried.
 * On Android O and above, the result is combined with channel blocking through a
 * NotificationChannelManager that is created lazily. The status is persisted and logged only when
 * the result differs from the flag or no status has been stored yet. All other lifecycle callbacks
 * do nothing.
 */
package com.zenratec.util.adtag.detection.analytics.loggenerator;

import android.app.Activity;
import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.VisibleForTesting;
import android.support.v4.app.NotificationManagerCompat;

import com.zenratec.adtag.analytics.AdtagLogsManager;
import com.zenratec.connectplace.common.utils.dataholder.DataHolder;
import com.zenratec.connectplace.common.utils.notification.NotificationChannelManager;
import com.zenratec.util.adtag.detection.analytics.model.AdtagLogNotificationStatus;

public class LogGeneratorNotificationStatus implements Application.ActivityLifecycleCallbacks {

    private final AdtagLogsManager adtagLogsManager;
    private boolean areNotificationsEnabled;
    /**
     * Persisted key whose value is always one of the GRANTED or DENIED strings written on resume.
     */
    public static final String NOTIFICATION_STATUS_ENABLED = "com.zenratec.util.adtag.beacon.analytics.loggenerator.notificationStatus";
    public static final String DENIED = "denied";
    public static final String GRANTED = "granted";
    private final DataHolder dataHolder;
    private NotificationChannelManager notificationChannelManager;

    public LogGeneratorNotificationStatus(AdtagLogsManager adtagLogsManager, DataHolder dataHolder) {
        this.dataHolder = dataHolder;
        this.adtagLogsManager = adtagLogsManager;
        // The flag is true only when the stored value equals GRANTED, so any other stored string
        // starts the flag as disabled.
        areNotificationsEnabled = dataHolder.getString(NOTIFICATION_STATUS_ENABLED).equals(GRANTED);
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

    }

    @Override
    public void onActivityStarted(Activity activity) {

    }

    @Override
    public void onActivityResumed(Activity activity) {
        boolean notificationsEnabled = NotificationManagerCompat.from(activity).areNotificationsEnabled();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Created on the first resume at API 26 or above and reused afterwards, so it is
            // non-null when it is dereferenced on the next line.
            initNotificationChannelManager(activity);
            // On Android O and above, blocked notification channels also count as disabled notifications
            notificationsEnabled = notificationsEnabled && !notificationChannelManager.areNotificationsBlocked();
        }

        // The contains check forces one log on first run even when nothing changed. For example,
        // on a fresh install the flag starts false, notifications are off and no key exists, so
        // "denied" is still persisted and logged once.
        if (areNotificationsEnabled != notificationsEnabled || !dataHolder.contains(NOTIFICATION_STATUS_ENABLED)) {
            areNotificationsEnabled = notificationsEnabled;
            final String status = this.areNotificationsEnabled ? GRANTED : DENIED;
            dataHolder.putString(NOTIFICATION_STATUS_ENABLED, status);
            // The new status is applied to storage before the log is sent.
            dataHolder.apply();
            adtagLogsManager.sendLog(new AdtagLogNotificationStatus(status));
        }
    }

    @VisibleForTesting
    void initNotificationChannelManager(Activity activity) {
        // The null check means the manager is built from whichever activity resumes first on API
        // 26 or above.
        if (notificationChannelManager == null) {
            notificationChannelManager = new NotificationChannelManager(activity.getApplicationContext(), (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE));
        }
    }

    /**
     * Returns null until initNotificationChannelManager has run.
     */
    @VisibleForTesting
    NotificationChannelManager getNotificationChannelManager() {
        return notificationChannelManager;
    }

    @Override
    public void onActivityPaused(Activity activity) {

    }

    @Override
    public void onActivityStopped(Activity activity) {

    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {

    }
}
