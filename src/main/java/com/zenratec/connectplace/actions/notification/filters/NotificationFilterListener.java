/*
 * Callbacks naming the filter that refused a creation or a deletion, with the notification
 * concerned; for deletions that notification may be null.
 */
package com.zenratec.connectplace.actions.notification.filters;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.zenratec.connectplace.actions.model.PlaceNotification;

public interface NotificationFilterListener {

    /**
     * call back if filter is blocking
     */
    void filterCreateNewNotification(@NonNull String filterName, @NonNull PlaceNotification placeNotification);

    void filterDeleteCurrentNotification(@NonNull String filterName, @Nullable PlaceNotification placeNotification);
}
