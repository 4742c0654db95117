package com.zenratec.util.asyncTask;

/**
 * Told of a task's life on the main thread. After the task, each parameter is reported once, as
 * succeeded or failed.
 */
public interface AsyncTaskListener<Result, Progress> {

    void onPreExecute();

    void onPostExecute();

    /**
     * @param allSucceeded true when every parameter of the task succeeded
     */
    void onPostExecuteSucceed(Result result, boolean allSucceeded);

    void onPostExecuteFailed(Result result, int status);

    void onProgressUpdate(Progress... progress);
}
