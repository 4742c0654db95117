package com.zenratec.util.asyncTask;

import android.os.AsyncTask;

import com.zenratec.util.Cancelable;

/**
 * AsyncTask giving one result per parameter, which can be handed on as a {@link Cancelable}.
 */
public abstract class AsyncTaskCancelable<Params, Progress, Result> extends AsyncTask<Params, Progress, Result[]> implements Cancelable {
}
