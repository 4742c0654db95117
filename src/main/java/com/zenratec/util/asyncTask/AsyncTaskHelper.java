package com.zenratec.util.asyncTask;

import com.zenratec.util.Log;

/**
 * Starts a new task of the given class for each request; the class needs a public constructor
 * taking an {@link AsyncTaskListener}.
 */
public class AsyncTaskHelper<Params, Progress, Result> {

    private static final String TAG = "AsyncTaskHelper";

    private final Class<? extends AsyncTaskCancelableWithListeners<Params, Progress, Result>> mTaskClass;

    public AsyncTaskHelper(Class<? extends AsyncTaskCancelableWithListeners<Params, Progress, Result>> taskClass) {
        mTaskClass = taskClass;
    }

    /**
     * @return the started task, or null when it could not be created
     */
    public AsyncTaskCancelableWithListeners<Params, Progress, Result> execute(AsyncTaskListener<Result, Progress> listener, Params... params) {
        try {
            AsyncTaskCancelableWithListeners<Params, Progress, Result> task = mTaskClass.getConstructor(AsyncTaskListener.class).newInstance(listener);
            task.execute(params);
            return task;
        } catch (Exception e) {
            Log.e(TAG, e, "impossible to create the task ", mTaskClass);
            return null;
        }
    }
}
