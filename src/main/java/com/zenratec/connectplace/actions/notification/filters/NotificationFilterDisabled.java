/*
 * Acts as a single on/off gate: while disabled it refuses every new notification. It never blocks
 * deletion and keeps no state beyond a flag, which is set directly or from a JSON parameter.
 */
package com.zenratec.connectplace.actions.notification.filters;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.VisibleForTesting;

import com.zenratec.connectplace.actions.model.PlaceNotification;
import com.zenratec.connectplace.common.utils.dataholder.DataHolder;
import com.google.gson.JsonObject;

public class NotificationFilterDisabled implements NotificationFilter {

    public static final String FILTER_NAME = "disableNotification";
    private boolean isDisabled;

    /**
     * Starts disabled, so a fresh instance refuses creation until it is enabled.
     */
    public NotificationFilterDisabled() {
        this(true);
    }

    public NotificationFilterDisabled(boolean isDisabled) {
        this.isDisabled = isDisabled;
    }

    @Override
    public boolean createNewNotification(@NonNull PlaceNotification placeNotification) {
        // Depends only on the flag, not on the notification.
        return !isDisabled;
    }

    @Override
    public boolean deleteCurrentNotification(@Nullable PlaceNotification placeNotification) {
        // Deletion is allowed whatever the flag.
        return true;
    }

    @Override
    public void onNotificationCreated(@NonNull PlaceNotification placeNotification, boolean wasCreated) {
        // nothing so far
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
        // nothing so far
    }

    @Override
    public void save(@NonNull DataHolder dataHolder) {
        // nothing so far
    }

    @VisibleForTesting
    boolean isDisabled() {
        return isDisabled;
    }

    public void setDisabled(boolean disabled) {
        isDisabled = disabled;
    }

    @Override
    public void updateParameters(@NonNull Object parameter) {
        // A non-empty object is expected to carry an "isDisabled" boolean. A null or empty object
        // leaves the flag unchanged.
        JsonObject newParamsJson = (JsonObject) parameter;
        if (newParamsJson != null && newParamsJson.size() > 0) {
            isDisabled = newParamsJson.get("isDisabled").getAsBoolean();
        }
    }

    @Override
    public String getName() {
        return FILTER_NAME;
    }
}
