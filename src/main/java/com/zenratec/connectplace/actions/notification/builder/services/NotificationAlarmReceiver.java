/*
 * Receives an alarm broadcast carrying a notification and the class name of the manager that
 * should process it, and forwards both to background work. On Lollipop and later it schedules
 * NotificationJobSchedulerCreation, serializing the notification to JSON because a
 * PersistableBundle only holds simple values such as strings; earlier versions start
 * NotificationServiceCreation with the parcelable notification as an extra. Both paths read their
 * input from the same ALARM_INTENT_BUNDLE extra.
 */
package com.zenratec.connectplace.actions.notification.builder.services;

import android.app.IntentService;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.PersistableBundle;
import android.support.annotation.RequiresApi;

import com.zenratec.connectplace.actions.model.PlaceNotification;
import com.zenratec.connectplace.common.utils.InterfaceAdapter;
import com.zenratec.connectplace.common.utils.Logger;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

public class NotificationAlarmReceiver extends BroadcastReceiver {
    public static final String ALARM_INTENT_BUNDLE = "com.zenratec.notification.manager.alarm.bundle";
    public static final String ALARM_INTENT_PLACE_NOTIFICATION = "com.zenratec.notification.manager.alarmPlaceNotification";
    private static final String TAG = "NotificationAlarmReceiver";

    /**
     * Every schedule call uses this one ID, and JobScheduler replaces a pending job with the same
     * ID, so a second alarm before the job runs supersedes the first.
     */
    private static final int JOB_ID = 42;
    private JobScheduler jobScheduler;
    /**
     * Gson with InterfaceAdapter registered for PlaceNotification;
     * NotificationJobSchedulerCreation registers the same adapter so it can read what is written
     * here.
     */
    private Gson gson = getGson();

    private Gson getGson() {
        GsonBuilder gsonBuilder = new GsonBuilder();
        gsonBuilder.registerTypeAdapter(PlaceNotification.class, new InterfaceAdapter());
        return gsonBuilder.create();

    }

    @Override
    public void onReceive(final Context context, final Intent intent) {
        if (null != intent) {
            String notificationManagerClass = getNotificationManagerClass(intent);
            final PlaceNotification placeNotification = getPlaceNotificationFromIntent(intent);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
                launchJobSchedulerBuilder(context, notificationManagerClass, placeNotification);
            else
                launchNotificationCreationService(context, notificationManagerClass, placeNotification);
        }
    }

    /**
     * Returns "" when the intent has no bundle; when the bundle lacks the name key, getString
     * gives null instead.
     */
    String getNotificationManagerClass(Intent intent) {
        String notificationManagerClass = "";
        if (intent.hasExtra(ALARM_INTENT_BUNDLE)) {
            notificationManagerClass = intent.getBundleExtra(ALARM_INTENT_BUNDLE)
                    .getString("com.zenratec.notification.manager.notificationManager");
        }
        return notificationManagerClass;
    }

    PlaceNotification getPlaceNotificationFromIntent(Intent intent) {
        PlaceNotification placeNotification = null;
        if (intent.hasExtra(ALARM_INTENT_BUNDLE)) {
            Bundle bundle = intent.getBundleExtra(ALARM_INTENT_BUNDLE);
            // Null when the intent has no bundle or the bundle has no notification under
            // ALARM_INTENT_PLACE_NOTIFICATION.
            placeNotification = bundle.getParcelable(ALARM_INTENT_PLACE_NOTIFICATION);
        }
        return placeNotification;
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    private void launchJobSchedulerBuilder(Context context, String notificationManagerClass, PlaceNotification placeNotification) {
        jobScheduler = getJobScheduler(context);

        PersistableBundle persistableBundle = new PersistableBundle();
        // The keys written here are the ones NotificationJobSchedulerCreation reads back from its
        // job extras.
        persistableBundle.putString(NotificationJobSchedulerCreation.JOB_SCHEDULER_PLACE_NOTIFICATION_KEY,
                gson.toJson(placeNotification, PlaceNotification.class));
        persistableBundle.putString("com.zenratec.notification.manager.notificationManager", notificationManagerClass);

        JobInfo.Builder builder = new JobInfo.Builder(JOB_ID, new ComponentName(context.getPackageName(),
                NotificationJobSchedulerCreation.class.getName()));
        // The job waits for an unmetered network but needs neither an idle device nor charging.
        builder.setRequiredNetworkType(JobInfo.NETWORK_TYPE_UNMETERED);
        builder.setRequiresDeviceIdle(false);
        builder.setRequiresCharging(false);
        builder.setExtras(persistableBundle);

        // A result of zero or less means scheduling failed; it is only logged and no other path is
        // tried.
        if (jobScheduler.schedule(builder.build()) <= 0) {
            Logger.d(TAG, "The jobService could not be scheduled...");
        }
    }


    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    JobScheduler getJobScheduler(Context context) {
        return (JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE);
    }

    private void launchNotificationCreationService(Context context, String notificationManagerClass, PlaceNotification placeNotification) {
        Intent pushNotificationServiceIntent = new Intent(context,
                getNotificationCreationServiceClass());

        // Unlike the job path, the notification and manager name go in as top-level extras, where
        // NotificationServiceCreation looks for them.
        pushNotificationServiceIntent.putExtra(ALARM_INTENT_PLACE_NOTIFICATION, placeNotification);

        pushNotificationServiceIntent.putExtra("com.zenratec.notification.manager.notificationManager",
                notificationManagerClass);

        context.startService(pushNotificationServiceIntent);
    }

    Class<? extends IntentService> getNotificationCreationServiceClass() {
        return NotificationServiceCreation.class;
    }

}
