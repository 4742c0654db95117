package com.zenratec.util.asyncTask;

import android.view.View;

/**
 * What a row view shows asynchronously (an image, a text...): the key its object is kept under,
 * how to load the object and how to show it. Kept as the view's tag.
 */
public abstract class FetcherLoaderParameter {

    private final int mFetcherType;
    private final String mKey;

    public FetcherLoaderParameter(int fetcherType, String key) {
        mFetcherType = fetcherType;
        mKey = key;
    }

    public int getFetcherType() {
        return mFetcherType;
    }

    public String getKey() {
        return mKey;
    }

    /**
     * Runs in background; null when nothing could be loaded.
     */
    public abstract Object load();

    /**
     * Runs on the main thread.
     */
    public abstract void showObject(View view, Object object);
}
