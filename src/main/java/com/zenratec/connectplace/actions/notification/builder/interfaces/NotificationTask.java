/*
 * Starts preparing a notification of type MyPlaceNotification and reports it to the given listener
 * when ready.
 */
package com.zenratec.connectplace.actions.notification.builder.interfaces;

import com.zenratec.connectplace.actions.model.PlaceNotification;

public interface NotificationTask<MyPlaceNotification extends PlaceNotification> {
    void launchNotificationTask(MyPlaceNotification placeNotification, DisplayPlaceNotificationListener displayPlaceNotificationListener);
}
