package com.zenratec.connectplace.actions.notification;

import java.util.HashMap;
import java.util.Map;

/**
 * NotificationManagerFactory is used to manage different notifications managers
 */
public final class NotificationManagerFactory {

    private static NotificationManagerFactory notificationManagerInstance;

    private final Map<String, NotificationManager> notificationManagers;


    private NotificationManagerFactory() {
        this.notificationManagers = new HashMap<>();
    }

    /**
     * Init singleton instance of this manager.
     */
    public static NotificationManagerFactory initInstance() {
        // Only the first call creates the instance. Later calls return the same one.
        if (notificationManagerInstance == null) {
            notificationManagerInstance = new NotificationManagerFactory();
        }
        return notificationManagerInstance;
    }

    /**
     * Get singleton instance of this manager.
     *
     * @return instance
     */
    public static NotificationManagerFactory getInstance() {
        if (notificationManagerInstance == null) {
            // This throws until initInstance() has been called once.
            throw new IllegalAccessError("You must initialize the NotificationManagerFactory before calling the getInstance() method");
        }
        return notificationManagerInstance;
    }

    /**
     * Add a notificationManager
     * @param notificationManager Notification manager to add
     */
    public void addNotificationManager(NotificationManager notificationManager) {
        // Managers are keyed by simple class name, so a second manager of the same class replaces
        // the first.
        this.notificationManagers.put(notificationManager.getClass().getSimpleName(), notificationManager);
    }

    /**
     * Retrieve a notificationManager from its class name
     *
     * @param notificationManagerName Class name
     * @return Notification manager
     */
    public NotificationManager getNotificationManager(String notificationManagerName) {
        // This returns null when no manager was added under that name.
        return notificationManagers.get(notificationManagerName);
    }

}
