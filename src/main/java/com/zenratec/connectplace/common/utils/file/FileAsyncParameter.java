/*
 * Carries one file job into a background task and its outcome back out. The context, file name and
 * a handler go in, and the task records the result or exception on the same instance before
 * returning it. The input handler serves loading and the output handler serves saving.
 */
package com.zenratec.connectplace.common.utils.file;

import android.content.Context;
import android.support.annotation.NonNull;

import com.zenratec.connectplace.common.utils.async.AsyncInputHandler;
import com.zenratec.connectplace.common.utils.async.AsyncOutputHandler;

public class FileAsyncParameter<Result> {
    private Context context;
    /**
     * The loader task sets this only after its handler returns, so after a failure it keeps its
     * earlier value, which is null on a fresh instance.
     */
    private Result result;
    /**
     * Filled by the tasks when opening the file or running the handler throws; null means no error
     * was recorded.
     */
    private Exception exception;
    private String fileName;
    private AsyncInputHandler<Result> inputHandler;
    private AsyncOutputHandler<Result> outputHandler;

    public FileAsyncParameter(@NonNull Context context,
                              @NonNull String fileName,
                              @NonNull AsyncInputHandler<Result> inputHandler) {
        // Stored as the application context because the instance is held while background work
        // runs.
        this.context = context.getApplicationContext();
        this.fileName = fileName;
        this.inputHandler = inputHandler;
    }

    public FileAsyncParameter(@NonNull Context context,
                              @NonNull String fileName,
                              @NonNull AsyncInputHandler<Result> inputHandler,
                              AsyncOutputHandler<Result> outputHandler) {
        this.context = context.getApplicationContext();
        this.fileName = fileName;
        this.inputHandler = inputHandler;
        this.outputHandler = outputHandler;
    }

    /**
     * Leaves the input handler null, so a loader task given this instance records a
     * NullPointerException.
     */
    public FileAsyncParameter(@NonNull Context context,
                              @NonNull String fileName,
                              @NonNull AsyncOutputHandler<Result> outputHandler) {
        this.context = context.getApplicationContext();
        this.fileName = fileName;
        this.outputHandler = outputHandler;
    }

    public void setResult(Result result) {
        this.result = result;
    }

    public void setException(Exception exception) {
        this.exception = exception;
    }

    public String getFileName() {
        return fileName;
    }

    public AsyncInputHandler<Result> getInputHandler() {
        return inputHandler;
    }

    public AsyncOutputHandler<Result> getOutputHandler() {
        return outputHandler;
    }

    public Result getResult() {
        return result;
    }

    public Exception getException() {
        return exception;
    }

    public Context getContext() {
        return context;
    }
}
