/*
 * Turns a PlaceNotificationImage into a NotificationCompat.Builder and into the Intent to open
 * when the notification is tapped. generateNotificationBuilder sets title, text, icon and ticker,
 * then asks buildStyle for the expanded layout, which depends on whether an image bitmap was
 * downloaded and on the shape of the description. generateIntentPackage delegates to
 * buildPendingIntent, which either views a deep link or relaunches the app's launcher activity.
 */
package com.zenratec.connectplace.actions.notification.builder;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.support.annotation.Nullable;
import android.support.v4.app.NotificationCompat;

import com.zenratec.connectplace.actions.model.PlaceNotification;
import com.zenratec.connectplace.actions.model.PlaceNotificationImage;
import com.zenratec.connectplace.actions.notification.builder.interfaces.NotificationBuilder;
import com.zenratec.connectplace.common.utils.Logger;
import com.zenratec.connectplace.common.utils.notification.NotificationChannelParameters;

/**
 * Class representing a builder of Notification Builder (from android.support.v4).
 */
public class ImageNotificationBuilder implements NotificationBuilder {
    private static final String TAG = "ImageNotificationBuilder";
    private final int iconNotifAndroid4;
    private final int iconNotifAfterAndroid4;
    private final Context context;
    private final NotificationChannelParameters notificationChannelParameters;

    public ImageNotificationBuilder(final Context context, final int iconNotifAndroid4, final int iconNotifAfterAndroid4) {
        // Only the application context is kept, so the builder holds no reference to a caller's
        // activity; the channel parameters still receive the context as passed.
        this.context = context.getApplicationContext();
        this.iconNotifAndroid4 = iconNotifAndroid4;
        this.iconNotifAfterAndroid4 = iconNotifAfterAndroid4;
        this.notificationChannelParameters = new NotificationChannelParameters(context);
    }

    @Override
    public NotificationCompat.Builder generateNotificationBuilder(
            final PlaceNotificationImage placeNotificationImage) {
        Logger.d(TAG, "generateNotificationBuilder for placeNotificationImage: "
                + placeNotificationImage);

        final PlaceNotification placeNotification = placeNotificationImage
                .getPlaceNotification();

        final NotificationCompat.Builder builder = notificationChannelParameters.initNotificationBuilder();
        notificationChannelParameters.turnOnLockScreen();

        builder.setAutoCancel(true);
        builder.setContentTitle(placeNotification.getTitle());

        // Descriptions carry line breaks as the two characters backslash and n; here each becomes
        // " / ", so the text A\nB shows as "A / B" on one line, and a missing description gives
        // empty text.
        builder.setContentText(placeNotification.hasDescription() ? placeNotification
                .getDescription().replace("\\n", " / ") : "");

        // Devices below Lollipop (API 21) get iconNotifAndroid4; all later versions get
        // iconNotifAfterAndroid4.
        builder.setSmallIcon(Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP ? iconNotifAndroid4 : iconNotifAfterAndroid4);
        // Ticker text falls back from text-to-speech to description to title; the description is
        // used raw here, without the " / " replacement, and with none of the three no ticker is
        // set.
        if (placeNotification.hasTextToSpeech()) {
            builder.setTicker(placeNotification.getTextToSpeech());
        } else if (placeNotification.hasDescription()) {
            builder.setTicker(placeNotification.getDescription());
        } else if (placeNotification.hasTitle()) {
            builder.setTicker(placeNotification.getTitle());
        }

        builder.setStyle(buildStyle(placeNotificationImage));

        return builder;
    }

    /**
     * Returns null when there is no image bitmap and either no description or a single-line
     * description on a device below Android N (API 24).
     */
    @Nullable
    protected NotificationCompat.Style buildStyle(final PlaceNotificationImage placeNotificationImage) {
        NotificationCompat.Style style = null;
        final PlaceNotification placeNotification = placeNotificationImage
                .getPlaceNotification();


        if (placeNotificationImage.hasImage()) {
            NotificationCompat.BigPictureStyle bigPictureStyle = new NotificationCompat.BigPictureStyle()
                    .bigPicture(placeNotificationImage.getImageBitmap());
            // The large icon depends on the notification declaring a thumbnail, not on a thumbnail
            // bitmap being present.
            if (placeNotification.hasThumbnail()) {
                bigPictureStyle.bigLargeIcon(placeNotificationImage.getThumbnailBitmap());
            }
            if (placeNotification.hasDescription()) {
                bigPictureStyle.setSummaryText(placeNotification.getDescription()
                        .replace("\\n", " / "));
            }
            style = bigPictureStyle;
        } else if (placeNotification.hasDescription()) {
            final String description = placeNotification.getDescription();
            if (description.contains("\\n")) {
                // The Java literal is the regex \\n, which matches a backslash followed by n, so
                // Mon\nTue\nWed yields three inbox lines: Mon, Tue and Wed.
                String[] splittedDescription = description.split("\\\\n");
                final NotificationCompat.InboxStyle inboxStyle = new NotificationCompat.InboxStyle();
                for (int i = 0; i < splittedDescription.length; i++) {
                    inboxStyle.addLine(splittedDescription[i]);
                }
                style = inboxStyle;
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                style = new NotificationCompat.BigTextStyle()
                        .bigText(description)
                        .setBigContentTitle(placeNotification.getTitle());
            }
        }

        return style;
    }

    @Override
    public Intent generateIntentPackage(final PlaceNotificationImage placeNotificationImage) {
        Logger.d(TAG, "generateIntentPackage for placeNotificationImage: "
                + placeNotificationImage);
        final PlaceNotification placeNotification = placeNotificationImage
                .getPlaceNotification();
        return buildPendingIntent(placeNotification);
    }

    protected Intent buildPendingIntent(final PlaceNotification placeNotification) {
        // The launch intent is required even when a deep link exists: if the package has none,
        // null is returned and the deep link is never used.
        Intent intent = context.getPackageManager()
                .getLaunchIntentForPackage(context.getPackageName());

        if (null == intent) {
            Logger.e(TAG, "no intent package to associate to "
                    + "the notification. that's really stranage.");
            return intent;
        }

        if (placeNotification.hasDeepLink()) {
            // has deep link , we put it on the intent action
            intent = new Intent(Intent.ACTION_VIEW,
                    Uri.parse(placeNotification.getDeepLink()));
        } else {
            // no deep link, we put the launcher activy intent and set the
            // category to Home, simulating the normal action from homescreen
            intent.addCategory(Intent.CATEGORY_HOME);
        }
        // setFlags replaces any flags carried by the launch intent, leaving only
        // FLAG_ACTIVITY_NEW_TASK.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }
}
