package com.zenratec.util.adapter;

import android.content.Context;
import android.database.Cursor;
import android.view.View;
import android.widget.AbsListView;

import com.zenratec.util.Log;
import com.zenratec.util.asyncTask.FetchHandler;
import com.zenratec.util.asyncTask.FetcherLoaderParameter;

public abstract class CursorAdapterWithAsyncElements extends CursorAdapterWithSwap implements AbsListView.OnScrollListener {

	/** handler which is responsible of loading data / image / async elements */
	private FetchHandler mHandler;

	/** the type of asyncTask used to load data */
	private int fetcherType;
	private int mScrollState;
	boolean isFinishing;

	private static final String TAG = "CursorAdapterWithAsyncElements";

	/**
	 *
	 * @param context The context where the ListView associated with this adapter is running
	 * @param layout resource identifier of a layout file that defines the view for this list item
	 * @param cursor The database cursor.  Can be null if the cursor is not available yet
	 * @param fetchHandler handler to manage fetching
	 * @param fetcherType fetchType
	 * @param autoRequery
	 */
	public CursorAdapterWithAsyncElements(Context context, int layout, Cursor cursor, final FetchHandler fetchHandler, int fetcherType, int autoRequery) {
		super(context, layout, cursor, autoRequery);
		mHandler = fetchHandler;
		this.fetcherType = fetcherType;
		this.isFinishing = false;
	}

	public FetchHandler getFetchHandler() {
		return mHandler;
	}

	public void setScrollState(int scrollState) {
		mScrollState = scrollState;
	}

	public int getScrollState() {
		return mScrollState;
	}


	/**
	 * Set the async elements to the view
	 * @param view the view to refresh
	 * @param value asyncElementData contains data
	 */
	protected void initAsyncElement(View view, FetcherLoaderParameter value) {
		initAsyncElement(view, 0, value);
	}

	/**
	 * Set the async elements to the view
	 * @param view the view to refresh
	 * @param position the position
	 * @param value asyncElementData contains data
	 */
	protected void initAsyncElement(View view, int position, FetcherLoaderParameter value) {
		// Locks on the view so that setting the tag, the default and the handler result happens as
		// one step against other code that locks the same view.
		synchronized (view) {
			view.setTag(value);
			// The default is always applied before the attempt; a successful setObjectToView then
			// replaces it. In the array adapter, the default is applied only when the set fails.
			setDefaultValueToAsyncView(view, position);
			setAsyncElementToView(view, position, value);
		}
	}


	/**
	 * This method is in charge of setting the default value for the current async view which is to be compute
	 *
	 * @param view The view
	 * @param position position
	 */
	public abstract void setDefaultValueToAsyncView(View view, int position);


	/**
	 * Set the view's async elements to the the view
	 * @param view The view which is to be set
	 * @param position The position in the adapter (useful when you have complex layout)
	 */
	protected void setAsyncElementToView(View view, int position, FetcherLoaderParameter value) {
		// On failure the view is queued as missing, and it is fetched right away only when the
		// list is not flinging.
		boolean set = mHandler.setObjectToView(view, value);
		Log.d(TAG, "set async element view ", String.valueOf(set));
        if (!set) {
            mHandler.addMissingView(view);
            if (mScrollState != AbsListView.OnScrollListener.SCROLL_STATE_FLING) {
                Log.d(TAG, "sendFetcMessage ", String.valueOf(set));
                mHandler.sendFetchMessage(view);
            }
        }
	}

	@Override
	public void onScrollStateChanged(final AbsListView view, int scrollState) {
		this.mScrollState = scrollState;
		// A fling clears pending fetching; any other state processes the views queued meanwhile.
		if(scrollState == AbsListView.OnScrollListener.SCROLL_STATE_FLING) {
			Log.d(TAG, "SCROLL_STATE_FLING");
			mHandler.clearObjectFetching();
		} else {
			Log.d(TAG, "SCROLL_STATE_FLING");
			mHandler.processMissingItems(view);
		}
	}

	@Override
	public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

	}


	/**
	 * The handler is released here; repeated calls do nothing once mHandler is null.
	 */
	public void clear() {
		if(mHandler != null) {
			mHandler.clearObjectFetching();
			mHandler.clear(fetcherType);
		}
		mHandler = null;
	}

}
