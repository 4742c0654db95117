/*
 * Runs the job scheduled by NotificationAlarmReceiver: it reads the manager class name and the
 * JSON notification from the job extras, gets the matching NotificationManager from the
 * NotificationManagerFactory singleton and starts its notification process.
 */
package com.zenratec.connectplace.actions.notification.builder.services;

import android.app.job.JobParameters;
import android.app.job.JobService;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.support.annotation.VisibleForTesting;
import android.util.Log;

import com.zenratec.connectplace.actions.model.PlaceNotification;
import com.zenratec.connectplace.actions.notification.NotificationManager;
import com.zenratec.connectplace.actions.notification.NotificationManagerFactory;
import com.zenratec.connectplace.common.utils.InterfaceAdapter;
import com.zenratec.connectplace.common.utils.Logger;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

@RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
public class NotificationJobSchedulerCreation extends JobService {
    public static final String JOB_SCHEDULER_PLACE_NOTIFICATION_KEY = "com.zenratec.connectplace.actions.notification.builder.services.jobSchedulerPlaceNotification";
    private static final String TAG = "NotificationJobCreation";
    private NotificationManager notificationManager;
    private Gson gson = getGson();

    private Gson getGson() {
        GsonBuilder gsonBuilder = new GsonBuilder();
        // The same adapter as NotificationAlarmReceiver's, which wrote the JSON with the class name.
        gsonBuilder.registerTypeAdapter(PlaceNotification.class, new InterfaceAdapter());
        return gsonBuilder.create();
    }

    @Override
    public boolean onStartJob(JobParameters params) {
        Logger.d(TAG, "onStartJob");

        // Missing extras give a null class name and a null notification, and both are passed on as
        // they are.
        String notificationManagerClass = getNotificationManagerClass(params);
        NotificationManagerFactory notificationManagerFactory = NotificationManagerFactory.getInstance();
        notificationManager = notificationManagerFactory.getNotificationManager(notificationManagerClass);
        PlaceNotification placeNotification = getPlaceNotificationFromJson(params);
        notificationManager.startNotificationProcess(placeNotification);
        // False tells JobScheduler the work is complete when this method returns, so no
        // jobFinished call is needed.
        return false;
    }

    private String getNotificationManagerClass(JobParameters params) {
        // Null rather than an empty string when the key is absent, unlike
        // NotificationServiceCreation, which defaults to "".
        if (params.getExtras() != null && params.getExtras()
                .containsKey("com.zenratec.notification.manager.notificationManager"))
            return params.getExtras().getString("com.zenratec.notification.manager.notificationManager");
        return null;
    }

    @VisibleForTesting
    PlaceNotification getPlaceNotificationFromJson(JobParameters params) {
        // Deserializes with the adapter-equipped Gson, reversing the toJson call made when the job
        // was scheduled; an absent key gives null.
        if (params.getExtras() != null && params.getExtras()
                .containsKey(JOB_SCHEDULER_PLACE_NOTIFICATION_KEY))
            return gson.fromJson(params.getExtras()
                            .getString(JOB_SCHEDULER_PLACE_NOTIFICATION_KEY),
                    PlaceNotification.class);
        return null;
    }

    @Override
    public boolean onStopJob(JobParameters params) {
        Log.d(TAG, "onStopJob has been called, the current job has been cancelled...");
        // True asks JobScheduler to reschedule the job after it was stopped.
        return true;
    }

    @VisibleForTesting
    void setNotificationManager(NotificationManager notificationManager) {
        // onStartJob overwrites this value with the factory's manager on each run.
        this.notificationManager = notificationManager;
    }
}
