/*
 * Binds the generic AsyncTaskHelper to AsyncTaskFile by passing its class, for tasks that take and
 * return FileParameter.
 */
package com.zenratec.util.file;

import com.zenratec.util.asyncTask.AsyncTaskHelper;

public class AsyncTaskHelperFile extends
        AsyncTaskHelper<FileParameter, FileParameter, FileParameter> {

    public AsyncTaskHelperFile() {
        super(AsyncTaskFile.class);
    }

}
