/*
 * Rate limit that lets at most maxNumberNotifications through per window of inLapseTime
 * milliseconds. createNewNotification compares the count with the limit, and onNotificationCreated
 * counts the notifications actually shown. testIfResetNeeded runs in both methods and zeroes the
 * count and opens a new window once the deadline in nextTime has passed. Limit, window length,
 * count and deadline persist through load and save.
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

public class NotificationFilterSpamMaxFilter implements NotificationFilter {

    /* STORAGE KEY */
    private static final String DATA_COUNT_NOTIFICATIONS = "com.zenratec.connectplace.actions.spammax.coutNotif";
    private static final String DATA_NEXT_TIME = "com.zenratec.connectplace.actions.spammax.nextTime";

    public static final String FILTER_NAME = "spamMaxFilter";
    public static final String PARAM_MAX_NUMBER_NOTIFICATION = "maxNumberNotifications";
    public static final String PARAM_IN_LAPSE_TIME = "inLapseTime";

    /**
     * Default window length in milliseconds, used by the no-arg constructor with a limit of three.
     */
    private final int DEFAULT_IN_LAPSE_TIME = 3600000; //1h
    private final int DEFAULT_MAX_NUMBER_NOTIFICATIONS = 3;

    //TIME - in millisecond
    private long inLapseTime;
    /**
     * Absolute end of the current window on the Clock time base. The count resets once the current
     * time passes it.
     */
    private long nextTime;
    private int maxNumberNotifications;
    private int countNotifications;

    public NotificationFilterSpamMaxFilter() {
        maxNumberNotifications = DEFAULT_MAX_NUMBER_NOTIFICATIONS;
        inLapseTime = DEFAULT_IN_LAPSE_TIME;
        // The first window opens at construction.
        nextTime = Clock.getCurrentTime() + inLapseTime;
    }

    /**
     * This filter allows only maxNumberNotifications notifications during inLapse.
     *
     * @param maxNumberNotifications - maximum number of notifications, -1 to have no limit
     * @param inLapse                - lapse of time in milliseconds, -1 to never reset the count
     */
    public NotificationFilterSpamMaxFilter(int maxNumberNotifications, long inLapse) {
        inLapseTime = inLapse;
        this.maxNumberNotifications = maxNumberNotifications;
        nextTime = Clock.getCurrentTime() + inLapseTime;
    }

    @Override
    public boolean createNewNotification(@NonNull PlaceNotification placeNotification) {
        testIfResetNeeded();
        // A limit of -1 disables the check. Otherwise the test is strict, so with a limit of 3 the
        // fourth notification in a window is refused.
        boolean result = maxNumberNotifications == -1 || countNotifications < maxNumberNotifications;
        Logger.d(TAG, "filter - %1$s - countNotif: %2$d - maxNumber: %3$d", FILTER_NAME, countNotifications, maxNumberNotifications);
        return result;
    }

    @Override
    public boolean deleteCurrentNotification(@Nullable PlaceNotification placeNotification) {
        return true;
    }

    @Override
    public void onNotificationCreated(@NonNull PlaceNotification placeNotification, boolean wasCreated) {
        // The reset check runs before counting, so a notification reported after the deadline
        // becomes the first of a new window. Only successful creations are counted.
        testIfResetNeeded();
        if (wasCreated) {
            countNotifications++;
        }
    }

    @Override
    public void onNotificationDeleted(@Nullable PlaceNotification placeNotification, boolean wasDeleted) {
        // nothing so far
    }

    @Override
    public void onForeground() {
        // nothing so far
    }

    @Override
    public void onBackground() {
        // nothing so far
    }

    @Override
    public void load(@NonNull DataHolder dataHolder) {
        maxNumberNotifications = dataHolder.getInt(PARAM_MAX_NUMBER_NOTIFICATION);
        inLapseTime = dataHolder.getLong(PARAM_IN_LAPSE_TIME);

        // Deadline and count default to 0 when not stored. With a count of 0, the next reset check
        // opens a fresh window from the current time.
        nextTime = dataHolder.getLong(DATA_NEXT_TIME, 0);
        countNotifications = dataHolder.getInt(DATA_COUNT_NOTIFICATIONS, 0);
    }

    @Override
    public void save(@NonNull DataHolder dataHolder) {
        dataHolder.putInt(PARAM_MAX_NUMBER_NOTIFICATION, maxNumberNotifications);
        dataHolder.putLong(PARAM_IN_LAPSE_TIME, inLapseTime);
        dataHolder.putLong(DATA_NEXT_TIME, nextTime);
        dataHolder.putInt(DATA_COUNT_NOTIFICATIONS, countNotifications);
    }

    @Override
    public void updateParameters(@NonNull Object parameter) {
        JsonObject newParamsJson = (JsonObject) parameter;
        if (newParamsJson != null && newParamsJson.size() > 0) {
            // The deadline moves by the difference between the old and new lengths, so the
            // window's start stays fixed. For example, a window ending at 3600000 with length
            // 3600000, shortened to 600000, now ends at 600000; when the key is absent the
            // difference is zero.
            long lastInLapseTime = inLapseTime;

            if (newParamsJson.get(PARAM_IN_LAPSE_TIME) != null) {
                inLapseTime = newParamsJson.get(PARAM_IN_LAPSE_TIME).getAsLong();
            }
            //if we change inLapseTime, we should change nextTime too
            nextTime = nextTime - lastInLapseTime + inLapseTime;

            if (newParamsJson.get(PARAM_MAX_NUMBER_NOTIFICATION) != null) {
                maxNumberNotifications = newParamsJson.get(PARAM_MAX_NUMBER_NOTIFICATION).getAsInt();
            }
        }
    }

    /**
     * Test if the inLapseTime which is changing is reached and if we can reset
     */
    @VisibleForTesting
    protected void testIfResetNeeded() {
        Logger.d(TAG, "filter - %1$s - time remaining: %2$d", FILTER_NAME, (nextTime - Clock.getCurrentTime()));
        // With inLapseTime of -1 the count never resets. A count of 0 also restarts the window, so
        // a window begins at the first check after an idle period. For example, with length
        // 3600000, a first check at t=0 and three creations by t=1000, the count is 3 at t=2000
        // and nothing resets; at t=3600001 the count drops to 0 and the deadline becomes 7200001.
        if (inLapseTime != -1 && (nextTime < Clock.getCurrentTime() || countNotifications == 0)) {
            countNotifications = 0;
            nextTime = Clock.getCurrentTime() + inLapseTime;
        }
    }

    @VisibleForTesting
    long getInLapseTime() {
        return inLapseTime;
    }

    @VisibleForTesting
    int getMaxNumberNotifications() {
        return maxNumberNotifications;
    }

    @VisibleForTesting
    int getCountNotifications() {
        return countNotifications;
    }

    @VisibleForTesting
    void setCountNotifications(int count) {
        countNotifications = count;
    }

    @VisibleForTesting
    long getNextTime() {
        return nextTime;
    }

    @Override
    public String getName() {
        return FILTER_NAME;
    }
}
