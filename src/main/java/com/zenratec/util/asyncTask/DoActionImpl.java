package com.zenratec.util.asyncTask;

import com.zenratec.util.Cancelable;

/**
 * The work of a task, apart from the thread it runs on: an AsyncTask runs it, or a caller calls
 * doInBackground itself.
 */
public abstract class DoActionImpl<Params, Progress, Result> implements Cancelable {

    private DoActionProgress<Progress> mDoActionProgress;
    private volatile boolean mCancelled;

    public DoActionImpl() {
    }

    public DoActionImpl(DoActionProgress<Progress> doActionProgress) {
        mDoActionProgress = doActionProgress;
    }

    public abstract Result[] doInBackground(Params... params);

    public void setDoActionProgress(DoActionProgress<Progress> doActionProgress) {
        mDoActionProgress = doActionProgress;
    }

    /**
     * @return false when it was already cancelled
     */
    public boolean cancel(boolean mayInterruptIfRunning) {
        final boolean wasCancelled = mCancelled;
        mCancelled = true;
        return !wasCancelled;
    }

    @Override
    public boolean isCancelled() {
        return mCancelled;
    }

    /**
     * Hands the progress to the listener, if there is one.
     */
    protected void onProgress(Progress... progress) {
        if (mDoActionProgress != null) {
            mDoActionProgress.onProgress(progress);
        }
    }
}
