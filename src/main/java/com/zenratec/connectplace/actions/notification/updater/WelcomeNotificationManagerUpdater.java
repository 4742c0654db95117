package com.zenratec.connectplace.actions.notification.updater;

import com.zenratec.connectplace.actions.model.PlaceWelcomeNotification;

/**
 * This class allows to modify configuration wanted with API, especially if it
 * contains only welcome notification
 */
public class WelcomeNotificationManagerUpdater {

    /**
     * placeWelcomeNotification contains the data of the welcome notification
     * wanted
     */
    private PlaceWelcomeNotification placeWelcomeNotification;

    /**
     * notificationManagerUpdater allows to modify list of strategies
     * associated to welcome notification
     */
    private NotificationManagerUpdater notificationManagerUpdater;

    /**
     * This constructor leaves notificationManagerUpdater null. Callers of
     * getNotificationManagerUpdater() must allow for null, because there is no empty default here.
     */
    public WelcomeNotificationManagerUpdater(PlaceWelcomeNotification placeWelcomeNotification) {
        this.placeWelcomeNotification = placeWelcomeNotification;
    }

    public WelcomeNotificationManagerUpdater(PlaceWelcomeNotification placeWelcomeNotification, NotificationManagerUpdater notificationManagerUpdater) {
        this.placeWelcomeNotification = placeWelcomeNotification;
        this.notificationManagerUpdater = notificationManagerUpdater;
    }

    /**
     * There are no setters, so both fields are fixed once constructed.
     */
    public PlaceWelcomeNotification getPlaceWelcomeNotification() {
        return placeWelcomeNotification;
    }

    public NotificationManagerUpdater getNotificationManagerUpdater() {
        return notificationManagerUpdater;
    }

}
