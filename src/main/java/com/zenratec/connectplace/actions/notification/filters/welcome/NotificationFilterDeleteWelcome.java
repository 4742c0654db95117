/*
 * Keeps a welcome notification on screen for at least its minimum display time. When a welcome
 * notification is created, it stores an absolute deadline: the current clock time plus that
 * notification's minimum display time. Until that deadline passes, deleteCurrentNotification
 * refuses to remove the shown notification. New notifications are never blocked. The deadline is
 * written by save and read back by load under a single key, so it can be restored later.
 */
package com.zenratec.connectplace.actions.notification.filters.welcome;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.VisibleForTesting;

import com.zenratec.connectplace.actions.model.PlaceNotification;
import com.zenratec.connectplace.actions.model.PlaceWelcomeNotification;
import com.zenratec.connectplace.actions.notification.filters.NotificationFilter;
import com.zenratec.connectplace.actions.notification.utils.Clock;
import com.zenratec.connectplace.common.utils.dataholder.DataHolder;

public class NotificationFilterDeleteWelcome implements NotificationFilter {

    /**
     * Key address field of the filter
     */
    public static final String FILTER_NAME = "deleteWelcome";

    private static final String KEY_DELETE_TIME = "com.zenratec.actions.filters.deleteWelcome.deleteTime";

    /**
     * Absolute deadline on the Clock time scale; the default 0 lies in the past, so deletion is
     * allowed until a welcome notification sets a later value.
     */
    private long deleteTime = 0;

    @Override
    public boolean createNewNotification(@NonNull PlaceNotification placeNotification) {
        return true;
    }

    @Override
    public void onNotificationCreated(@NonNull PlaceNotification placeNotification, boolean isWelcome) {
        if (isWelcome) {
            // The cast relies on isWelcome being true only for a PlaceWelcomeNotification. For
            // example, now 1000 with a minimum display time of 5000 gives a deadline of 6000.
            deleteTime = Clock.getCurrentTime() + ((PlaceWelcomeNotification) placeNotification).getMinDisplayTime();
        }
    }

    @Override
    public void onNotificationDeleted(@Nullable PlaceNotification placeNotification, boolean currentNotification) {

    }

    @Override
    public boolean deleteCurrentNotification(@Nullable PlaceNotification placeNotification) {
        // A null notification means nothing is displayed, so deletion is allowed without checking
        // the deadline.
        if (placeNotification == null) {
            return true;
        }
        // Deletion is refused only while the deadline is still ahead: with a deadline of 6000, now
        // 5999 gives false, while now 6000 gives true.
        return deleteTime > Clock.getCurrentTime() ? false : true;
    }

    @Override
    public void onForeground() {

    }

    @Override
    public void onBackground() {

    }

    @Override
    public void load(@NonNull DataHolder dataHolder) {
        deleteTime = dataHolder.getLong(KEY_DELETE_TIME, 0);
    }

    @Override
    public void save(@NonNull DataHolder dataHolder) {
        dataHolder.putLong(KEY_DELETE_TIME, deleteTime);
    }

    @Override
    public void updateParameters(@NonNull Object parameters) {

    }

    @VisibleForTesting
    long getDeleteTime() {
        return deleteTime;
    }

    @Override
    public String getName() {
        return FILTER_NAME;
    }
}
