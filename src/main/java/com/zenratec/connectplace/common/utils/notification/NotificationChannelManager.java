package com.zenratec.connectplace.common.utils.notification;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.media.AudioAttributes;
import android.os.Build;
import android.support.annotation.RequiresApi;

/**
 * Creates the notification channel of the SDK from NotificationChannelParameters (Android O and
 * later).
 */
@RequiresApi(api = Build.VERSION_CODES.O)
public class NotificationChannelManager {

    private final Context applicationContext;
    private final NotificationManager notificationManager;

    public NotificationChannelManager(Context context, NotificationManager notificationManager) {
        this.applicationContext = context.getApplicationContext();
        this.notificationManager = notificationManager;
    }

    /**
     * Creating a channel that exists updates its name and description only; the system keeps the
     * other settings the user may have changed.
     */
    public void createChannel() {
        NotificationChannelParameters parameters = new NotificationChannelParameters(applicationContext);
        NotificationChannel channel = new NotificationChannel(parameters.getChannelId(), parameters.getChannelName(), parameters.getImportance());
        channel.setDescription(parameters.getChannelDescription());
        channel.setLockscreenVisibility(parameters.getLockScreenVisibility());
        if (parameters.getSoundUri() != null) {
            channel.setSound(parameters.getSoundUri(), new AudioAttributes.Builder()
                    .setContentType(parameters.getSoundContentType())
                    .setUsage(parameters.getSoundUsage())
                    .build());
        }
        channel.enableLights(parameters.isLightEnabled());
        channel.setLightColor(parameters.getLightColor());
        channel.enableVibration(parameters.isVibrationEnabled());
        if (parameters.isVibrationEnabled()) {
            channel.setVibrationPattern(parameters.getVibrationPattern());
        }
        notificationManager.createNotificationChannel(channel);
    }

    /**
     * True when the user turned the SDK channel off. A channel not created yet is not blocked.
     */
    public boolean areNotificationsBlocked() {
        NotificationChannel channel = notificationManager.getNotificationChannel(
                new NotificationChannelParameters(applicationContext).getChannelId());
        return channel != null && channel.getImportance() == NotificationManager.IMPORTANCE_NONE;
    }
}
