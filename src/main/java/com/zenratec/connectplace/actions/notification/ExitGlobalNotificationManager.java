package com.zenratec.connectplace.actions.notification;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.VisibleForTesting;

import com.zenratec.connectplace.actions.R;
import com.zenratec.connectplace.actions.model.PlaceNotification;
import com.zenratec.connectplace.actions.notification.builder.ImageNotificationBuilder;
import com.zenratec.connectplace.actions.notification.builder.interfaces.NotificationBuilder;
import com.zenratec.connectplace.actions.notification.builder.interfaces.NotificationTask;
import com.zenratec.connectplace.actions.notification.builder.interfaces.PlaceResult;
import com.zenratec.connectplace.actions.notification.filters.NotificationFilter;
import com.zenratec.connectplace.actions.notification.updater.ExitGlobalNotificationManagerUpdater;
import com.zenratec.connectplace.common.content.detection.InProximityInBackground;
import com.zenratec.connectplace.common.utils.Logger;
import com.zenratec.connectplace.common.utils.ParameterUpdater;
import com.zenratec.connectplace.common.utils.appstate.AppStateListener;
import com.zenratec.connectplace.common.utils.dataholder.DataHolder;

import java.util.List;

/**
 * Wraps a single ExitNotificationManager and persists its state around every detection job.
 */
public final class ExitGlobalNotificationManager implements AppStateListener, ParameterUpdater<ExitGlobalNotificationManagerUpdater>, InProximityInBackground<PlaceNotification> {
    private static final String TAG = "ExitGlobalNotificationManager";

    private final Context context;
    private final ExitNotificationManager exitNotificationManager;
    private final NotificationManagerFactory notificationManagerFactory;
    private final DataHolder dataHolder;

    private boolean isDemoAccessibilityEnabled = false;

    /**
     * Creates the exit notification manager, registers it in the factory and sets the default notification builder.
     *
     * @param dataHolder the holder shared with the exit notification manager and saved after each job
     */
    public ExitGlobalNotificationManager(Context context, DataHolder dataHolder) {

        this.context = context.getApplicationContext();
        this.dataHolder = dataHolder;
        this.notificationManagerFactory = NotificationManagerFactory.initInstance();
        // The same dataHolder is shared with the exit manager, so apply() below persists what that
        // manager saves.
        this.exitNotificationManager = new ExitNotificationManager(context, dataHolder);
        this.notificationManagerFactory.addNotificationManager(exitNotificationManager);
        // Registers the default exit builder; the exit manager does not register one of its own.
        registerNotificationBuilder(
                new ImageNotificationBuilder(context,
                        R.drawable.icon_notification_android_4,
                        R.drawable.icon_notification));
    }

    /**
     * Runs the exit notification job, then saves its state.
     *
     * @param placesNotification the list of detected placeNotification
     */
    @Override
    public void proximityContentsInBackground(@NonNull List<PlaceNotification> placesNotification) {
        Logger.d(TAG, "proximityContentsInBackground, " + placesNotification.size() + " PlaceNotification detected");
        // Loads before the job so it sees the place remembered by the previous run. It then saves,
        // and apply() runs after save() so the saved values are persisted.
        exitNotificationManager.load();
        exitNotificationManager.proximityContentsInBackground(placesNotification);
        exitNotificationManager.save();
        dataHolder.apply();
    }

    /**
     * This method sets the parameters for the exit notification process.
     *
     * @param updater enables or disables the exit notification and carries the updater of the exit manager
     */
    @Override
    public void updateParameters(@NonNull ExitGlobalNotificationManagerUpdater updater) {
        Logger.d(TAG, "update of the exit notification process in progress");
        // Enable or disable is applied on every update; the nested updater is optional.
        if (updater.isExitNotificationActive()) {
            exitNotificationManager.enableNotifications();
        } else {
            exitNotificationManager.disableNotifications();
        }
        if (updater.getNotificationManagerUpdater() != null)
            exitNotificationManager.updateParameters(updater.getNotificationManagerUpdater());

    }

    @VisibleForTesting
    ExitNotificationManager getExitNotificationManager() {
        return exitNotificationManager;
    }

    public void registerNotificationFilter(NotificationFilter notificationFilter) {
        exitNotificationManager.registerNotificationFilter(notificationFilter);
    }

    /**
     * Add a NotificationTask for the exit notification process.
     */
    public void registerNotificationTask(NotificationTask notificationTask) {
        exitNotificationManager.registerNotificationTask(notificationTask);
    }

    /**
     * Add a NotificationBuilder for the exit notification process.
     *
     * @param notificationBuilder the builder which will set all your notification params
     */
    public void registerNotificationBuilder(NotificationBuilder notificationBuilder) {
        exitNotificationManager.registerNotificationBuilder(notificationBuilder);
    }


    /**
     * Only a PlaceResult can be registered here; this class exposes no PlaceCancel registration.
     */
    public void registerPlaceResult(PlaceResult placeResult) {
        exitNotificationManager.addPlaceResult(placeResult);
    }

    /**
     * The flag is kept here as well as forwarded, so isDemoAccessibilityEnabled reports the last
     * call; it starts false.
     */
    public void enableDemoAccessibility() {
        isDemoAccessibilityEnabled = true;
        exitNotificationManager.enableDemoAccessibility();
    }

    public void disableDemoAccessibility() {
        isDemoAccessibilityEnabled = false;
        exitNotificationManager.disableDemoAccessibility();
    }

    public boolean isDemoAccessibilityEnabled() {
        return isDemoAccessibilityEnabled;
    }


    /**
     * Called by {@link AppStateListener} when the app goes to foreground; forwarded to the exit notification manager.
     */
    @Override
    public void onAppInForeground() {
        exitNotificationManager.onAppInForeground();
    }

    /**
     * Called by {@link AppStateListener} when the app goes to background; forwarded to the exit notification manager.
     */
    @Override
    public void onAppInBackground() {
        exitNotificationManager.onAppInBackground();
    }
}
