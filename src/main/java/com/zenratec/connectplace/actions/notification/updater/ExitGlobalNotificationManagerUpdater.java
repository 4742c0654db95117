package com.zenratec.connectplace.actions.notification.updater;

/**
 * This class allows to modify configuration wanted with API, especially if it
 * contains exit notification
 */
public class ExitGlobalNotificationManagerUpdater {

    /**
     * Defines if the exit notification is activated or not
     */
    private boolean isExitNotificationActive;

    /**
     * notificationManagerUpdater allows to modify list of strategies
     * associated to exit notification
     */
    private NotificationManagerUpdater notificationManagerUpdater;

    /**
     * The active flag is fixed at construction and only the updater can be replaced. A null
     * updater is stored as given.
     */
    public ExitGlobalNotificationManagerUpdater(boolean isExitNotificationActive, NotificationManagerUpdater notificationManagerUpdater) {
        this.isExitNotificationActive = isExitNotificationActive;
        this.notificationManagerUpdater = notificationManagerUpdater;
    }

    public NotificationManagerUpdater getNotificationManagerUpdater() {
        return notificationManagerUpdater;
    }

    public void setNotificationManagerUpdater(NotificationManagerUpdater notificationManagerUpdater) {
        this.notificationManagerUpdater = notificationManagerUpdater;
    }

    public boolean isExitNotificationActive() {
        return isExitNotificationActive;
    }
}
