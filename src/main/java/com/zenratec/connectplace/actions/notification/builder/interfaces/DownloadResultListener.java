package com.zenratec.connectplace.actions.notification.builder.interfaces;

import com.zenratec.connectplace.actions.model.PlaceNotificationImage;

/**
 * Listener that triggers when the {@link android.os.AsyncTask} {@link com.zenratec.connectplace.actions.notification.builder.AsyncTaskDownloadPlaceNotificationImage} is
 * finished
 */

public interface DownloadResultListener {
    /**
     * Called on the main thread from onPostExecute, or directly by NotificationImageTask when
     * nothing needs downloading.
     */
    void onDownloadResult(PlaceNotificationImage placeNotificationImage);
}
