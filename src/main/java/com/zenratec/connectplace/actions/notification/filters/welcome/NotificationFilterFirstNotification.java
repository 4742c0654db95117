/*
 * Decides whether a new notification counts as the first one after a quiet period. Each created
 * notification sets a deadline of the current time plus an interval, which defaults to 12 hours.
 * createNewNotification returns true only after that deadline has passed. updateParameters can
 * replace the interval from a JSON parameter and moves the pending deadline by the difference.
 * save and load persist both the deadline and the interval, while deleteCurrentNotification never
 * holds a notification back.
 */
package com.zenratec.connectplace.actions.notification.filters.welcome;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.VisibleForTesting;

import com.zenratec.connectplace.actions.model.PlaceNotification;
import com.zenratec.connectplace.actions.notification.filters.NotificationFilter;
import com.zenratec.connectplace.actions.notification.utils.Clock;
import com.zenratec.connectplace.common.utils.dataholder.DataHolder;
import com.google.gson.JsonObject;

public class NotificationFilterFirstNotification implements NotificationFilter {

    /**
     * Key address field of the filter
     */
    public static final String FILTER_NAME = "firstNotification";

    /**
     * Key address field of the only one parameter of this filter : timeSinceLastNotificationToSayItsFirst
     */
    public static final String PARAM_TIME_TO_SAY_FIRST = "timeSinceLastNotificationToSayItsFirst";

    private static final String KEY_TIME_TO_BE_FIRST_NOTIFICATION = "com.zenratec.actions.firstnotification.timeToBeFirstNotification";
    private static final String KEY_TIME_SINCE_LAST_NOTIFICATION = "com.zenratec.actions.firstnotification.timeSinceLastNotification";

    private static final long DEFAULT_TIME_SINCE_LAST_NOTIFICATION_TO_SAY_ITS_FIRST = 12L * 60 * 60 * 1000; // 12 hours

    /**
     * Absolute deadline on the Clock time scale; it starts at 0, so the first check after
     * construction passes.
     */
    private long timeToBeFirstNotification;
    /**
     * Length of the quiet period; the 12-hour default is in milliseconds, so Clock times are
     * compared in the same unit.
     */
    private long timeSinceLastNotificationToSayItsFirst;

    public NotificationFilterFirstNotification() {
        this.timeSinceLastNotificationToSayItsFirst = DEFAULT_TIME_SINCE_LAST_NOTIFICATION_TO_SAY_ITS_FIRST;
    }

    /**
     * The interval given here can later be replaced by load when a stored value exists.
     */
    public NotificationFilterFirstNotification(long timeTo_SAY_FIRST_Notification) {
        this.timeSinceLastNotificationToSayItsFirst = timeTo_SAY_FIRST_Notification;
    }

    @Override
    public boolean createNewNotification(@NonNull PlaceNotification placeNotification) {
        // The comparison is strict, so at exactly the deadline the answer is still false.
        return timeToBeFirstNotification < Clock.getCurrentTime();
    }

    @Override
    public void onNotificationCreated(@NonNull PlaceNotification placeNotification, boolean isWelcome) {
        // isWelcome is ignored, so every created notification restarts the window. For example,
        // now 1000 with the default interval gives 43,201,000.
        timeToBeFirstNotification = Clock.getCurrentTime() + timeSinceLastNotificationToSayItsFirst;
    }

    @Override
    public void onNotificationDeleted(@Nullable PlaceNotification placeNotification, boolean currentNotification) {

    }

    @Override
    public boolean deleteCurrentNotification(@Nullable PlaceNotification placeNotification) {
        // No hold is applied; the current notification can always be deleted.
        return true;
    }

    @Override
    public void onForeground() {

    }

    @Override
    public void onBackground() {

    }

    @Override
    public void load(@NonNull DataHolder dataHolder) {
        timeToBeFirstNotification = dataHolder.getLong(KEY_TIME_TO_BE_FIRST_NOTIFICATION, 0);
        // The stored interval overrides the constructor value, and falls back to 12 hours only
        // when the key is absent.
        timeSinceLastNotificationToSayItsFirst = dataHolder.getLong(KEY_TIME_SINCE_LAST_NOTIFICATION, DEFAULT_TIME_SINCE_LAST_NOTIFICATION_TO_SAY_ITS_FIRST);
    }

    @Override
    public void save(@NonNull DataHolder dataHolder) {
        dataHolder.putLong(KEY_TIME_SINCE_LAST_NOTIFICATION, timeSinceLastNotificationToSayItsFirst);
        dataHolder.putLong(KEY_TIME_TO_BE_FIRST_NOTIFICATION, timeToBeFirstNotification);
    }

    @Override
    public void updateParameters(@NonNull Object parameters) {
        JsonObject jsonObject = (JsonObject) parameters;
        // A null or empty parameter object leaves both the interval and the deadline unchanged.
        if (jsonObject != null && jsonObject.size() > 0) {
            long newParam = jsonObject.get(PARAM_TIME_TO_SAY_FIRST).getAsLong();
            // a notification is considered as the first one if "now" is after its creation time plus the value of the parameter,
            // so the stored deadline is shifted by the change of the parameter
            timeToBeFirstNotification = timeToBeFirstNotification - timeSinceLastNotificationToSayItsFirst + newParam;
            // This assignment must come after the shift above, which still needs the old interval.
            // For example, a deadline of 50,000 with an interval of 10,000 changed to 4,000
            // becomes 44,000.
            timeSinceLastNotificationToSayItsFirst = newParam;
        }
    }

    @VisibleForTesting
    long getTimeSinceLastNotificationToSayItsFirst() {
        return timeSinceLastNotificationToSayItsFirst;
    }

    @VisibleForTesting
    long getTimeToBeFirstNotification() {
        return timeToBeFirstNotification;
    }

    @Override
    public String getName() {
        return FILTER_NAME;
    }
}
