package com.zenratec.connectplace.common.utils.file;

import java.io.Closeable;
import java.io.Flushable;
import java.io.IOException;

/**
 * Quiet close and flush, for finally blocks. A null stream is ignored and an IOException is only
 * logged.
 */
public class IOUtilities {

    private static final String TAG = "IOUtilities";

    public static void closeStream(Closeable stream) {
        if (stream != null) {
            try {
                stream.close();
            } catch (IOException e) {
                android.util.Log.w(TAG, "could not close the stream", e);
            }
        }
    }

    public static void flushStream(Flushable stream) {
        if (stream != null) {
            try {
                stream.flush();
            } catch (IOException e) {
                android.util.Log.w(TAG, "could not flush the stream", e);
            }
        }
    }
}
