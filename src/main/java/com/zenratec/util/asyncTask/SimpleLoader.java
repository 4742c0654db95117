/*
 * Loader base class that caches its last result. Starting redelivers the cached value and loads
 * again only when content changed or nothing is cached. Results arriving after reset are dropped,
 * and reset clears the cache. Subclasses supply loadInBackground.
 */
package com.zenratec.util.asyncTask;

import android.content.AsyncTaskLoader;
import android.content.Context;

import com.zenratec.util.Log;

public abstract class SimpleLoader<Result> extends AsyncTaskLoader<Result> {

    private static final String TAG = "AOSimpleLoader";
    private Result result;

    public SimpleLoader(final Context context) {
        super(context);
    }

    @Override
    public void deliverResult(final Result result) {
        if (isReset()) {
            return;
        }

        this.result = result;

        if (isStarted()) {
            Log.d(TAG, ">>>>>>>>>>>>deliver");
            super.deliverResult(result);
        }
    }

    @Override
    protected void onStartLoading() {
        if (result != null) {
            deliverResult(result);
        }
        // A null cached result always triggers a new load, so a loader whose work returns null
        // reloads on every start.
        if (takeContentChanged() || result == null) {
            Log.d(TAG, ">>>>>>>>>>>> forceLoad");
            forceLoad();
        }
    }

    @Override
    protected void onStopLoading() {
        cancelLoad();
        Log.d(TAG, "stopLoading");
        super.onStopLoading();
    }

    @Override
    public void onCanceled(Result result) {
        Log.d(TAG, "onCanceled");
        super.onCanceled(result);
    }

    @Override
    protected void onReset() {
        super.onReset();
        Log.d(TAG, "onReset");
        onStopLoading();
        result = null;
    }

}
