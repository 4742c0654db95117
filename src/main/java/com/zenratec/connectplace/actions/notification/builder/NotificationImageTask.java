/*
 * Prepares a notification for display: it downloads bitmaps asynchronously when an image is
 * declared, otherwise passes the notification straight on, and in both cases the ready
 * PlaceNotificationImage reaches the DisplayPlaceNotificationListener through onDownloadResult.
 */
package com.zenratec.connectplace.actions.notification.builder;

import android.support.annotation.VisibleForTesting;

import com.zenratec.connectplace.actions.model.PlaceNotification;
import com.zenratec.connectplace.actions.model.PlaceNotificationImage;
import com.zenratec.connectplace.actions.notification.builder.interfaces.DisplayPlaceNotificationListener;
import com.zenratec.connectplace.actions.notification.builder.interfaces.DownloadResultListener;
import com.zenratec.connectplace.actions.notification.builder.interfaces.NotificationTask;
import com.zenratec.connectplace.common.utils.Logger;

public class NotificationImageTask implements NotificationTask<PlaceNotification>, DownloadResultListener {
    private static final String TAG = "NotificationImageTask";
    /**
     * Holds the listener of the most recent launch; a download still pending from an earlier
     * launch reports to this newer listener.
     */
    private DisplayPlaceNotificationListener displayPlaceNotificationListener;

    @Override
    public void launchNotificationTask(PlaceNotification placeNotification, DisplayPlaceNotificationListener displayPlaceNotificationListener) {
        // With a null notification or a null listener nothing is launched and no callback follows.
        if (placeNotification != null && displayPlaceNotificationListener != null) {
            this.displayPlaceNotificationListener = displayPlaceNotificationListener;

            // Use AsyncTask to download the bitmap if a source is set, wait
            // for the
            // end and call the publisher.
            if (placeNotification.hasImage()) {
                // Only hasImage selects the download path; a notification with a thumbnail but no
                // image is passed on without any bitmaps.
                new AsyncTaskDownloadPlaceNotificationImage(this).execute(placeNotification);
            } else {
                //We don't need to download images
                onDownloadResult(new PlaceNotificationImage(placeNotification));
            }
        }
    }

    @Override
    public void onDownloadResult(PlaceNotificationImage placeNotificationImage) {
        // Ignored until a listener has been set by launchNotificationTask or the test setter; the
        // listener's boolean result is discarded.
        if (displayPlaceNotificationListener != null) {
            Logger.d(TAG, "notification ready to be displayed: " + placeNotificationImage);
            displayPlaceNotificationListener.displayPlaceNotification(placeNotificationImage);
        }
    }

    @VisibleForTesting
    void setDisplayPlaceNotificationListener(DisplayPlaceNotificationListener displayPlaceNotificationListener) {
        this.displayPlaceNotificationListener = displayPlaceNotificationListener;
    }
}
