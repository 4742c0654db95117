package com.zenratec.connectplace.actions.notification.updater;

/**
 * This class allows to modify configuration wanted with API, especially if it
 * contains enter and welcome notification
 */
public class EnterGlobalNotificationManagerUpdater {

    /**
     * Defines if the enter notification is activated or not
     */
    private boolean isEnterNotificationActive;

    /**
     * Defines if the welcome notification is activated or not
     */
    private boolean isWelcomeNotificationActive;

    /**
     * Defines if both welcome and enter notification are displayed in case we want both
     */
    private boolean displayBoth;

    /**
     * notificationManagerUpdater allows to modify list of strategies
     * associated to enter notification
     */
    private NotificationManagerUpdater notificationManagerUpdater;

    /**
     * welcomeNotificationManagerUpdater contains welcome notification data and
     * list of strategies associated to welcome notification through
     * notificationManagerUpdater
     */
    private WelcomeNotificationManagerUpdater welcomeNotificationManagerUpdater;

    /**
     * The welcome updater comes before the enter updater in the arguments, and the enter updater
     * is stored as notificationManagerUpdater. Null updaters are stored as given.
     */
    public EnterGlobalNotificationManagerUpdater(boolean isEnterNotificationActive, boolean isWelcomeNotificationActive, boolean displayBoth, WelcomeNotificationManagerUpdater welcomeNotificationManagerUpdater, NotificationManagerUpdater enterNotificationManagerUpdater) {
        this.isEnterNotificationActive = isEnterNotificationActive;
        this.isWelcomeNotificationActive = isWelcomeNotificationActive;
        this.displayBoth = displayBoth;
        this.welcomeNotificationManagerUpdater = welcomeNotificationManagerUpdater;
        this.notificationManagerUpdater = enterNotificationManagerUpdater;
    }

    public boolean isEnterNotificationActive() {
        return isEnterNotificationActive;
    }

    public boolean isWelcomeNotificationActive() {
        return isWelcomeNotificationActive;
    }

    public boolean displayBoth() {
        return displayBoth;
    }

    /**
     * After construction only displayBoth and the two updaters can be replaced. The two active
     * flags stay fixed.
     */
    public void setDisplayBoth(boolean displayBoth) {
        this.displayBoth = displayBoth;
    }

    /**
     * This returns the enter strategies only. Welcome strategies are reached through
     * getWelcomeNotificationManagerUpdater().
     */
    public NotificationManagerUpdater getNotificationManagerUpdater() {
        return notificationManagerUpdater;
    }

    public void setNotificationManagerUpdater(NotificationManagerUpdater enterNotificationManagerUpdater) {
        this.notificationManagerUpdater = enterNotificationManagerUpdater;
    }

    public WelcomeNotificationManagerUpdater getWelcomeNotificationManagerUpdater() {
        return welcomeNotificationManagerUpdater;
    }

    public void setWelcomeNotificationManagerUpdater(WelcomeNotificationManagerUpdater welcomeNotificationManagerUpdater) {
        this.welcomeNotificationManagerUpdater = welcomeNotificationManagerUpdater;
    }

}
