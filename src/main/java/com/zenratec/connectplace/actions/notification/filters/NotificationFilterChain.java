/*
 * Combines several filters into one gate. A create or delete request is put to the filters in
 * activeList, in order, and the first filter that says no decides the answer and is reported to
 * the optional listener. Event callbacks and save reach every active filter, while load reaches
 * every registered and user-added filter. updateParameters rebuilds activeList with the filter
 * registered under the disable switch's name first, then the user-added filters, then any
 * registered filters named in the updater list.
 */
package com.zenratec.connectplace.actions.notification.filters;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.VisibleForTesting;

import com.zenratec.connectplace.actions.model.PlaceNotification;
import com.zenratec.connectplace.actions.notification.updater.NotificationFilterUpdater;
import com.zenratec.connectplace.actions.notification.updater.NotificationManagerUpdater;
import com.zenratec.connectplace.common.utils.Logger;
import com.zenratec.connectplace.common.utils.dataholder.DataHolder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NotificationFilterChain implements NotificationFilter {

    private static final String TAG = "NotificationFilterChain";
    private static final String FILTER_NAME = "strategyChain";

    /**
     * Filters added through addNotificationFilter. They join activeList only when updateParameters
     * rebuilds it, not at the moment they are added.
     */
    private final List<NotificationFilter> userList;
    /**
     * Filters asked by the decision and event methods, in list order. A new chain starts with only
     * the disable switch here.
     */
    private final List<NotificationFilter> activeList;
    /**
     * Registered filters looked up by name in updateParameters. Because this is a HashMap, a
     * second registration under the same name replaces the first.
     */
    private final Map<String, NotificationFilter> filtersStock;
    private NotificationFilterListener notificationFilterListener;
    /**
     * The instance that enableNotification and disableNotification change. Its no-arg constructor
     * passes true, so creation is refused until enableNotification is called or its parameters
     * clear the flag.
     */
    private NotificationFilterDisabled notificationFilterDisabled = new NotificationFilterDisabled();
    /**
     * Name used to fetch the switch back from filtersStock when activeList is rebuilt.
     */
    private String notificationFilterDisabledName = notificationFilterDisabled.getName();

    public NotificationFilterChain() {
        userList = new ArrayList<>();
        activeList = new ArrayList<>();
        filtersStock = new HashMap<>();
        initStrategies();

    }

    public void setNotificationFilterListener(NotificationFilterListener notificationFilterListener) {
        this.notificationFilterListener = notificationFilterListener;
    }

    public void clearNotificationFilterListner() {
        notificationFilterListener = null;
    }

    /**
     * Runs from the constructor, so a new chain is gated by the disable switch before any other
     * filter exists.
     */
    private void initStrategies() {
        registerNotificationFilter(notificationFilterDisabled);
        activeList.add(notificationFilterDisabled);
    }

    public void addNotificationFilter(NotificationFilter notificationFilter) {
        if (userList != null) {
            userList.add(notificationFilter);
            Logger.d(TAG, "addNotificationFilter: " + notificationFilter.getName());
        }
    }

    public void registerNotificationFilter(NotificationFilter notificationFilter) {
        if (filtersStock != null) {
            filtersStock.put(notificationFilter.getName(), notificationFilter);
            Logger.d(TAG, "registerNotificationFilter: " + notificationFilter.getName());
        }
    }

    @Override
    public boolean createNewNotification(@NonNull PlaceNotification placeNotification) {
        // Stops at the first refusal. For example, with [disableNotification, spamMaxFilter] and
        // notifications disabled, the listener gets "disableNotification" and spamMaxFilter is
        // never asked, so its reset check does not run.
        for (NotificationFilter filter : activeList) {
            if (!filter.createNewNotification(placeNotification)) {
                Logger.d(TAG, "Can't createNewNotification, because of : %s, for the following PlaceNotification: %s", filter.getName(), placeNotification);
                if (notificationFilterListener != null) {
                    notificationFilterListener.filterCreateNewNotification(filter.getName(), placeNotification);
                }
                return false;
            }
        }
        return true;
    }

    @Override
    public boolean deleteCurrentNotification(@Nullable PlaceNotification placeNotification) {
        // Uses the same first-refusal rule as creation. The notification may be null and is passed
        // to each filter as is.
        for (NotificationFilter filter : activeList) {
            if (!filter.deleteCurrentNotification(placeNotification)) {
                Logger.d(TAG, "Can't deleteCurrentNotification, because of : %s, for the following PlaceNotification: %s", filter.getName(), placeNotification);
                if (notificationFilterListener != null) {
                    notificationFilterListener.filterDeleteCurrentNotification(filter.getName(), placeNotification);
                }
                return false;
            }
        }
        return true;
    }

    @Override
    public void onNotificationCreated(@NonNull PlaceNotification placeNotification, boolean wasCreated) {
        // Every active filter hears the outcome, so counters and deadlines follow what was
        // actually shown.
        for (NotificationFilter filter : activeList) {
            filter.onNotificationCreated(placeNotification, wasCreated);
        }
    }

    @Override
    public void onNotificationDeleted(@Nullable PlaceNotification placeNotification, boolean wasDeleted) {
        for (NotificationFilter filter : activeList) {
            filter.onNotificationDeleted(placeNotification, wasDeleted);
        }
    }

    @Override
    public void onForeground() {
        for (NotificationFilter filter : activeList) {
            filter.onForeground();
        }
    }

    @Override
    public void onBackground() {
        for (NotificationFilter filter : activeList) {
            filter.onBackground();
        }
    }

    @Override
    public void load(@NonNull DataHolder dataHolder) {
        // Loads every known filter rather than only activeList, so state is restored even for
        // filters not yet active. HashMap iteration order is unspecified, so the loading order of
        // these filters is not fixed.
        for (NotificationFilter filter : filtersStock.values()) {
            filter.load(dataHolder);
        }
        for (NotificationFilter filter : userList) {
            filter.load(dataHolder);
        }
    }

    @Override
    public void save(@NonNull DataHolder dataHolder) {
        // Only active filters write their state, unlike load, which reads for all known filters.
        for (NotificationFilter filter : activeList) {
            filter.save(dataHolder);
        }

    }

    @Override
    public void updateParameters(@NonNull Object parameter) {
        // The parameter must be a NotificationManagerUpdater, or the cast throws
        // ClassCastException.
        List<NotificationFilterUpdater> listOfNotificationsFilterUpdater = ((NotificationManagerUpdater) parameter).getListOfNotificationsFilterUpdater();
        // Rebuilt from scratch on each call, so a filter missing from the new updater list stops
        // being consulted.
        activeList.clear();
        activeList.add(filtersStock.get(notificationFilterDisabledName));
        activeList.addAll(userList);

        // A null list leaves only the switch and the user filters active.
        if (listOfNotificationsFilterUpdater != null) {
            for (NotificationFilterUpdater filterUpdater : listOfNotificationsFilterUpdater) {
                tryToAddToActiveList(filterUpdater, filtersStock.get(filterUpdater.getFilterName()));
            }
        }
    }

    @VisibleForTesting
    void tryToAddToActiveList(NotificationFilterUpdater notificationFilterUpdater, NotificationFilter filter) {
        // Unknown names are logged and skipped. A known filter gets its parameters, when present,
        // before it joins the list, so it is configured before it is next consulted.
        if (filter != null) {
            if (notificationFilterUpdater.getFilterParameters() != null) {
                filter.updateParameters(notificationFilterUpdater.getFilterParameters());
            }
            activeList.add(filter);
        } else {
            Logger.w(TAG, "can't add filter named: %s", notificationFilterUpdater.getFilterName());
        }
    }

    /**
     * Affects decisions only while the switch is in activeList.
     */
    public void enableNotification() {
        notificationFilterDisabled.setDisabled(false);
    }

    public void disableNotification() {
        notificationFilterDisabled.setDisabled(true);
    }

    @VisibleForTesting
    List<NotificationFilter> getActiveList() {
        return activeList;
    }

    @VisibleForTesting
    Map<String, NotificationFilter> getFiltersStock() {
        return filtersStock;
    }

    @Override
    public String getName() {
        return FILTER_NAME;
    }
}
