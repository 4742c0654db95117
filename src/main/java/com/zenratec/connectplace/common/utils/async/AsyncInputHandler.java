package com.zenratec.connectplace.common.utils.async;

import java.io.InputStream;

/**
 * Turns a stream read on a background thread into a result. The caller closes the stream.
 */
public interface AsyncInputHandler<Result> {

    Result handle(InputStream inputStream) throws Exception;
}
