package com.zenratec.connectplace.actions.notification.builder.interfaces;

import android.content.Intent;
import android.support.v4.app.NotificationCompat;

import com.zenratec.connectplace.actions.model.PlaceNotificationImage;

/**
 * This interface defines the methods a builder class must implement in order to create person
 * notification and the PendingIntent associated
 */
public interface NotificationBuilder {

    NotificationCompat.Builder generateNotificationBuilder(
            PlaceNotificationImage placeNotificationImage);

    /**
     * May return null; ImageNotificationBuilder does so when the app package has no launch intent.
     */
    Intent generateIntentPackage(
            PlaceNotificationImage placeNotificationImage);
}
