package com.zenratec.util.asyncTask;

/**
 * Runs a DoActionImpl and tells its listener; the subclass decides how the results are reported.
 * Without a listener the task still runs and nothing is reported.
 */
public abstract class AsyncTaskCancelableWithListeners<Params, Progress, Result> extends AsyncTaskCancelableDoAction<Params, Progress, Result> {

    protected AsyncTaskListener<Result, Progress> mListener;

    public AsyncTaskCancelableWithListeners(DoActionImpl<Params, Progress, Result> doActionImpl, AsyncTaskListener<Result, Progress> listener) {
        super(doActionImpl);
        mListener = listener;
    }

    public void setListener(AsyncTaskListener<Result, Progress> listener) {
        mListener = listener;
    }

    @Override
    protected void onPreExecute() {
        if (mListener != null) {
            mListener.onPreExecute();
        }
    }

    @Override
    protected void onProgressUpdate(Progress... values) {
        if (mListener != null) {
            mListener.onProgressUpdate(values);
        }
    }

    @Override
    protected void onPostExecute(Result[] results) {
        if (mListener != null) {
            dispatchPostExcute(results);
            mListener.onPostExecute();
        }
    }

    /**
     * Reports each result to mListener, which is not null here.
     */
    public abstract void dispatchPostExcute(Result[] results);
}
