/*
 * Drives the welcome notification: instead of notifying about a detected place directly, it
 * returns one configured welcome notification filled in with the first detected place that has
 * content. The configured welcome comes from updateParameters or the test setter and stays null
 * until one with content arrives, so until then no place is selected. Construction gives the base
 * class notification id 2008, a place-id key and a data holder, registers a default image builder
 * and builds a filter chain of spam max, first-notification and delete-welcome filters. It also
 * supplies its own intent extra key and pending-intent request code to the base.
 */
package com.zenratec.connectplace.actions.notification;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.VisibleForTesting;

import com.zenratec.connectplace.actions.R;
import com.zenratec.connectplace.actions.model.PlaceNotification;
import com.zenratec.connectplace.actions.model.PlaceWelcomeNotification;
import com.zenratec.connectplace.actions.notification.builder.ImageNotificationBuilder;
import com.zenratec.connectplace.actions.notification.filters.NotificationFilterSpamMaxFilter;
import com.zenratec.connectplace.actions.notification.filters.welcome.NotificationFilterDeleteWelcome;
import com.zenratec.connectplace.actions.notification.filters.welcome.NotificationFilterFirstNotification;
import com.zenratec.connectplace.actions.notification.updater.WelcomeNotificationManagerUpdater;
import com.zenratec.connectplace.common.utils.Logger;
import com.zenratec.connectplace.common.utils.ParameterUpdater;
import com.zenratec.connectplace.common.utils.dataholder.DataHolder;
import com.zenratec.connectplace.common.utils.dataholder.DataHolderSharedPreferences;

import java.util.List;

public final class EnterWelcomeNotificationManager<MyPlaceNotification extends PlaceNotification> extends NotificationManager<MyPlaceNotification> implements ParameterUpdater<WelcomeNotificationManagerUpdater> {

    private static final String TAG = "EnterWelcomeNotificationManager";

    private static final int NOTIFICATION_ID = 2008;
    private static final String DATA_HOLDER_NAME = "com.connectPlace.welcomeNotif.dataHolder";
    private static final int PENDING_REQUEST_CODE = 2001;

    /**
     * Returned as the selected notification on every successful selection; only its place data
     * changes, through updatePlaceNotification.
     */
    private PlaceWelcomeNotification<MyPlaceNotification> placeWelcomeNotification;

    public EnterWelcomeNotificationManager(Context context) {
        // Delegates so both constructors share the same setup; only the data holder differs.
        this(context, new DataHolderSharedPreferences(context, DATA_HOLDER_NAME));
    }

    public EnterWelcomeNotificationManager(Context context, DataHolder dataHolder) {
        super(context, dataHolder, NOTIFICATION_ID, "com.zenratec.enterWelcomeNotification.placeId");

        registerNotificationBuilder(
                new ImageNotificationBuilder(context,
                        R.drawable.icon_welcome_notification_android_4,
                        R.drawable.icon_welcome_notification)
        );
        configureNotificationFilterChain();
    }


    /**
     * Called from the constructor; filters are appended in the order spam max, first notification,
     * delete welcome.
     */
    void configureNotificationFilterChain() {
        getNotificationFilterChain().registerNotificationFilter(new NotificationFilterSpamMaxFilter());
        getNotificationFilterChain().registerNotificationFilter(new NotificationFilterFirstNotification());
        getNotificationFilterChain().registerNotificationFilter(new NotificationFilterDeleteWelcome());
    }

    /**
     * Fills the configured welcome notification with the first detected place that has content.
     */
    @Override
    protected PlaceNotification selectPlaceForNotification(@NonNull List<MyPlaceNotification> placesNotification) {
        PlaceNotification selectedPlaceNotification = null;
        // Three cases return null: an empty list, no configured welcome, or no detected place with
        // content. For [A without content, B with content, C with content] the welcome is updated
        // with B and returned.
        if (placesNotification.size() == 0) {
            return null;
        }

        if (placeWelcomeNotification == null) {
            return null;
        }
        for (PlaceNotification currPlaceNotification : placesNotification) {
            if (currPlaceNotification.hasContent()) {
                selectedPlaceNotification = currPlaceNotification;
                break;
            }
        }

        if (selectedPlaceNotification == null) {
            return null;
        }

        ((PlaceWelcomeNotification) placeWelcomeNotification).updatePlaceNotification(selectedPlaceNotification);
        Logger.w(TAG, "selectPlaceForNotification : " + placeWelcomeNotification);
        return placeWelcomeNotification;
    }

    @Override
    public void updateParameters(@NonNull WelcomeNotificationManagerUpdater updater) {
        load();
        // A missing welcome or one without content is ignored and the previous one kept, so an
        // update can never clear it.
        if (updater.getPlaceWelcomeNotification() != null && updater.getPlaceWelcomeNotification().hasContent()) {
            placeWelcomeNotification = updater.getPlaceWelcomeNotification();
        }
        // Filter parameters are applied only when a nested manager updater is present.
        if (updater.getNotificationManagerUpdater() != null)
            getNotificationFilterChain().updateParameters(updater.getNotificationManagerUpdater());
    }

    @VisibleForTesting
    void setPlaceWelcomeNotification(PlaceWelcomeNotification placeWelcomeNotification) {
        this.placeWelcomeNotification = placeWelcomeNotification;
    }

    @Override
    String getIntentExtraForPlaceNotification() {
        // Intent extra key for the welcome notification, supplied to the base class.
        return "com.zenratec.connectplace.actions.notification.welcomeNotification";
    }

    @Override
    int getPendingIntentRequestCode() {
        // Request code 2001, distinct from the enter (3001) and exit (4001) managers.
        return PENDING_REQUEST_CODE;
    }
}
