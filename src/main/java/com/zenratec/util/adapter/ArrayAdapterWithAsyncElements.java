package com.zenratec.util.adapter;

import android.content.Context;
import android.view.View;
import android.widget.AbsListView;

import com.zenratec.util.Log;
import com.zenratec.util.asyncTask.FetchHandler;
import com.zenratec.util.asyncTask.FetcherLoaderParameter;

import java.util.List;

/**
 * This class define a generic data structure for listView like object, which display some res (image, drawable, ...)
 * Data is defined by an Element
 * @param <Element> Element contains data
 *
 *
 */
public abstract class ArrayAdapterWithAsyncElements<Element> extends ArrayAdapter<Element> implements AbsListView.OnScrollListener {


    /** TAG : LOG header */
    private static final String TAG = "ArrayAdapterWithAsyncElements";
    /** Scroll state : middle value define if the grid is scrolling or not */
    private int mScrollState;
    /** handler which is responsible of loading data / image / async elements */
    private FetchHandler mHandler;
    /** the type of asyncTask used to load data */
    private int fetcherType;
    /** flag value  */
    boolean isFinishing;

    /**
     * Constructor
     * @param context context
     * @param resource layout's id for main element
     * @param array list of element
     * @param fetchHandler generic asyncTask to load data
     */
    public ArrayAdapterWithAsyncElements(Context context, int resource, List<Element> array, FetchHandler fetchHandler, int fetcherType) {
        super(context, resource, array);
        mHandler = fetchHandler;
        this.fetcherType = fetcherType;
        this.isFinishing = false;
    }

    /**
     * Return the asyncTask currently in use
     * @return the asynctask for load data
     */
    public FetchHandler getFetchHandler() {
        return mHandler;
    }

    /**
     * Set the scrollState
     * @param scrollState the value of scrollState
     */
    public void setScrollState(int scrollState) {
        mScrollState = scrollState;
    }

    /**
     * Get the scrollState
     * @return the scrollState
     */
    public int getScrollState() {
        return mScrollState;
    }

    /**
     * Set the async elements to the view
     * @param view the view to refresh
     * @param value asyncElementData contains data
     */
    protected void initAsyncElement(View view, FetcherLoaderParameter value) {
        // Position 0 is passed when the caller has no row position.
        initAsyncElement(view, 0, value);
    }

    /**
     * Set the async elements to the view
     * @param view the view to refresh
     * @param position the position
     * @param value asyncElementData contains data
     */
    protected void initAsyncElement(View view, int position, FetcherLoaderParameter value) {
        // The tag is set before the handler runs because addMissingView and sendFetchMessage
        // receive only the view.
        view.setTag(value);
        setAsyncElementToView(view, position, value);
    }

    /**
     * Set the view's async elements to the the view
     * @param view The view which is to be set
     * @param position The position in the adapter (useful when you have complex layout)
     */
    protected void setAsyncElementToView(View view, int position, FetcherLoaderParameter value) {
        // If the handler cannot set the value now, the default is shown and the view is queued as
        // missing. A fetch is sent at once only when the list is not flinging; queued views are
        // picked up in onScrollStateChanged once the fling ends.
        boolean set = mHandler.setObjectToView(view, value);
        Log.d(TAG, "set async element view ", String.valueOf(set));
        if (!set) {
            // Reset view to default if this one was not fetched
            setDefaultValueToAsyncView(view, position);
            mHandler.addMissingView(view);
            if (mScrollState != AbsListView.OnScrollListener.SCROLL_STATE_FLING) {
                Log.d(TAG, "sendFetcMessage ", String.valueOf(set));
                mHandler.sendFetchMessage(view);
            }
        }
    }

    /**
     * This method is in charge of setting the default value for the current async view which is to be compute
     *
     * @param view The view
     * @param position position
     */
    public abstract void setDefaultValueToAsyncView(View view, int position);

    @Override
    public void onScrollStateChanged(final AbsListView view, int scrollState) {
        // Stored first, so views bound during this transition see the new state.
        this.mScrollState = scrollState;
        if(scrollState == AbsListView.OnScrollListener.SCROLL_STATE_FLING) {
            // During a fling, pending fetching is cleared instead of starting work for rows that
            // scroll past.
            mHandler.clearObjectFetching();
        } else {
            // Leaving the fling state processes the views queued while fetching was held back.
            mHandler.processMissingItems(view);
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {}

    @Override
    public void clear() {
        // After the first call mHandler is null, so repeated calls do nothing.
        if(mHandler != null) {
            mHandler.clearObjectFetching();
            mHandler.clear(fetcherType);
        }
        mHandler = null;
    }
}
