package com.zenratec.connectplace.actions.notification;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.VisibleForTesting;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;

import com.zenratec.connectplace.actions.media.ContentReader;
import com.zenratec.connectplace.actions.model.PlaceNotification;
import com.zenratec.connectplace.actions.model.PlaceNotificationImage;
import com.zenratec.connectplace.actions.notification.builder.NotificationImageTask;
import com.zenratec.connectplace.actions.notification.builder.interfaces.DisplayPlaceNotificationListener;
import com.zenratec.connectplace.actions.notification.builder.interfaces.NotificationBuilder;
import com.zenratec.connectplace.actions.notification.builder.interfaces.NotificationTask;
import com.zenratec.connectplace.actions.notification.builder.interfaces.PlaceCancel;
import com.zenratec.connectplace.actions.notification.builder.interfaces.PlaceResult;
import com.zenratec.connectplace.actions.notification.builder.services.NotificationAlarmReceiver;
import com.zenratec.connectplace.actions.notification.filters.NotificationFilter;
import com.zenratec.connectplace.actions.notification.filters.NotificationFilterChain;
import com.zenratec.connectplace.actions.notification.filters.NotificationFilterListener;
import com.zenratec.connectplace.actions.notification.utils.Clock;
import com.zenratec.connectplace.common.utils.Logger;
import com.zenratec.connectplace.common.utils.appstate.AppStateListener;
import com.zenratec.connectplace.common.utils.dataholder.DataHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * The NotificationManager class is the displaying manager of all proximity content
 * it will receive all proximity content and will resolve the best proximity content to display.
 * it will then call the NotificationTask to generate the content from the place
 *
 */
public abstract class NotificationManager<MyPlaceNotification extends PlaceNotification> implements AppStateListener, DisplayPlaceNotificationListener {

    private static final String TAG = "NotificationManager";

    public static final String NOTIFICATION_MANAGER = "com.zenratec.notification.manager.notificationManager";

    private final android.app.NotificationManager notificationManager;
    private final Context context;

    private final DataHolder dataHolder;
    private final AlarmManager alarmManager;
    private final NotificationFilterChain notificationFilterChain;
    private final ContentReader contentReader;
    private final List<PlaceCancel> placeCancels;
    private final List<PlaceResult> placeResults;

    /**
     * This is the DataHolder key under which the displayed place id is persisted.
     */
    private final String notificationPlaceIdLabel;
    /**
     * A non-empty value means a notification for this place is on screen.
     */
    private String placeContentNotificationId;
    /**
     * This is the place whose notification content is being built. Results for any other place are
     * ignored.
     */
    private String placeContentAsyncTaskId;
    private boolean isLoaded;
    private boolean alarmInProgress = false;

    /**
     * Every notification uses this one id, so each notify replaces the previous one and cancel
     * removes it.
     */
    private final int notificationId;

    private NotificationTask notificationTask;
    private NotificationBuilder notificationBuilder;

    public NotificationManager(Context context, DataHolder dataHolder, int notificationId, String notificationPlaceIdLabel) {
        // Only the application context is kept, so the manager does not hold on to the caller's
        // Activity.
        this.context = context.getApplicationContext();
        this.notificationManager = (android.app.NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        this.notificationPlaceIdLabel = notificationPlaceIdLabel;
        this.notificationFilterChain = new NotificationFilterChain();
        this.dataHolder = dataHolder;
        this.notificationId = notificationId;
        this.alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        this.notificationTask = new NotificationImageTask();

        this.contentReader = new ContentReader(context);

        placeCancels = new ArrayList<>();
        placeResults = new ArrayList<>();
        // The content reader is always the first result listener, so it hears of every displayed
        // notification before any listener added later.
        placeResults.add(contentReader);

    }

    /**
     * This method is called when we receive a list of proximity content to display or cancel
     * Set the notification linked to a place
     * if no place notification is selected, we will cancel the current notification
     * it will cancel or create a notification according to the selected place notification, the filters, and the current notification
     *
     * @param proximityContentList list of proximity contents
     * @return true if the creation of a notification has been launched, else false
     */
    public boolean proximityContentsInBackground(@NonNull List<MyPlaceNotification> proximityContentList) {
        boolean updated;
        // Persisted state is read once, before selection, so the displayed place id and the filter
        // state match what earlier runs saved.
        load();
        PlaceNotification nextPlaceNotification = selectPlaceForNotification(proximityContentList);
        Logger.w(TAG, "nextPlaceNotification : %s", nextPlaceNotification);
        if (nextPlaceNotification != null) {
            // This is false while an alarm is in progress, or while a notification is shown and
            // the filters keep it; then nothing new is started.
            if (cancelCurrentNotificationIfNeeded(nextPlaceNotification)) {
                updated = launchAlarmNotification(nextPlaceNotification);
            } else {
                updated = false;
            }
        } else {
            if (proximityContentList.size() == 0 || nextPlaceNotification == null) {
                // With no selection, the filters get null and decide whether the current
                // notification is removed.
                cancelCurrentNotificationIfNeeded(null);
            }
            updated = false;
        }
        // Saving and applying on every path persists the filter state even when nothing was shown
        // or cancelled.
        save();
        dataHolder.apply();
        return updated;
    }

    void setNotificationFilterListener(NotificationFilterListener notificationFilterListener) {
        notificationFilterChain.setNotificationFilterListener(notificationFilterListener);
    }

    /**
     * This method will test the filters and cancel the currently displayed proximity content if the filters say so
     *
     * @param nextPlaceNotification the next proximity content to display.
     * @return true if the next proximity view has to be created, false if not
     */
    protected boolean cancelCurrentNotificationIfNeeded(PlaceNotification nextPlaceNotification) {
        boolean canCreateNextNotification = false;

        Logger.d(TAG, "cancelCurrentNotificationIfNeeded : %s", nextPlaceNotification);
        boolean notificationDeleted = false;
        // While this flag is set, nothing is cancelled and no new notification may start. Only a
        // successful display clears it.
        if (!alarmInProgress) {
            Logger.d(TAG, "isNotificationDisplayed: %b", isNotificationDisplayed());
            if (isNotificationDisplayed()) {
                if (notificationFilterChain.deleteCurrentNotification(nextPlaceNotification)) {
                    Logger.d(TAG, "deleteCurrentNotification and canCreateNextNotification");

                    cancelNotification();
                    notificationDeleted = true;
                    canCreateNextNotification = true;
                }
                // Filters hear the outcome only when a notification was on screen, and they hear
                // it whether or not it was removed.
                notificationFilterChain.onNotificationDeleted(nextPlaceNotification, notificationDeleted);
            } else {
                Logger.d(TAG, "canCreateNextNotification");
                canCreateNextNotification = true;
            }
        }
        return canCreateNextNotification;
    }

    /**
     * This method is called to create a proximity content if the filter test succeeds
     * Launch the NotificationTask in order to generate the notification
     *
     * @param nextPlaceNotification the proximity view to display
     * @return true if we will create a proximity view according to the filters, false if not
     */
    protected synchronized boolean launchAlarmNotification(PlaceNotification nextPlaceNotification) {
        boolean willCreateNotification;
        Logger.d(TAG, "launchAlarmNotification %s", nextPlaceNotification);
        // The filters are asked first. A null task, left by registerNotificationTask(null), blocks
        // creation.
        if (notificationFilterChain.createNewNotification(nextPlaceNotification) && notificationTask != null) {
            Logger.d(TAG, "notification creation in progress for: " + nextPlaceNotification);
            willCreateNotification = true;

            // This id is recorded before the task starts, so only results for this place are
            // accepted. A later call overwrites it, and results from an older task are then
            // dropped.
            placeContentAsyncTaskId = nextPlaceNotification.getPlaceId();
            if (nextPlaceNotification.getDelay() == 0) {
                startNotificationProcess(nextPlaceNotification);
            } else {
                Logger.w(TAG, "The notification delay != 0, it's not implemented yet...");
            }
        } else {
            willCreateNotification = false;
        }
        return willCreateNotification;
    }

    /**
     * Can be called to program the alarm manager in case of a delay
     *
     * @param nextPlaceNotification the proximity view to display
     */
    void programAlarmManager(PlaceNotification nextPlaceNotification) {
        // RTC_WAKEUP reads the trigger time as wall-clock milliseconds, so a delay of 5000 fires
        // 5000 ms after the current time.
        long delay = Clock.getCurrentTime() + nextPlaceNotification.getDelay();
        this.alarmManager.set(AlarmManager.RTC_WAKEUP, delay, buildPendingIntent(nextPlaceNotification, false));
    }

    /**
     * This method build a pending intent for AlarmManager
     *
     * @param nextPlaceNotification  the proximity view to display
     * @param withFlagCancelCurrent: true if intent flag = FLAG_CANCEL_CURRENT, else false for flag FLAG_UPDATE_CURRENT
     * @return the new PendingIntent created
     */
    @VisibleForTesting
    PendingIntent buildPendingIntent(PlaceNotification nextPlaceNotification, boolean withFlagCancelCurrent) {
        Intent mIntent = new Intent(this.context, NotificationAlarmReceiver.class);
        // The manager's simple class name goes with the place. It is the same key
        // NotificationManagerFactory.addNotificationManager stores managers under.
        mIntent.putExtra("com.zenratec.notification.manager.alarm.bundle", getBundle(nextPlaceNotification));
        mIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);

        PendingIntent pendingIntent;
        // Extras do not make two PendingIntents distinct. With the same request code,
        // UPDATE_CURRENT replaces the extras of an existing alarm intent and CANCEL_CURRENT
        // cancels it first, so each subclass needs its own code.
        pendingIntent = PendingIntent.getBroadcast(this.context, getPendingIntentRequestCode(), mIntent, (withFlagCancelCurrent ? PendingIntent.FLAG_CANCEL_CURRENT : PendingIntent.FLAG_UPDATE_CURRENT));
        return pendingIntent;
    }

    /**
     * Method used to get the bundle filled with relevant data
     *
     * @param nextPlaceNotification the place notification to send
     * @return the Bundle holding the place notification and the manager name
     */
    @NonNull
    private Bundle getBundle(PlaceNotification nextPlaceNotification) {
        Bundle myBundle = new Bundle();
        myBundle.putParcelable("com.zenratec.notification.manager.alarmPlaceNotification", nextPlaceNotification);
        myBundle.putString(NOTIFICATION_MANAGER, getClass().getSimpleName());
        return myBundle;
    }

    /**
     * Method to start the NotificationTask in order to fill in the proximity view data,
     * only if the place notification is the one awaited
     *
     * @param nextPlaceNotification the proximity view to display
     */
    public void startNotificationProcess(PlaceNotification nextPlaceNotification) {
        // Stale calls for a place that is no longer awaited are ignored. A null place id never
        // launches a task.
        if (nextPlaceNotification.getPlaceId() != null && nextPlaceNotification.getPlaceId().equals(placeContentAsyncTaskId)) {
            notificationTask.launchNotificationTask(nextPlaceNotification, this);
        }
    }

    /**
     * This method is used to see if a proximity view is currently displayed to the user
     *
     * @return true if a proximity view is currently displayed to the user, false if not.
     */
    public boolean isNotificationDisplayed() {
        // An empty id counts as not displayed, the same as null.
        return !TextUtils.isEmpty(placeContentNotificationId);
    }


    /**
     * This method is used to end the current notification
     */
    public void cancelNotification() {
        // This does nothing when no notification is shown, so cancel listeners never fire twice
        // for one notification.
        if (isNotificationDisplayed()) {
            this.notificationManager.cancel(notificationId);
            for (PlaceCancel placeCancel : placeCancels) {
                placeCancel.onPlaceContentCanceled(notificationId);
            }
            // Clearing the id makes isNotificationDisplayed() false, and save() persists that
            // state.
            placeContentNotificationId = null;
            Logger.d(TAG, "The notification: %d has been cancelled.", notificationId);
        }
    }

    /**
     *
     * @return the data holder containing all serialized data
     */
    @VisibleForTesting
    DataHolder getDataHolder() {
        return dataHolder;
    }

    /**
     * Load data
     */
    protected void load() {
        // Only the first call reads storage. Later calls keep the in-memory state, and
        // setLoaded(false) forces a reload.
        if (!isLoaded) {
            placeContentNotificationId = dataHolder.getString(notificationPlaceIdLabel, null);
            Logger.d(TAG, "load notification place id: %s", placeContentNotificationId);
            notificationFilterChain.load(dataHolder);
            isLoaded = true;
        }
    }

    /**
     * Save all data
     */
    public void save() {
        Logger.d(TAG, "save notification place id: %s", placeContentNotificationId);
        // Before load() runs, saving is skipped, so the unread null id cannot overwrite the stored
        // one.
        if (isLoaded) {
            dataHolder.putString(notificationPlaceIdLabel, placeContentNotificationId);
            notificationFilterChain.save(dataHolder);
        }
    }

    /**
     * This method is used to display the notification given a PlaceNotificationImage,
     * if its place notification is the one awaited
     *
     * @param placeNotificationImage the notification to display
     * @return always true
     */
    @Override
    public synchronized boolean displayPlaceNotification(PlaceNotificationImage placeNotificationImage) {
        PlaceNotification mPlaceNotification = placeNotificationImage.getPlaceNotification();
        // A result for a place that is no longer awaited is dropped without being shown.
        if (mPlaceNotification != null && mPlaceNotification.getPlaceId().equals(placeContentAsyncTaskId)) {
            Logger.d(TAG, "displayPlaceNotification: " + mPlaceNotification);
            Notification notification = buildNotification(placeNotificationImage);

            this.notificationManager.notify(notificationId, notification);
            // Clearing the awaited id makes a second callback for the same place a no-op.
            placeContentAsyncTaskId = null;
            // Storing the shown place id lets later calls treat it as displayed, and lets filters
            // decide whether to replace it.
            placeContentNotificationId = mPlaceNotification.getPlaceId();
            notificationFilterChain.onNotificationCreated(mPlaceNotification, true);
            // A successful display is the only place that releases the in-progress block.
            alarmInProgress = false;

            for (PlaceResult placeResult : placeResults) {
                placeResult.onPlaceContentDisplayed(mPlaceNotification);
            }

            // This runs from the task callback, outside proximityContentsInBackground, so the new
            // state is persisted here.
            save();
            dataHolder.apply();
        }
        return true;
    }

    /**
     * This method generate the default Android intent for the notification
     * Put more Extra in the intent
     * call generateNotificationBuilder from the notificationBuilder to generate the Android Notification
     * @param placeNotificationImage notification with bitmap
     * @return The Android notification
     */
    @VisibleForTesting
    Notification buildNotification(PlaceNotificationImage placeNotificationImage) {
        // The constructor assigns no builder, so registerNotificationBuilder must run before the
        // first display.
        NotificationCompat.Builder notificationBuilder = this.notificationBuilder.generateNotificationBuilder(placeNotificationImage);

        PendingIntent pending;
        Intent intent = this.notificationBuilder.generateIntentPackage(placeNotificationImage);

        if (intent != null) {
            intent.putExtra(getIntentExtraForPlaceNotification(), placeNotificationImage.getPlaceNotification());
            intent.putExtra("com.zenratec.connectplace.actions.contentUsed", false);
        }
        // With request code 0 and UPDATE_CURRENT, a matching existing PendingIntent gets its
        // extras replaced, so the tap intent carries the latest place.
        pending = intent != null ? PendingIntent.getActivity(this.context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT) : null;

        notificationBuilder.setContentIntent(pending);

        return notificationBuilder.build();
    }

    /**
     * This method is used to handle the case app is in foreground. It will cancel the displayed notification
     * and notify the filters
     */
    @Override
    public void onAppInForeground() {
        load();
        if (isNotificationDisplayed()) {
            cancelNotification();
        }
        // Filters are told about the foreground after the notification is cancelled.
        notificationFilterChain.onForeground();
        Logger.d(TAG, "on foreground");
        save();
        dataHolder.apply();
    }

    /**
     * Process all the logic for the notification when the app is in background.
     * Call the notification filter method which handle the background
     */
    @Override
    public void onAppInBackground() {
        load();
        notificationFilterChain.onBackground();

        save();
        dataHolder.apply();
        Logger.d(TAG, "on background");
    }

    /**
     *
     * @return The placeId linked to the displayed notification
     */
    public String getPlaceContentNotificationId() {
        return this.placeContentNotificationId;
    }

    /**
     * Call the notification filter method to enable notification
     * It will reactivate the filters
     */
    public void enableNotifications() {
        notificationFilterChain.enableNotification();
    }

    /**
     * Call the notificationFilterChain method to disable all notification
     * It will prevent all notification from being displayed
     */
    public void disableNotifications() {
        notificationFilterChain.disableNotification();
    }

    /**
     *
     * @return The placeId linked to the notification being generated
     */
    public String getPlaceContentAsyncTaskId() {
        return this.placeContentAsyncTaskId;
    }

    /**
     * @return true is this manager is loaded with data stored
     */
    @VisibleForTesting
    boolean isLoaded() {
        return isLoaded;
    }

    /**
     * @param loaded true is the manager is loaded and not overridden when calling load()
     */
    @VisibleForTesting
    void setLoaded(boolean loaded) {
        isLoaded = loaded;
    }

    /**
     * @param placeContentNotificationId the placeId for which we have place content to display
     */
    @VisibleForTesting
    void setPlaceContentNotificationId(String placeContentNotificationId) {
        this.placeContentNotificationId = placeContentNotificationId;
    }

    public NotificationFilterChain getNotificationFilterChain() {
        return notificationFilterChain;
    }

    /**
     * Permits to register your own filter
     *
     * @param filter the NotificationFilter when implemented
     */
    public void registerNotificationFilter(NotificationFilter filter) {
        notificationFilterChain.registerNotificationFilter(filter);
    }

    public NotificationTask getNotificationTask() {
        return notificationTask;
    }

    /**
     * Permits to register your own NotificationTask
     *
     * @param notificationTask the NotificationTask when implemented
     */
    public void registerNotificationTask(NotificationTask notificationTask) {
        this.notificationTask = notificationTask;
    }

    public NotificationBuilder getNotificationBuilder() {
        return notificationBuilder;
    }

    /**
     * Permits to register your own NotificationBuilder
     *
     * @param notificationBuilder the NotificationBuilder when implemented
     */
    public void registerNotificationBuilder(NotificationBuilder notificationBuilder) {
        this.notificationBuilder = notificationBuilder;
    }

    public synchronized void addPlaceResult(PlaceResult placeResult) {
        this.placeResults.add(placeResult);
    }

    public void addPlaceCancel(PlaceCancel placeCancel) {
        this.placeCancels.add(placeCancel);
    }

    public void enableDemoAccessibility() {
        contentReader.enableReader();
    }

    public void disableDemoAccessibility() {
        contentReader.disableReader();
    }

    String getIntentExtraForPlaceNotification() {
        return "com.zenratec.connectplace.actions.notification.notification";
    }

    /**
     * The request code keeps this manager's alarm PendingIntents apart from those of other
     * managers.
     */
    abstract int getPendingIntentRequestCode();

    /**
     * Returning null means nothing is to be shown, and the current notification may then be
     * cancelled.
     */
    abstract PlaceNotification selectPlaceForNotification(@NonNull List<MyPlaceNotification> proximityContentList);
}
