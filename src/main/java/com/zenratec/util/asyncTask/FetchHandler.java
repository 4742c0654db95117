package com.zenratec.util.asyncTask;

import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.AbsListView;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Loads in background the objects the row views show (their tag is a {@link FetcherLoaderParameter})
 * and keeps them, so a row shown again gets its object at once. Views whose object is not loaded
 * yet wait as missing views.
 */
public class FetchHandler extends Handler {

    private final ExecutorService mExecutor = Executors.newSingleThreadExecutor();
    private final Map<String, Object> mObjects = new HashMap<>();
    private final Map<String, Integer> mObjectTypes = new HashMap<>();
    private final Set<String> mFetching = new HashSet<>();
    private final Set<View> mMissingViews = new LinkedHashSet<>();
    /**
     * Raised by clearObjectFetching, so the loads started before are dropped when they end.
     */
    private int mGeneration;

    public FetchHandler() {
        super(Looper.getMainLooper());
    }

    /**
     * @return true when the object was already loaded and is now shown by the view
     */
    public boolean setObjectToView(View view, FetcherLoaderParameter parameter) {
        final Object object = mObjects.get(parameter.getKey());
        if (object == null) {
            return false;
        }
        parameter.showObject(view, object);
        mMissingViews.remove(view);
        return true;
    }

    public void addMissingView(View view) {
        mMissingViews.add(view);
    }

    /**
     * Loads the object of the view's tag, unless it is already being loaded.
     */
    public void sendFetchMessage(View view) {
        if (!(view.getTag() instanceof FetcherLoaderParameter)) {
            return;
        }
        final FetcherLoaderParameter parameter = (FetcherLoaderParameter) view.getTag();
        if (!mFetching.add(parameter.getKey())) {
            return;
        }
        final int generation = mGeneration;
        mExecutor.execute(new Runnable() {
            @Override
            public void run() {
                final Object object = parameter.load();
                post(new Runnable() {
                    @Override
                    public void run() {
                        onObjectLoaded(generation, parameter, object);
                    }
                });
            }
        });
    }

    private void onObjectLoaded(int generation, FetcherLoaderParameter parameter, Object object) {
        if (generation != mGeneration) {
            return;
        }
        mFetching.remove(parameter.getKey());
        if (object == null) {
            return;
        }
        mObjects.put(parameter.getKey(), object);
        mObjectTypes.put(parameter.getKey(), parameter.getFetcherType());
        // a missing view may have been recycled for another row: its tag tells
        for (Iterator<View> iterator = mMissingViews.iterator(); iterator.hasNext(); ) {
            final View view = iterator.next();
            if (view.getTag() instanceof FetcherLoaderParameter
                    && parameter.getKey().equals(((FetcherLoaderParameter) view.getTag()).getKey())) {
                ((FetcherLoaderParameter) view.getTag()).showObject(view, object);
                iterator.remove();
            }
        }
    }

    /**
     * Drops the loads in progress; their views stay missing.
     */
    public void clearObjectFetching() {
        mGeneration++;
        mFetching.clear();
    }

    /**
     * Loads the objects of the missing views still shown by the list.
     */
    public void processMissingItems(AbsListView listView) {
        for (View view : new LinkedHashSet<>(mMissingViews)) {
            if (view.getParent() == listView) {
                sendFetchMessage(view);
            } else {
                mMissingViews.remove(view);
            }
        }
    }

    /**
     * Forgets the objects loaded for the given fetcher type.
     */
    public void clear(int fetcherType) {
        for (Iterator<Map.Entry<String, Integer>> iterator = mObjectTypes.entrySet().iterator(); iterator.hasNext(); ) {
            final Map.Entry<String, Integer> entry = iterator.next();
            if (entry.getValue() == fetcherType) {
                mObjects.remove(entry.getKey());
                iterator.remove();
            }
        }
        mMissingViews.clear();
    }
}
