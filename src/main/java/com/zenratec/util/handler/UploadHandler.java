package com.zenratec.util.handler;

import com.zenratec.util.Cancelable;

import java.io.OutputStream;

/**
 * Writes the body of a request.
 */
public interface UploadHandler {

    /**
     * @return true when the body was written
     */
    boolean handle(OutputStream outputStream, Cancelable cancelable);

    /**
     * Called once the request is over, whatever happened: with the HTTP status, 0 when no answer
     * came, -1 when cancelled.
     */
    void doOnAnswerFeed(int httpStatus);
}
