/*
 * Runs a DoActionImpl's background work inside a cancelable task. The constructor registers the
 * task as the impl's progress sink, and onProgress forwards the impl's values through
 * publishProgress. cancelAll cancels both the task and the impl and returns the task's own cancel
 * result.
 */
package com.zenratec.util.asyncTask;

import com.zenratec.util.Log;

public class AsyncTaskCancelableDoAction<Params, Progress, Result> extends AsyncTaskCancelable<Params, Progress, Result> implements DoActionProgress<Progress> {

    private DoActionImpl<Params, Progress, Result> mDoActionImpl;

    public AsyncTaskCancelableDoAction(DoActionImpl<Params, Progress, Result> doActionImpl){
        this.mDoActionImpl = doActionImpl;
        mDoActionImpl.setDoActionProgress(this);
    }

    @Override
    protected Result[] doInBackground(Params ... params) {
        Log.w("DO ACTION!!", "values background are " + params.getClass());
        if(mDoActionImpl == null){
            throw new IllegalArgumentException("DoAction can't be empty");
        }
        return mDoActionImpl.doInBackground(params);
    }

    @Override
    public void onProgress(Progress... progress) {
        // Logging reads progress[0], so calling onProgress with no values throws
        // ArrayIndexOutOfBoundsException.
        Log.w("DO ACTION!!", "values are " + progress[0].getClass());
        Log.w("DO ACTION!!", "values are without class" + progress[0]);
        publishProgress(progress);
    }

    public boolean cancelAll(boolean mayInterruptIfRunning){
        boolean resultCancel = super.cancel(mayInterruptIfRunning);
        if(mDoActionImpl != null){
            mDoActionImpl.cancel(mayInterruptIfRunning);
        }
        return resultCancel;
    }



}
