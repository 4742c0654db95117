package com.zenratec.connectplace.actions.inappaction.builder;

import android.content.AsyncTaskLoader;
import android.content.Context;
import android.os.Bundle;

import com.zenratec.connectplace.actions.model.PlaceInAppAction;
import com.zenratec.connectplace.actions.model.PlaceInAppActionImage;
import com.zenratec.connectplace.actions.notification.utils.BitmapUtils;

/**
 * Loader that downloads the thumbnail of a {@link PlaceInAppAction}.
 * The result is returned as soon as the image is ready.
 * This loader does not display anything itself.
 */
public class AsyncTaskDownloadInAppActionImage extends AsyncTaskLoader<PlaceInAppActionImage> {

    private final BitmapUtils bitmapUtils;

    /**
     * Bundle key under which the caller must put the PlaceInAppAction as a Parcelable. The
     * constructor reads only this key.
     */
    public static final String CONTENT = "com.zenratec.placeInAppAction";
    private PlaceInAppActionImage placeInAppActionImage;
    private PlaceInAppAction placeInAppAction;

    public AsyncTaskDownloadInAppActionImage(Context context, Bundle args) {
        super(context);
        // The action is read once, at construction. loadInBackground uses it without a null check,
        // so the Bundle must carry it under CONTENT.
        placeInAppAction = args.getParcelable(CONTENT);
        bitmapUtils = new BitmapUtils();
    }

    @Override
    public PlaceInAppActionImage loadInBackground() {
        // Without a thumbnail no download is attempted, and the result wraps the action alone.
        if (!placeInAppAction.hasThumbnail()) {
            return new PlaceInAppActionImage(placeInAppAction);
        }
        return new PlaceInAppActionImage(placeInAppAction, bitmapUtils.download(placeInAppAction.getThumbnail(), 96, 96, 1000, 1000));
    }

    /**
     * Called when there is new data to deliver to the client.  The
     * super class will take care of delivering it; the implementation
     * here just adds a little more logic.
     */
    @Override public void deliverResult(PlaceInAppActionImage placeInAppActionImage) {
        if (isReset()) {
            // An async query came in while the loader is stopped.  We
            // don't need the result.
            if (placeInAppActionImage != null) {
                onReleaseResources(placeInAppActionImage);
            }
        }
        // The previous result is recycled only after the new one is stored and delivered, so it is
        // not recycled while it is still the delivered data.
        PlaceInAppActionImage oldInApp = this.placeInAppActionImage;
        this.placeInAppActionImage = placeInAppActionImage;

        if (isStarted()) {
            // If the Loader is currently started, we can immediately
            // deliver its results.
            super.deliverResult(placeInAppActionImage);
        }

        // At this point we can release the resources associated with
        // 'oldInApp' if needed; now that the new result is delivered we
        // know that it is no longer in use.
        if (oldInApp != null) {
            onReleaseResources(oldInApp);
        }
    }

    /**
     * Handles a request to start the Loader.
     */
    @Override protected void onStartLoading() {
        // Only a cached result that has a thumbnail is delivered again. A result without one falls
        // through to a new load below.
        if (placeInAppActionImage != null && placeInAppActionImage.hasThumbnail()) {
            // If we currently have a result available, deliver it
            // immediately.
            deliverResult(placeInAppActionImage);
        }

        // A cached result without a thumbnail also forces a load, so an action without a thumbnail
        // is reloaded on every start.
        if (takeContentChanged() || placeInAppActionImage == null || !placeInAppActionImage.hasThumbnail()) {
            // If the data has changed since the last time it was loaded
            // or is not currently available, start a load.
            forceLoad();
        }
    }

    /**
     * Handles a request to stop the Loader.
     */
    @Override protected void onStopLoading() {
        // Attempt to cancel the current load task if possible.
        cancelLoad();
    }

    /**
     * Handles a request to cancel a load.
     */
    @Override public void onCanceled(PlaceInAppActionImage placeInAppActionImage) {
        // The result of a cancelled load is never delivered, so it is recycled here.
        super.onCanceled(placeInAppActionImage);

        // At this point we can release the resources associated with
        // 'placeInAppActionImage' if needed.
        onReleaseResources(placeInAppActionImage);
    }

    /**
     * Handles a request to completely reset the Loader.
     */
    @Override protected void onReset() {
        super.onReset();

        // Ensure the loader is stopped
        onStopLoading();

        // At this point we can release the resources associated with
        // 'placeInAppActionImage' if needed.
        if (placeInAppActionImage != null) {
            // Clearing the field makes the next onStartLoading run a full load instead of
            // delivering a recycled image.
            onReleaseResources(placeInAppActionImage);
            placeInAppActionImage = null;
        }
    }


    /**
     * Helper function to take care of releasing resources associated
     * with an actively loaded data set.
     */
    protected void onReleaseResources(PlaceInAppActionImage placeInAppActionImage) {
        //recycling here
        placeInAppActionImage.recycle();
    }
}
