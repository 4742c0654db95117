/*
 * Reads the body to its end through a UTF-8 reader in 4096-char chunks and keeps it as one String;
 * a read failure gives null instead.
 */
package com.zenratec.util.handler;

import com.zenratec.util.Cancelable;
import com.zenratec.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;

/**
 * The body as UTF-8 text; an empty body gives "".
 */
public class ResponseHandlerString extends ResponseHandler<String> {

    private static final String TAG = "ResponseHandlerString";

    @Override
    public void handle(InputStream inputStream, Cancelable cancelable) {
        final StringBuilder builder = new StringBuilder();
        final char[] buffer = new char[4096];
        try {
            final Reader reader = new InputStreamReader(inputStream, "UTF-8");
            int read;
            // read returns -1 only at end of stream, and only the count read is appended, so a
            // short last chunk adds no stale chars.
            while ((read = reader.read(buffer)) != -1) {
                builder.append(buffer, 0, read);
            }
            setResult(builder.toString());
        } catch (IOException e) {
            Log.e(TAG, e, "impossible to read the response");
            setResult(null);
        }
    }
}
