/*
 * Reads the SDK's notification channel settings once from the application resources, so later
 * changes to those resources are not seen by an existing instance. The getters hand the values to
 * the code that creates the channel. initNotificationBuilder ties each notification to the same
 * channel id. turnOnLockScreen holds a timed wake lock so the posted notification lights the
 * screen.
 */
package com.zenratec.connectplace.common.utils.notification;

import android.content.Context;
import android.content.res.Resources;
import android.net.Uri;
import android.os.PowerManager;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;

import com.zenratec.connectplace.common.R;

/**
 * The settings of the notification channel of the SDK, read from the cp_channel_* resources, which
 * an app can override through its own resources.
 */
public class NotificationChannelParameters {

    /**
     * Also used as the wake lock tag.
     */
    private static final String TAG = "NotificationChannelParameters";

    /**
     * Holding the application context, not the one passed in, keeps this object from holding on to
     * an activity.
     */
    private final Context applicationContext;
    private final String channelId;
    private final String channelName;
    private final String channelDescription;
    private final int importance;
    private final int lockScreenVisibility;
    private final String soundUri;
    private final int soundContentType;
    private final int soundUsage;
    private final boolean lightEnabled;
    private final int lightColor;
    private final boolean vibrationEnabled;
    private final int[] vibrationPattern;
    private final int turnOnLockScreenTimeOut;

    public NotificationChannelParameters(Context context) {
        // Resources are read through the application context, so overrides in the app's own
        // resources win over the library defaults.
        this.applicationContext = context.getApplicationContext();
        Resources res = applicationContext.getResources();
        channelId = res.getString(R.string.cp_channel_id);
        channelName = res.getString(R.string.cp_channel_name);
        channelDescription = res.getString(R.string.cp_channel_description);
        importance = res.getInteger(R.integer.cp_channel_importance);
        lockScreenVisibility = res.getInteger(R.integer.cp_channel_lock_screen_visibility);
        soundUri = res.getString(R.string.cp_channel_sound_uri);
        soundContentType = res.getInteger(R.integer.cp_channel_sound_content_type);
        soundUsage = res.getInteger(R.integer.cp_channel_sound_usage);
        lightEnabled = res.getBoolean(R.bool.cp_channel_enable_light_color);
        // The color comes back as one packed ARGB int.
        lightColor = res.getColor(R.color.cp_channel_light_color);
        vibrationEnabled = res.getBoolean(R.bool.cp_channel_enable_vibration);
        // Kept as ints because resource arrays hold ints; getVibrationPattern widens them to
        // longs.
        vibrationPattern = res.getIntArray(R.array.cp_channel_vibration_pattern);
        // In ms; zero or less turns off the screen wake-up.
        turnOnLockScreenTimeOut = res.getInteger(R.integer.cp_notif_turn_on_lock_screen_time_out);
    }

    /**
     * A builder on the SDK channel (the channel is ignored below Android O).
     */
    public NotificationCompat.Builder initNotificationBuilder() {
        // On Android O and later, a notification posts only to a channel that already exists under
        // this id.
        return new NotificationCompat.Builder(applicationContext, channelId);
    }

    /**
     * Wakes the screen for cp_notif_turn_on_lock_screen_time_out ms, so a notification posted on
     * the lock screen is seen. 0 or less leaves the screen as it is.
     */
    @SuppressWarnings("deprecation")
    public void turnOnLockScreen() {
        // A resource value of 0 turns the feature off without touching the power manager.
        if (turnOnLockScreenTimeOut <= 0) {
            return;
        }
        // getSystemService can return null, so the lock is only taken when a manager is there.
        PowerManager powerManager = (PowerManager) applicationContext.getSystemService(Context.POWER_SERVICE);
        if (powerManager != null) {
            // ACQUIRE_CAUSES_WAKEUP turns the screen on when the lock is taken;
            // SCREEN_BRIGHT_WAKE_LOCK is the deprecated flag covered by the annotation.
            PowerManager.WakeLock wakeLock = powerManager.newWakeLock(
                    PowerManager.SCREEN_BRIGHT_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP, TAG);
            // A timed acquire releases itself, so no release call is needed; for example, 5000
            // keeps the screen on for five seconds.
            wakeLock.acquire(turnOnLockScreenTimeOut);
        }
    }

    public String getChannelId() {
        return channelId;
    }

    public String getChannelName() {
        return channelName;
    }

    public String getChannelDescription() {
        return channelDescription;
    }

    public int getImportance() {
        return importance;
    }

    public int getLockScreenVisibility() {
        return lockScreenVisibility;
    }

    /**
     * Null when cp_channel_sound_uri is empty: the channel keeps the default sound.
     */
    public Uri getSoundUri() {
        // Parsed on each call, so every call returns a new Uri.
        return TextUtils.isEmpty(soundUri) ? null : Uri.parse(soundUri);
    }

    public int getSoundContentType() {
        return soundContentType;
    }

    public int getSoundUsage() {
        return soundUsage;
    }

    public boolean isLightEnabled() {
        return lightEnabled;
    }

    public int getLightColor() {
        return lightColor;
    }

    public boolean isVibrationEnabled() {
        return vibrationEnabled;
    }

    /**
     * The pattern in ms, as NotificationChannel.setVibrationPattern takes it.
     */
    public long[] getVibrationPattern() {
        // Each call builds a new array, so a caller that changes it leaves the stored pattern as
        // it was; for example, {0, 250, 250, 250} comes back as the same values as longs.
        long[] pattern = new long[vibrationPattern.length];
        for (int i = 0; i < vibrationPattern.length; i++) {
            pattern[i] = vibrationPattern[i];
        }
        return pattern;
    }
}
