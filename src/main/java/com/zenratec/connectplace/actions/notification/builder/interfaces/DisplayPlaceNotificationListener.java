/*
 * Receives a notification whose bitmaps are ready to be shown; NotificationImageTask ignores the
 * returned boolean.
 */
package com.zenratec.connectplace.actions.notification.builder.interfaces;

import com.zenratec.connectplace.actions.model.PlaceNotificationImage;

public interface DisplayPlaceNotificationListener {
    boolean displayPlaceNotification(PlaceNotificationImage placeNotificationImage);
}
