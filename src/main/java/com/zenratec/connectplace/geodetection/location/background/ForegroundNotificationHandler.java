/*
 * Builds the notification shown while location work runs as a foreground service and puts a given
 * service into the foreground state. getNotification creates one NotificationCompat.Builder on
 * first use and caches it, so the title, message, icon and close action chosen on that first call
 * are the ones every later call builds. startForegroundNotification first looks for an already
 * displayed notification carrying LocationForegroundService.NOTIFICATION_ID and reuses it, and
 * otherwise builds a fresh one with the default strings through getNotification.
 */
package com.zenratec.connectplace.geodetection.location.background;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.service.notification.StatusBarNotification;
import android.support.v4.app.NotificationCompat;

import com.zenratec.connectplace.common.utils.notification.NotificationChannelParameters;
import com.zenratec.connectplace.geodetection.R;
import com.zenratec.connectplace.geodetection.model.parameters.ForegroundNotificationParameters;

public class ForegroundNotificationHandler {

    private static final String TAG = "ForegroundNotification";
    private NotificationChannelParameters notificationChannelParameters;
    private ForegroundNotificationParameters foregroundNotificationParameters;

    private NotificationCompat.Builder builder;

    public ForegroundNotificationHandler(Context context){
        notificationChannelParameters = new NotificationChannelParameters(context);
        foregroundNotificationParameters = new ForegroundNotificationParameters(context);
    }

    public Notification getNotification(Context context, String title, String message){
        // Only the first call configures the builder; on later calls the title and message
        // arguments are ignored and the cached content is built again.
        if(builder==null) {
            builder = notificationChannelParameters.initNotificationBuilder();
            notificationChannelParameters.turnOnLockScreen();

            // The close action sends this boolean extra back to LocationForegroundService; request
            // code 0 with FLAG_UPDATE_CURRENT means repeated calls share one PendingIntent whose
            // extras are refreshed.
            Intent i = new Intent(context, LocationForegroundService.class);
            i.putExtra("com.zenratec.connectplace.geodetection.location.background.fgs.stopforeground", true);
            PendingIntent pi = PendingIntent.getService(context, 0, i,
                    PendingIntent.FLAG_UPDATE_CURRENT);

            builder.setContentTitle(title)
                    .setContentText(message)
                    .setSmallIcon((Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP ? R.drawable.icon_notification_android_4 : R.drawable.icon_notification))
                    .setOngoing(false)
                    .setPriority(Notification.PRIORITY_HIGH)
                    .setChannelId(notificationChannelParameters.getChannelId());

            // The close action appears only when the foreground notification parameters enable it;
            // otherwise the notification has no action.
            if(foregroundNotificationParameters.isDeleteIntentActive()) {
                builder.addAction(android.R.drawable.ic_menu_close_clear_cancel, context.getString(R.string.foreground_notification_delete_action), pi);
            }
        }
        return builder.build();
    }

    public Notification getNotification(Context context){
        String title = context.getString(R.string.foreground_notification_title);
        String message = context.getString(R.string.foreground_notification_description);
        return getNotification(context, title, message);
    }

    /**
     * Start the service as Foreground service.
     * @param service the context
     * @return true if an already displayed notification is reused, false otherwise
     */
    public boolean startForegroundNotification(Service service) {
        // getActiveNotifications needs API 23, so below M nothing is started and false is
        // returned; false is also returned when no NotificationManager is available.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            NotificationManager notificationManager = (NotificationManager) service.getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
            if(notificationManager != null) {
                Notification notification = null;
                StatusBarNotification[] statusBarNotificationArray = notificationManager.getActiveNotifications();
                for (StatusBarNotification statusBarNotification : statusBarNotificationArray) {
                    // The same id is passed to startForeground, so an already displayed
                    // notification is reused rather than rebuilt.
                    if (statusBarNotification.getId() == LocationForegroundService.NOTIFICATION_ID) {
                        notification = statusBarNotification.getNotification();
                        break;
                    }
                }
                if (null != notification) {
                    service.startForeground(LocationForegroundService.NOTIFICATION_ID, notification);
                    return true;
                } else {
                    // After starting with a freshly built notification the method falls through
                    // and returns false, telling the caller nothing was reused.
                    service.startForeground(LocationForegroundService.NOTIFICATION_ID, getNotification(service.getApplicationContext()));
                }
            }
        }
        return false;
    }
}
