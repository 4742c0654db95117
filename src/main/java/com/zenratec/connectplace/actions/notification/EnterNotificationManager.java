/*
 * Drives the enter notification for places detected in proximity, building on the
 * NotificationManager base class, which supplies the filter chain, builder registration, load and
 * the ids of the place in progress or on display. Each constructor gives the base a data holder,
 * notification id 2009 and a place-id key, registers a default image builder and then three spam
 * filters. selectPlaceForNotification and cancelCurrentNotificationIfNeeded both favour the place
 * whose id matches the in-progress task or the displayed notification, so a place already being
 * handled is kept rather than replaced. updateParameters reloads stored state before passing on
 * filter parameters.
 */
package com.zenratec.connectplace.actions.notification;

import android.content.Context;
import android.support.annotation.NonNull;

import com.zenratec.connectplace.actions.R;
import com.zenratec.connectplace.actions.model.PlaceNotification;
import com.zenratec.connectplace.actions.notification.builder.ImageNotificationBuilder;
import com.zenratec.connectplace.actions.notification.filters.NotificationFilterSpamMaxFilter;
import com.zenratec.connectplace.actions.notification.filters.NotificationFilterSpamRegionFilter;
import com.zenratec.connectplace.actions.notification.filters.NotificationFilterSpamTimeFilter;
import com.zenratec.connectplace.actions.notification.updater.NotificationManagerUpdater;
import com.zenratec.connectplace.common.utils.Logger;
import com.zenratec.connectplace.common.utils.ParameterUpdater;
import com.zenratec.connectplace.common.utils.dataholder.DataHolder;
import com.zenratec.connectplace.common.utils.dataholder.DataHolderSharedPreferences;

import java.util.List;

public final class EnterNotificationManager<MyPlaceNotification extends PlaceNotification> extends NotificationManager<MyPlaceNotification> implements ParameterUpdater<NotificationManagerUpdater> {

    private static final String TAG = "EnterNotificationManager";

    /**
     * Notification id handed to the base; it differs from the welcome (2008) and exit (2010)
     * managers' ids.
     */
    private static final int NOTIFICATION_ID = 2009;
    private static final String DATA_HOLDER_NAME = "com.zenratec.enterNotification.dataHolder";
    private static final int PENDING_REQUEST_CODE = 3001;

    public EnterNotificationManager(Context context) {
        super(context,new DataHolderSharedPreferences(context,DATA_HOLDER_NAME),NOTIFICATION_ID,"com.zenratec.enterNotification.placeId");
        this.registerNotificationBuilder(
                new ImageNotificationBuilder(context,
                        R.drawable.icon_notification_android_4,
                        R.drawable.icon_notification));
        configureNotificationStrategies();
    }

    /**
     * Same setup as the first constructor, except that the caller supplies the DataHolder instead
     * of the SharedPreferences-backed one.
     */
    public EnterNotificationManager(Context context, DataHolder dataHolder) {
        super(context,dataHolder,NOTIFICATION_ID,"com.zenratec.enterNotification.placeId");
        this.registerNotificationBuilder(
                new ImageNotificationBuilder(context,
                        R.drawable.icon_notification_android_4,
                        R.drawable.icon_notification));
        configureNotificationStrategies();
    }

    /**
     * Appends the three spam filters to the base filter chain in the order max, region, time; each
     * constructor calls it once, after the builder is registered.
     */
    public void configureNotificationStrategies() {
        getNotificationFilterChain().registerNotificationFilter(new NotificationFilterSpamMaxFilter());
        getNotificationFilterChain().registerNotificationFilter(new NotificationFilterSpamRegionFilter());
        getNotificationFilterChain().registerNotificationFilter(new NotificationFilterSpamTimeFilter());
    }

    /**
     * Prefers a place already in progress or already displayed; otherwise the first place with content.
     */
    @Override
    protected PlaceNotification selectPlaceForNotification(@NonNull List<MyPlaceNotification> placesNotification) {
        // Holds the first place with content seen so far; it is returned only if no place matches
        // the in-progress or displayed id. Example: for [A without content, B with content, C
        // whose id equals the displayed notification's id] the loop returns C; without C it
        // returns B; an empty list, or one where nothing has content, gives null.
        PlaceNotification selectedPlaceNotification = null;
        for (PlaceNotification currPlaceNotification : placesNotification) {
            if (currPlaceNotification.getPlaceId().equals(getPlaceContentAsyncTaskId())
                    || currPlaceNotification.getPlaceId().equals(getPlaceContentNotificationId())) {
                return currPlaceNotification;
            } else if (selectedPlaceNotification == null && currPlaceNotification.hasContent()) {
                selectedPlaceNotification = currPlaceNotification;
            }
        }

        return selectedPlaceNotification;
    }


    /**
     * Returns false to keep the current job or notification when the chosen place is the one
     * already in progress or already shown; any other place, and null, falls through to the base
     * decision.
     */
    @Override
    protected boolean cancelCurrentNotificationIfNeeded(PlaceNotification placeNotification) {
        if (placeNotification != null) {
            if (placeNotification.getPlaceId().equals(getPlaceContentAsyncTaskId())) {
                Logger.d(TAG, "Job in progress on %s", placeNotification);
                return false;
            } else if (placeNotification.getPlaceId().equals(getPlaceContentNotificationId())) {
                Logger.d(TAG, "Notification already display on %s", placeNotification);
                return false;
            }
        }
        return super.cancelCurrentNotificationIfNeeded(placeNotification);
    }

    @Override
    public void updateParameters(@NonNull NotificationManagerUpdater updater) {
        // Reloads stored state before the filters are updated; a null updater or one without
        // strategies only reloads.
        load();
        if (updater != null && updater.isThereAnyNotificationStrategies()) {
            getNotificationFilterChain().updateParameters(updater);
        }
    }

    @Override
    int getPendingIntentRequestCode() {
        // Request code for this manager's pending intents, distinct from the welcome (2001) and
        // exit (4001) values.
        return PENDING_REQUEST_CODE;
    }

}
