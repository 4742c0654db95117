/*
 * Downloads a notification's large image and thumbnail on a background thread and hands both
 * bitmaps, with the notification, to a DownloadResultListener on the main thread. doInBackground
 * stores the notification and bitmaps in fields that onPostExecute then reads, so the listener is
 * called only after both downloads have finished.
 */
package com.zenratec.connectplace.actions.notification.builder;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.support.annotation.VisibleForTesting;

import com.zenratec.connectplace.actions.model.PlaceNotification;
import com.zenratec.connectplace.actions.model.PlaceNotificationImage;
import com.zenratec.connectplace.actions.notification.builder.interfaces.DownloadResultListener;
import com.zenratec.connectplace.actions.notification.utils.BitmapUtils;
import com.zenratec.connectplace.common.utils.Logger;

public class AsyncTaskDownloadPlaceNotificationImage extends
        AsyncTask<PlaceNotification, Void, Boolean> {
    private static final String TAG = "AsyncTaskDownloadPlaceNotificationImage";
    private final int DEFAULT_IMAGE_WIDTH = 512;
    private final int DEFAULT_THUMBNAIL_SIZE = 96;
    private PlaceNotification placeNotification;
    private Bitmap image;
    private Bitmap thumbnail;
    private BitmapUtils bitmapUtils;
    private DownloadResultListener downloadResultListener;

    public AsyncTaskDownloadPlaceNotificationImage(
            final DownloadResultListener downloadResultListener) {
        bitmapUtils = new BitmapUtils();
        this.downloadResultListener = downloadResultListener;
    }

    @Override
    protected Boolean doInBackground(final PlaceNotification... params) {
        // Exactly one notification is accepted; with none or several, placeNotification stays null
        // and onPostExecute skips the listener.
        if (params.length == 0 || params.length > 1) {
            return false;
        }

        placeNotification = params[0];

        // Width is capped at 512 pixels and height is half of it: a 1080-pixel-wide screen gives
        // 512x256, a 480-pixel one gives 480x240.
        int width = Math.min(DEFAULT_IMAGE_WIDTH, Resources.getSystem().getDisplayMetrics().widthPixels);
        int height = width / 2;

        if (placeNotification.hasImage()) {
            image = bitmapUtils.download(placeNotification.getImage(),
                    width, height, 1000, 1000);
        }

        if (placeNotification.hasThumbnail()) {
            // When the thumbnail address equals the image address, the already downloaded image
            // bitmap is reused instead of being fetched again at 96x96.
            if (placeNotification.getImage().equals(placeNotification.getThumbnail())) {
                thumbnail = image;
            } else {
                thumbnail = bitmapUtils.download(
                        placeNotification.getThumbnail(),
                        DEFAULT_THUMBNAIL_SIZE,
                        DEFAULT_THUMBNAIL_SIZE,
                        1000, 1000);
            }
        }

        // True only when the large image was obtained; onPostExecute does not read this value, so
        // the listener is called even when image is null.
        return null != image;
    }

    @Override
    protected void onPostExecute(final Boolean doInBackgroundResult) {
        super.onPostExecute(doInBackgroundResult);
        if (placeNotification != null) {
            Logger.d(TAG, "images downloaded and ready to use: "
                    + placeNotification);
            downloadResultListener
                    .onDownloadResult(new PlaceNotificationImage(image, thumbnail, placeNotification));
        }
    }

    @VisibleForTesting
    Bitmap getImage() {
        return image;
    }

    @VisibleForTesting
    Bitmap getThumbnail() {
        return thumbnail;
    }
}
