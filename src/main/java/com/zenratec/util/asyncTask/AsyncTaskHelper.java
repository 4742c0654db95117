package com.zenratec.util.asyncTask;

/**
 * Helper bound to one task class, the kind of task it stands for.
 */
public class AsyncTaskHelper<Params, Progress, Result> {

    protected final Class<? extends AsyncTaskCancelableWithListeners<Params, Progress, Result>> mTaskClass;

    public AsyncTaskHelper(Class<? extends AsyncTaskCancelableWithListeners<Params, Progress, Result>> taskClass) {
        mTaskClass = taskClass;
    }
}
