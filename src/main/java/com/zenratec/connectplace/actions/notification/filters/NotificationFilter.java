package com.zenratec.connectplace.actions.notification.filters;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.zenratec.connectplace.actions.model.PlaceNotification;
import com.zenratec.connectplace.common.utils.ParameterUpdater;
import com.zenratec.connectplace.common.utils.dataholder.DataHolder;

/**
 * A notification step is allowed only when every active filter's test returns true. After the step
 * is tried, the matching on... callback reports whether it actually happened.
 * NotificationFilterChain chains implementations and keeps them by name.
 */
public interface NotificationFilter extends ParameterUpdater<Object> {

    String TAG = "NotificationFilter";

    /**
     * Test if we can create a new notification.
     * If true => do action
     * If false => don't do
     *
     * @param placeNotification place notification data which will be displayed
     * @return true if you can add a new notification
     */
    boolean createNewNotification(@NonNull PlaceNotification placeNotification);

    /**
     * Test if we can delete the current notification.
     * If true => do action
     * If false => don't do
     * @param placeNotification place notification data which will be displayed
     * @return true if you can delete the current notification
     */
    boolean deleteCurrentNotification(@Nullable PlaceNotification placeNotification);

    /**
     * When we create a new notification
     * Use this method to update some data
     */
    void onNotificationCreated(@NonNull PlaceNotification placeNotification, boolean wasCreated);

    /**
     * When we delete the current notification
     * Use this method to update some data
     */
    void onNotificationDeleted(@Nullable PlaceNotification placeNotification, boolean wasDeleted);

    /**
     * When the app enters in foreground
     */
    void onForeground();

    /**
     * When the app enters in background
     */
    void onBackground();

    /**
     * Load your data
     *
     * @param dataHolder - dataHolder to load data
     */
    void load(@NonNull DataHolder dataHolder);

    /**
     * Save your data
     *
     * @param dataHolder - dataHolder to save data
     */
    void save(@NonNull DataHolder dataHolder);

    /**
     * This is the key under which the chain stores and selects the filter, so each filter type
     * needs a distinct name.
     */
    String getName();
}
