/*
 * Drives the exit notification: it remembers the last detected place with content and hands it to
 * the base NotificationManager once that place's group is no longer among the detected places. It
 * registers no builder or filters itself; the caller passes in the data holder, and the filter
 * chain, builder and task are read from the base at construction. The shared state is
 * lastPlaceNotification, which selectPlaceForNotification updates on every non-empty call, so
 * results depend on the order of detection rounds.
 */
package com.zenratec.connectplace.actions.notification;

import android.content.Context;
import android.support.annotation.NonNull;

import com.zenratec.connectplace.actions.model.PlaceNotification;
import com.zenratec.connectplace.actions.notification.builder.interfaces.NotificationBuilder;
import com.zenratec.connectplace.actions.notification.builder.interfaces.NotificationTask;
import com.zenratec.connectplace.actions.notification.filters.NotificationFilterChain;
import com.zenratec.connectplace.actions.notification.updater.NotificationManagerUpdater;
import com.zenratec.connectplace.common.utils.ParameterUpdater;
import com.zenratec.connectplace.common.utils.dataholder.DataHolder;

import java.util.List;

public final class ExitNotificationManager<MyPlaceNotification extends PlaceNotification> extends NotificationManager<MyPlaceNotification> implements ParameterUpdater<NotificationManagerUpdater> {
    private static final String TAG = "ExitNotificationManager";

    private static final int PENDING_REQUEST_CODE = 4001;
    private static final int NOTIFICATION_ID = 2010;

    /**
     * Reference to the base filter chain captured in the constructor and used by updateParameters.
     */
    private NotificationFilterChain notificationFilterChain;
    /**
     * After a group leaves, it is returned once and replaced by the first detected place with
     * content, or cleared if none has content; an empty list keeps returning it.
     */
    private PlaceNotification lastPlaceNotification;

    private NotificationBuilder notificationBuilder;
    private NotificationTask notificationTask;

    public ExitNotificationManager(Context context, DataHolder dataHolder) {
        super(context, dataHolder, NOTIFICATION_ID, "com.zenratec.exitNotification.placeId");

        notificationFilterChain = getNotificationFilterChain();

        notificationTask = getNotificationTask();

        notificationBuilder = getNotificationBuilder();
    }

    /**
     * Returns the remembered place once its group is no longer detected; otherwise remembers the
     * first detected place with content and returns null.
     */
    @Override
    protected PlaceNotification selectPlaceForNotification(@NonNull List<MyPlaceNotification> placesNotification) {
        // An empty round returns the remembered place without clearing it.
        if (placesNotification.size() == 0) {
            return lastPlaceNotification;
        }
        if (lastPlaceNotification != null) {
            // Example: remembered P in group g1, detected [Q in g2 with content]; g1 is absent, so
            // P is returned and Q becomes remembered. The next round [Q] finds g2 present, keeps Q
            // and returns null.
            boolean isPresent = isPreviousPlaceGroupIdPresent(placesNotification);
            if (!isPresent) {
                PlaceNotification leftPlaceNotification = lastPlaceNotification;
                // Cleared before the search so that, if no detected place has content, nothing
                // stays remembered.
                lastPlaceNotification = null;
                findClosestPlaceNotification(placesNotification);
                return leftPlaceNotification;
            }
            // Group still present: the remembered place is replaced by the first place with
            // content, or left unchanged if none has content.
            findClosestPlaceNotification(placesNotification);
        } else {
            findClosestPlaceNotification(placesNotification);
        }

        return null;
    }

    /**
     * Requires lastPlaceNotification to be non-null; matches by group id, not place id, so a
     * different place in the same group counts as present.
     */
    private boolean isPreviousPlaceGroupIdPresent(List<MyPlaceNotification> placesNotification) {
        for (MyPlaceNotification currPlaceNotification : placesNotification) {
            if (currPlaceNotification.getGroupId().equals(lastPlaceNotification.getGroupId())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Takes the first place with content in list order; leaves the field as it was when none has
     * content.
     */
    private void findClosestPlaceNotification(List<MyPlaceNotification> placesNotification) {
        for (MyPlaceNotification currPlaceNotification : placesNotification) {
            if (currPlaceNotification.hasContent()) {
                lastPlaceNotification = currPlaceNotification;
                break;
            }
        }
    }

    @Override
    public void updateParameters(@NonNull NotificationManagerUpdater updater) {
        // Only forwards filter parameters when the updater carries strategies; stored state is
        // loaded by ExitGlobalNotificationManager before each job.
        if (updater != null && updater.isThereAnyNotificationStrategies()) {
            notificationFilterChain.updateParameters(updater);
        }
    }

    @Override
    int getPendingIntentRequestCode() {
        // Request code 4001, distinct from the enter (3001) and welcome (2001) managers.
        return PENDING_REQUEST_CODE;
    }

}
