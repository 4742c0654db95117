/*
 * Enforces two waiting periods before a new notification: one after the previous notification was
 * created, and one after the app goes to the background. Each is stored as an absolute deadline on
 * the Clock time base, set by onNotificationCreated and onBackground. createNewNotification allows
 * creation only once both deadlines are past. Periods and deadlines persist through load and save,
 * and updateParameters shifts the existing deadlines when the periods change.
 */
package com.zenratec.connectplace.actions.notification.filters;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.VisibleForTesting;

import com.zenratec.connectplace.actions.model.PlaceNotification;
import com.zenratec.connectplace.actions.notification.utils.Clock;
import com.zenratec.connectplace.common.utils.Logger;
import com.zenratec.connectplace.common.utils.dataholder.DataHolder;
import com.google.gson.JsonObject;

public class NotificationFilterSpamTimeFilter implements NotificationFilter {

    public static final String FILTER_NAME = "spamTimeFilter";

    private static final String TIME_TO_CREATE_NOTIFICATION_AFTER_ENTERS_IN_BG = "com.zenratec.connectplace.actions.spamtime.timeToCreateNotificationAfterAppInBg";
    private static final String TIME_TO_CREATE_NEXT_NOTIFICATION = "com.zenratec.connectplace.actions.spamtime..timeToCreateNextNotification";

    public static final String PARAM_MIN_TIME_WHEN_ENTERS_IN_BG = "minTimeBeforeCreatingNotificationWhenAppEntersInBackground";
    public static final String PARAM_MIN_TIME_BETWEEN_TWO_NOTIFICATIONS = "minTimeBetweenTwoNotifications";

    //TIME - in millisecond
    private long timeToCreateNextNotification;
    /**
     * Deadline restarted on each move to the background.
     */
    private long timeToCreateNotificationAfterAppInBg;
    /**
     * Periods are int milliseconds, so the largest period is 2147483647 ms.
     */
    private int minTimeBeforeCreatingNotificationWhenEntersInBg;
    private int minTimeBetweenTwoNotifications;

    /**
     * Leaves both periods and both deadlines at 0, so nothing is blocked.
     */
    public NotificationFilterSpamTimeFilter() {
        /* do nothing no configuration set */
    }

    /**
     * - minTimeBeforeCreatingNotificationWhenEntersInBg is the time to wait before creating the next notification, after application enters in background
     * - minTimeBetweenTwoNotifications is the time to wait after the last notification has been created before a new
     * one is created
     *
     * @param minTimeBeforeCreatingNotificationWhenEntersInBg, set 0 to disable this filter
     * @param minTimeBetweenTwoNotifications,                  set 0 to disable this filter
     */
    public NotificationFilterSpamTimeFilter(int minTimeBeforeCreatingNotificationWhenEntersInBg, int minTimeBetweenTwoNotifications) {
        this.minTimeBeforeCreatingNotificationWhenEntersInBg = minTimeBeforeCreatingNotificationWhenEntersInBg;
        this.minTimeBetweenTwoNotifications = minTimeBetweenTwoNotifications;
    }

    @Override
    public boolean createNewNotification(@NonNull PlaceNotification placeNotification) {
        long currentTime = Clock.getCurrentTime();
        // Both comparisons are strict: with a deadline of 61000, a call at 61000 is refused and a
        // call at 61001 is allowed.
        boolean result = timeToCreateNextNotification < currentTime && timeToCreateNotificationAfterAppInBg < currentTime;
        Logger.d(TAG, "filter - %1$s - timeRemainingBetweenNotif: %2$d - timeBeforeCreatingAppInBg: %3$d", FILTER_NAME, timeToCreateNextNotification - currentTime, timeToCreateNotificationAfterAppInBg - currentTime);
        return result;
    }

    @Override
    public boolean deleteCurrentNotification(@Nullable PlaceNotification placeNotification) {
        return true;
    }

    @Override
    public void onNotificationCreated(@NonNull PlaceNotification placeNotification, boolean wasCreated) {
        if (wasCreated) {
            // Only successful creations start the wait. For example, a period of 60000 and a
            // creation at t=1000 give a deadline of 61000.
            timeToCreateNextNotification = Clock.getCurrentTime() + minTimeBetweenTwoNotifications;
        }
    }

    @Override
    public void onNotificationDeleted(@Nullable PlaceNotification placeNotification, boolean wasDeleted) {
        // nothing so far
    }

    @Override
    public void onForeground() {
        /* do nothing so far */
    }

    @Override
    public void onBackground() {
        // Each call restarts the wait from now, even if an earlier background deadline is still
        // pending.
        timeToCreateNotificationAfterAppInBg = Clock.getCurrentTime() + minTimeBeforeCreatingNotificationWhenEntersInBg;
    }

    @Override
    public void load(@NonNull DataHolder dataHolder) {
        minTimeBeforeCreatingNotificationWhenEntersInBg = dataHolder.getInt(PARAM_MIN_TIME_WHEN_ENTERS_IN_BG);
        minTimeBetweenTwoNotifications = dataHolder.getInt(PARAM_MIN_TIME_BETWEEN_TWO_NOTIFICATIONS);
        // Deadlines default to 0 when not stored, which lets the next notification through. The
        // periods are read without a default.
        timeToCreateNotificationAfterAppInBg = dataHolder.getLong(TIME_TO_CREATE_NOTIFICATION_AFTER_ENTERS_IN_BG, 0);
        timeToCreateNextNotification = dataHolder.getLong(TIME_TO_CREATE_NEXT_NOTIFICATION, 0);
    }

    @Override
    public void save(@NonNull DataHolder dataHolder) {
        dataHolder.putInt(PARAM_MIN_TIME_WHEN_ENTERS_IN_BG, minTimeBeforeCreatingNotificationWhenEntersInBg);
        dataHolder.putInt(PARAM_MIN_TIME_BETWEEN_TWO_NOTIFICATIONS, minTimeBetweenTwoNotifications);
        dataHolder.putLong(TIME_TO_CREATE_NOTIFICATION_AFTER_ENTERS_IN_BG, timeToCreateNotificationAfterAppInBg);
        dataHolder.putLong(TIME_TO_CREATE_NEXT_NOTIFICATION, timeToCreateNextNotification);
    }

    @Override
    public void updateParameters(@NonNull Object parameter) {
        JsonObject newParamsJson = (JsonObject) parameter;
        if (newParamsJson != null && newParamsJson.size() > 0) {
            // The old periods are kept so each deadline moves by the change rather than being
            // recomputed. For example, a deadline of 61000 set with 60000 becomes 31000 when the
            // period is cut to 30000.
            int lastMinTimeBeforeCreatingNotificationWhenEntersInBg = minTimeBeforeCreatingNotificationWhenEntersInBg;
            int lastMinTimeBetweenTwoNotifications = minTimeBetweenTwoNotifications;

            // A non-empty object is expected to carry both period keys.
            minTimeBeforeCreatingNotificationWhenEntersInBg = newParamsJson.get(PARAM_MIN_TIME_WHEN_ENTERS_IN_BG).getAsInt();
            minTimeBetweenTwoNotifications = newParamsJson.get(PARAM_MIN_TIME_BETWEEN_TWO_NOTIFICATIONS).getAsInt();

            //if we change the minimum times, we should change timeToCreateNotificationAfterAppInBg and timeToCreateNextNotification too
            timeToCreateNotificationAfterAppInBg = timeToCreateNotificationAfterAppInBg - lastMinTimeBeforeCreatingNotificationWhenEntersInBg + minTimeBeforeCreatingNotificationWhenEntersInBg;
            timeToCreateNextNotification = timeToCreateNextNotification - lastMinTimeBetweenTwoNotifications + minTimeBetweenTwoNotifications;
        }
    }

    @VisibleForTesting
    long getTimeToCreateNextNotification() {
        return timeToCreateNextNotification;
    }

    @VisibleForTesting
    long getTimeToCreateNotificationAfterAppInBg() {
        return timeToCreateNotificationAfterAppInBg;
    }

    @VisibleForTesting
    int getMinTimeBeforeCreatingNotificationWhenEntersInBg() {
        return minTimeBeforeCreatingNotificationWhenEntersInBg;
    }

    @VisibleForTesting
    int getMinTimeBetweenTwoNotifications() {
        return minTimeBetweenTwoNotifications;
    }

    @Override
    public String getName() {
        return FILTER_NAME;
    }
}
