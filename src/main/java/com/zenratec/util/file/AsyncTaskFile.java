/*
 * Runs FileParameter operations in the background through DoActionFile. When they finish, it
 * reports each result to the listener as a success or a failure.
 */
package com.zenratec.util.file;

import com.zenratec.util.asyncTask.AsyncTaskCancelableWithListeners;
import com.zenratec.util.asyncTask.AsyncTaskListener;

/**
 * Async task running the file operations of {@link DoActionFile} and dispatching each
 * {@link FileParameter} result to the {@link AsyncTaskListener}.
 */

public class AsyncTaskFile extends AsyncTaskCancelableWithListeners<FileParameter, FileParameter, FileParameter> {

    public AsyncTaskFile() {
        this(null);
    }

    public AsyncTaskFile(AsyncTaskListener<FileParameter, FileParameter> aTaskListener) {
        super(new DoActionFile(), aTaskListener);
    }

    @Override
    public void dispatchPostExcute(FileParameter[] aResults) {
        // A first pass finds whether all results succeeded, so each success callback can be told
        // about the whole batch; a task status of 0 counts as a failure. Example: statuses 1 and 0
        // give onPostExecuteSucceed(first, false) and onPostExecuteFailed(second, 0).
        boolean allSucceeded = true;
        for (FileParameter fileParameter : aResults) {
            if (fileParameter.getTaskStatus() == 0) {
                allSucceeded = false;
            }
        }

        for (FileParameter fileParameter : aResults) {
            if (fileParameter.getTaskStatus() == 0) {
                mListener.onPostExecuteFailed(fileParameter, fileParameter.getTaskStatus());
            } else {
                mListener.onPostExecuteSucceed(fileParameter, allSucceeded);
            }
        }

    }
}
