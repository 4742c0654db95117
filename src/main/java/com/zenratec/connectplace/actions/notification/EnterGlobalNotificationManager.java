package com.zenratec.connectplace.actions.notification;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.VisibleForTesting;

import com.zenratec.connectplace.actions.model.PlaceNotification;
import com.zenratec.connectplace.actions.notification.builder.interfaces.NotificationBuilder;
import com.zenratec.connectplace.actions.notification.builder.interfaces.NotificationTask;
import com.zenratec.connectplace.actions.notification.builder.interfaces.PlaceCancel;
import com.zenratec.connectplace.actions.notification.builder.interfaces.PlaceResult;
import com.zenratec.connectplace.actions.notification.filters.NotificationFilter;
import com.zenratec.connectplace.actions.notification.filters.NotificationFilterListener;
import com.zenratec.connectplace.actions.notification.updater.EnterGlobalNotificationManagerUpdater;
import com.zenratec.connectplace.common.content.detection.InProximityInBackground;
import com.zenratec.connectplace.common.utils.Logger;
import com.zenratec.connectplace.common.utils.ParameterUpdater;
import com.zenratec.connectplace.common.utils.appstate.AppStateListener;

import java.util.ArrayList;
import java.util.List;

/**
 * This class is the entry point of the Enter Notification Process.
 * It drives both the welcome notification and the enter notification.
 * You can configure filter, PlaceResult, PlaceCancel, NotificationBuilder and NotificationTask per type of notification.
 */
public final class EnterGlobalNotificationManager<MyPlaceNotification extends PlaceNotification> implements AppStateListener, ParameterUpdater<EnterGlobalNotificationManagerUpdater>, InProximityInBackground<MyPlaceNotification> {
    /**
     * Each of the two managers below is both held in notificationManagers for fan-out and
     * registered in the NotificationManagerFactory.
     */
    private static final String TAG = "EnterGlobalNotificationManager";


    private final EnterWelcomeNotificationManager enterWelcomeNotificationManager;
    private final EnterNotificationManager enterNotificationManager;
    private final NotificationManagerFactory notificationManagerFactory;

    private List<NotificationManager> notificationManagers;
    private boolean displayBoth;

    public EnterGlobalNotificationManager(final Context context) {
        notificationManagerFactory = NotificationManagerFactory.initInstance();
        enterWelcomeNotificationManager = new EnterWelcomeNotificationManager(context);
        enterNotificationManager = new EnterNotificationManager(context);
        // Must run after both managers are assigned: before that, null would be added and every
        // loop over the list would throw a NullPointerException.
        initializeNotificationManagers();
        notificationManagerFactory.addNotificationManager(enterWelcomeNotificationManager);
        notificationManagerFactory.addNotificationManager(enterNotificationManager);
    }

    /**
     * Order is welcome then enter, so every forwarded call (results, cancels, app state, demo
     * accessibility) reaches the welcome manager first.
     */
    private void initializeNotificationManagers() {
        if (notificationManagers == null) {
            notificationManagers = new ArrayList<>();
        }
        notificationManagers.add(enterWelcomeNotificationManager);
        notificationManagers.add(enterNotificationManager);
    }

    /**
     * Runs the welcome notification job first; the enter notification job runs when no welcome
     * notification was created, or when both must be displayed.
     *
     * @param placesNotification the list of detected placeNotification
     */
    @Override
    public void proximityContentsInBackground(@NonNull List<MyPlaceNotification> placesNotification) {
        Logger.d(TAG, "proximityContentsInBackground, " + placesNotification.size() + " PlaceNotification detected");
        Logger.d(TAG, "-------------------- Enter Welcome Notification JOB ------------------------");
        // The welcome job runs first because its result decides whether the enter job runs at all.
        boolean isfirstNotificationEnable = enterWelcomeNotificationManager.proximityContentsInBackground(placesNotification);
        Logger.d(TAG, "welcome notification created %1$b - notification displayBoth %2$b", isfirstNotificationEnable, displayBoth);
        // The enter job runs when no welcome notification was created, or when displayBoth is set.
        // displayBoth starts false, so until updateParameters sets it, a welcome notification
        // suppresses the enter notification for the same detection.
        if (!isfirstNotificationEnable || (isfirstNotificationEnable && displayBoth)) {
            Logger.d(TAG, "-------------------- Enter Notification JOB ------------------------");
            enterNotificationManager.proximityContentsInBackground(placesNotification);
        }
    }

    /**
     * This method sets the parameters for the enterWelcomeNotificationManager and the enterNotificationManager process.
     *
     * @param updater enables or disables each type of notification and carries the updater of each manager
     */
    @Override
    public void updateParameters(@NonNull EnterGlobalNotificationManagerUpdater updater) {
        Logger.d(TAG, "update of the enter notification process in progress");

        // Enable or disable is applied on every update, whether or not the nested updaters below
        // are present.
        if (updater.isWelcomeNotificationActive()) {
            enterWelcomeNotificationManager.enableNotifications();
        } else {
            enterWelcomeNotificationManager.disableNotifications();
        }

        if (updater.isEnterNotificationActive()) {
            enterNotificationManager.enableNotifications();
        } else {
            enterNotificationManager.disableNotifications();
        }

        // displayBoth is only refreshed together with the welcome updater; without one it keeps
        // its previous value.
        if (updater.getWelcomeNotificationManagerUpdater() != null) {
            displayBoth = updater.displayBoth();
            enterWelcomeNotificationManager.updateParameters(updater.getWelcomeNotificationManagerUpdater());
        }
        if (updater.getNotificationManagerUpdater() != null) {
            enterNotificationManager.updateParameters(updater.getNotificationManagerUpdater());
        }

    }

    @VisibleForTesting
    List<NotificationManager> getNotificationManagers() {
        return notificationManagers;
    }

    @VisibleForTesting
    EnterNotificationManager getEnterNotificationManager() {
        return enterNotificationManager;
    }

    @VisibleForTesting
    EnterWelcomeNotificationManager getEnterWelcomeNotificationManager() {
        return enterWelcomeNotificationManager;
    }

    @VisibleForTesting
    boolean isDisplayBoth() {
        return displayBoth;
    }

    /**
     * Enables both managers at once, ignoring the updater flags.
     */
    @VisibleForTesting
    void enableNotifications() {
        for (NotificationManager notificationManager : notificationManagers) {
            notificationManager.enableNotifications();
        }
    }

    /**
     * The same PlaceResult is registered on both managers, so it receives results from welcome and
     * enter notifications.
     */
    public void registerPlaceResult(PlaceResult placeResult) {
        for (NotificationManager notificationManager : notificationManagers) {
            notificationManager.addPlaceResult(placeResult);
        }
    }


    /**
     * The same PlaceCancel is registered on both managers.
     */
    public void registerPlaceCancel(PlaceCancel placeCancel) {
        for (NotificationManager notificationManager : notificationManagers) {
            notificationManager.addPlaceCancel(placeCancel);
        }
    }

    /**
     * Only the enter chain receives custom filters; the welcome chain keeps the filters it
     * registers itself.
     */
    public void registerNotificationFilter(NotificationFilter notificationFilter) {
        enterNotificationManager.registerNotificationFilter(notificationFilter);
    }

    /**
     * Add a NotificationBuilder for the welcome notification process.
     *
     * @param notificationBuilder the builder which will set all your notification params
     */
    public void registerEnterWelcomeNotificationBuilder(NotificationBuilder notificationBuilder) {
        enterWelcomeNotificationManager.registerNotificationBuilder(notificationBuilder);
    }

    /**
     * Add a NotificationBuilder for the enter notification process.
     */
    public void registerEnterNotificationBuilder(NotificationBuilder notificationBuilder) {
        enterNotificationManager.registerNotificationBuilder(notificationBuilder);
    }

    /**
     * Add a NotificationTask for the welcome notification process.
     */
    public void registerEnterWelcomeNotificationTask(NotificationTask notificationTask) {
        enterWelcomeNotificationManager.registerNotificationTask(notificationTask);
    }

    /**
     * Add a NotificationTask for the enter notification process.
     */
    public void registerEnterNotificationTask(NotificationTask notificationTask) {
        enterNotificationManager.registerNotificationTask(notificationTask);
    }

    /**
     * Applied to both managers; disableDemoAccessibility undoes it the same way.
     */
    public void enableDemoAccessibility() {
        for (NotificationManager notificationManager : notificationManagers) {
            notificationManager.enableDemoAccessibility();
        }
    }

    /**
     * add a listener to the enter notification filter chain
     */
    public void setEnterNotificationFilterListener(NotificationFilterListener listener) {
        enterNotificationManager.setNotificationFilterListener(listener);
    }

    /**
     * add a listener to the enter welcome notification filter chain
     */
    public void setEnterWelcomeNotificationFilterListener(NotificationFilterListener listener) {
        enterWelcomeNotificationManager.setNotificationFilterListener(listener);

    }

    public void disableDemoAccessibility() {
        for (NotificationManager notificationManager : notificationManagers) {
            notificationManager.disableDemoAccessibility();
        }
    }

    /**
     * Called by {@link AppStateListener} when the app goes to foreground; forwarded to every notification manager.
     */
    @Override
    public void onAppInForeground() {
        for (NotificationManager notificationManager : notificationManagers) {
            notificationManager.onAppInForeground();
        }
    }

    /**
     * Called by {@link AppStateListener} when the app goes to background; forwarded to every notification manager.
     */
    @Override
    public void onAppInBackground() {
        for (NotificationManager notificationManager : notificationManagers) {
            notificationManager.onAppInBackground();
        }
    }
}
