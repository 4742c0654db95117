package com.zenratec.adtag.asyncTask;

import android.content.AsyncTaskLoader;
import android.content.Context;

import com.zenratec.adtag.model.Poi;
import com.zenratec.adtag.sqlite.AdtagDaoPoi;
import com.zenratec.adtag.sqlite.AdtagSQLiteOpenHelperFactory;
import com.zenratec.adtag.sqlite.AdtagSqliteUtils;
import com.zenratec.util.Log;
import com.zenratec.util.cache.MemoryCache;

import java.util.List;

/**
 * Loads the pois of the given categories from SQLite. The last result is kept so a restart can
 * redeliver it without a query.
 */
public class AdtagPoiLoader extends AsyncTaskLoader<List<Poi>> {

    private static final String TAG = "AdtagPoiLoader";

    private final String[] mCategories;
    private List<Poi> mNewCategories;

    /**
     * The DAO is taken from factory slot 0 and cast. If that slot holds another type, building the
     * loader throws ClassCastException.
     */
    private final AdtagDaoPoi mDaoPoi = (AdtagDaoPoi) AdtagSQLiteOpenHelperFactory.getInstance().getSQLiteDao(0);


    public AdtagPoiLoader(Context context, String[] categories) {
        super(context);
        mCategories = categories;
    }

    public AdtagPoiLoader(Context context, String category) {
        this(context, new String[]{ category });
    }


    /**
     * Loads the pois of the selected categories and keeps them in the memory cache.
     *
     * @return the data
     */
    @Override
    public List<Poi> loadInBackground() {
        Log.d(TAG, "loadInBackground");

        final List<Poi> result = AdtagSqliteUtils.getListPoi(mDaoPoi.findPoisWithCategories(new String[]{"idMongo", "jsonObject"}, mCategories));
        // The cache key is "AdtagPoiLoader" plus the category names joined without a separator.
        // {"a","b"} and {"ab"} both give "AdtagPoiLoaderab", and null categories give
        // "AdtagPoiLoadernull".
        MemoryCache.getInstance().putTempObject("AdtagPoiLoader" + generateSelectedCategoriesAsString(), result);
        return result;
    }

    private String generateSelectedCategoriesAsString() {

        // The caller concatenates this, so a null return becomes the text "null" in the cache key.
        if (mCategories == null) {
            return null;
        }

        StringBuilder toReturn = new StringBuilder();

        for (String selectedCategoryName : mCategories) {
            toReturn.append(selectedCategoryName);
        }

        return toReturn.toString();
    }

    /**
     * Called when there is new data to deliver to the client. The super class will take care of delivering it; the implementation here just adds a
     * little more logic
     */
    @Override
    public void deliverResult(List<Poi> categoryEntries) {
        // The result is stored even while stopped, so onStartLoading can hand it over later
        // without reloading.
        mNewCategories = categoryEntries;

        if (isStarted()) {
            // If the Loader is in a started state, deliver the results to the client
            // The super class will take care of delivering it
            super.deliverResult(categoryEntries);

        }
    }

    /**
     * Handles a request to start the Loader.
     */
    @Override
    protected void onStartLoading() {
        if (mNewCategories != null) {
            // If we currently have a result available, deliver it immediately
            deliverResult(mNewCategories);
        }

        // takeContentChanged also clears the changed flag, so a change triggers only one reload.
        if (takeContentChanged() || mNewCategories == null) {
            // If the data has changed since the last time it was loaded or is not currently available,
            // start a load
            Log.d(TAG, "onStartLoading - force");
            forceLoad();
        }
    }

    /**
     * Handles a request to stop the Loader.
     */
    @Override
    protected void onStopLoading() {
        // Attempt to cancel the current load task if possible
        cancelLoad();
    }

}
