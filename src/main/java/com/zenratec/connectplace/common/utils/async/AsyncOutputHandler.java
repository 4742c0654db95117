package com.zenratec.connectplace.common.utils.async;

import java.io.OutputStream;

/**
 * Writes to a stream on a background thread.
 */
public interface AsyncOutputHandler<Result> {

    Result handle(OutputStream outputStream) throws Exception;
}
