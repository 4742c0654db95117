/*
 * Handles, on the IntentService worker thread, the pre-Lollipop path started by
 * NotificationAlarmReceiver: it reads the notification and the manager class name from the intent
 * extras and starts that manager's notification process.
 */
package com.zenratec.connectplace.actions.notification.builder.services;

import android.app.IntentService;
import android.content.Intent;
import android.support.annotation.Nullable;
import android.support.annotation.VisibleForTesting;

import com.zenratec.connectplace.actions.model.PlaceNotification;
import com.zenratec.connectplace.actions.notification.NotificationManager;
import com.zenratec.connectplace.actions.notification.NotificationManagerFactory;
import com.zenratec.connectplace.common.utils.Logger;

public class NotificationServiceCreation extends IntentService {
    private static final String TAG = "NotificationServiceCreation";
    private NotificationManager notificationManager;


    public NotificationServiceCreation() {
        super("NotificationServiceCreation");
    }


    @Override
    protected void onHandleIntent(@Nullable Intent intent) {
        Logger.d(TAG, "onHandleIntent: " + intent.getExtras());
        PlaceNotification placeNotification = getPlaceNotificationFromIntent(intent);

        NotificationManagerFactory notificationManagerFactory = NotificationManagerFactory.getInstance();
        // The factory's manager replaces any value stored through setNotificationManager on every
        // intent.
        notificationManager = notificationManagerFactory.getNotificationManager(getNotificationManagerClass(intent));
        notificationManager.startNotificationProcess(placeNotification);
    }

    private String getNotificationManagerClass(Intent intent) {
        // Defaults to "" when the extra is missing, while the job path uses null in that case.
        String notificationManagerClass = "";
        if (intent.hasExtra("com.zenratec.notification.manager.notificationManager"))
            notificationManagerClass = intent.getExtras().getString("com.zenratec.notification.manager.notificationManager");
        return notificationManagerClass;
    }

    private PlaceNotification getPlaceNotificationFromIntent(Intent intent) {
        PlaceNotification placeNotification = null;
        // The notification must have been put as a parcelable extra under
        // ALARM_INTENT_PLACE_NOTIFICATION; without it null is passed on to the manager.
        if (intent.hasExtra(NotificationAlarmReceiver.ALARM_INTENT_PLACE_NOTIFICATION))
            placeNotification = (PlaceNotification) intent.getExtras().get(NotificationAlarmReceiver.ALARM_INTENT_PLACE_NOTIFICATION);
        return placeNotification;
    }

    @VisibleForTesting
    void setNotificationManager(NotificationManager notificationManager) {
        this.notificationManager = notificationManager;
    }

}
