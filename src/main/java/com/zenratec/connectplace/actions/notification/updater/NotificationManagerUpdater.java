package com.zenratec.connectplace.actions.notification.updater;

import java.util.ArrayList;
import java.util.List;

/**
 * This class allows to mixed filter managing for a model and the filter that
 * should be added, modified or removed.
 */
public class NotificationManagerUpdater {

    /**
     * listOfNotificationsFilterUpdater contains the list of strategies to modify
     */
    private List<NotificationFilterUpdater> listOfNotificationsFilterUpdater;

    public NotificationManagerUpdater() {
        listOfNotificationsFilterUpdater = new ArrayList<>();
    }

    /**
     * A null list becomes an empty one, so the list is never null here. A non-null list is kept as
     * the same instance, so the caller's later changes show through.
     */
    public NotificationManagerUpdater(List<NotificationFilterUpdater> listOfNotificationsFilterUpdater) {
        if(listOfNotificationsFilterUpdater == null){
            this.listOfNotificationsFilterUpdater = new ArrayList<>();
        }else {
            this.listOfNotificationsFilterUpdater = listOfNotificationsFilterUpdater;
        }
    }

    /**
     * This returns the held list itself, so changes made to it change this updater.
     */
    public List<NotificationFilterUpdater> getListOfNotificationsFilterUpdater() {
        return listOfNotificationsFilterUpdater;
    }

    public boolean isThereAnyNotificationStrategies() {
        return listOfNotificationsFilterUpdater.size() > 0;
    }

    @Override
    public String toString() {
        return "NotificationManagerUpdater [ listOfNotificationsFilterUpdater=" + listOfNotificationsFilterUpdater + " ]";
    }

}
