/*
 * Attaches a ResponseHandler to an AsyncParameter and exposes the handler's result, with hasResult
 * treating a null result as absent. Both result methods dereference the handler, so they throw
 * NullPointerException if it was given as null.
 */
package com.zenratec.util.asyncTask;

import com.zenratec.util.handler.ResponseHandler;

public abstract class AsyncParameterResponseHandler<Result> extends AsyncParameter {

    ResponseHandler<Result> mHandler;

    public AsyncParameterResponseHandler(int id, int keyId, ResponseHandler<Result> handler) {
        super(id, keyId);
        mHandler = handler;
    }

    public AsyncParameterResponseHandler(ResponseHandler<Result> handler) {
        mHandler = handler;
    }

    public ResponseHandler<Result> getReponseHandler() {
        return mHandler;
    }

    public Result getResult() {
        return mHandler.getResult();
    }

    public boolean hasResult() {
        return (mHandler.getResult() != null);
    }

}
