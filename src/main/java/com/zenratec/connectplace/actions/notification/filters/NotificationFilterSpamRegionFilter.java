/*
 * Refuses a new notification whose group matches the last one created, so two notifications of one
 * group are not shown back to back. onNotificationCreated records the group. A permitted deletion
 * or a move to the foreground forgets it, letting the next notification of that group through.
 */
package com.zenratec.connectplace.actions.notification.filters;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.VisibleForTesting;

import com.zenratec.connectplace.actions.model.PlaceNotification;
import com.zenratec.connectplace.common.utils.dataholder.DataHolder;
import com.google.gson.JsonObject;

public class NotificationFilterSpamRegionFilter implements NotificationFilter {

    public static final String FILTER_NAME = "spamRegionFilter";
    public static final String PARAM_GROUP = "group";

    private String group;

    public NotificationFilterSpamRegionFilter() {
        group = "";
    }

    public NotificationFilterSpamRegionFilter(String ids) {
        group = ids;
    }

    @VisibleForTesting
    boolean doAction(PlaceNotification placeNotification) {
        String placeGroup = null;
        if (placeNotification != null) {
            placeGroup = placeNotification.getGroup();
        }
        // Allows when there is no notification, no remembered group, or the groups differ. For
        // example, a remembered "A" refuses a notification of group "A" and allows one of group
        // "B" or one with no group.
        return placeNotification == null || group == null || !group.equals(placeGroup);
    }

    @Override
    public boolean createNewNotification(@NonNull PlaceNotification placeNotification) {
        return doAction(placeNotification);
    }

    @Override
    public boolean deleteCurrentNotification(@Nullable PlaceNotification placeNotification) {
        // Deletion is refused for a notification of the remembered group. A permitted deletion
        // also clears the remembered group.
        boolean result = doAction(placeNotification);
        if (result) {
            group = null;
        }
        return result;
    }

    @Override
    public void onNotificationCreated(@NonNull PlaceNotification placeNotification, boolean wasCreated) {
        // Records the group even when wasCreated is false.
        group = placeNotification.getGroup();
    }

    @Override
    public void onNotificationDeleted(@Nullable PlaceNotification placeNotification, boolean wasDeleted) {
        // nothing so far
    }

    @Override
    public void onForeground() {
        group = null;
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

    @Override
    public void updateParameters(@NonNull Object parameter) {
        JsonObject newParamsJson = (JsonObject) parameter;
        if (newParamsJson != null && newParamsJson.size() > 0) {
            // A non-empty object is expected to carry a "group" string.
            group = newParamsJson.get(PARAM_GROUP).getAsString();
        }
    }

    @VisibleForTesting
    void setGroup(String group) {
        this.group = group;
    }

    @VisibleForTesting
    String getGroup() {
        return group;
    }

    @Override
    public String getName() {
        return FILTER_NAME;
    }
}
