package com.zenratec.util.handler;

import com.zenratec.util.Cancelable;

import java.io.InputStream;

/**
 * Reads a response body into a result; null when nothing could be read. The stream is closed by
 * the caller.
 */
public abstract class ResponseHandler<Result> {

    private Result mResult;

    /**
     * @param cancelable may be null
     */
    public abstract void handle(InputStream inputStream, Cancelable cancelable);

    public Result getResult() {
        return mResult;
    }

    protected void setResult(Result result) {
        mResult = result;
    }
}
