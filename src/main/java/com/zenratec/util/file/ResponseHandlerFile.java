package com.zenratec.util.file;

import com.zenratec.util.Cancelable;
import com.zenratec.util.IOUtilities;
import com.zenratec.util.Log;
import com.zenratec.util.connection.Connector;
import com.zenratec.util.handler.ResponseHandler;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Writes the body, as received, to a cache file of the FileManager; the result is that file, or
 * null when it could not be written.
 */
public class ResponseHandlerFile extends ResponseHandler<File> {

    private static final String TAG = "ResponseHandlerFile";

    private final String mCacheFileKey;
    private final FileUtils.Storage mStorage;

    public ResponseHandlerFile(String cacheFileKey, FileUtils.Storage storage) {
        mCacheFileKey = cacheFileKey;
        mStorage = storage;
    }

    @Override
    public void handle(InputStream inputStream, Cancelable cancelable) {
        final File file = FileManager.getInstance().getFile(mStorage, mCacheFileKey);
        OutputStream outputStream = null;
        boolean written = false;
        try {
            outputStream = new FileOutputStream(file);
            written = FileUtils.contentFromInputStream(inputStream, outputStream, Connector.BUFFER_SIZE);
        } catch (Exception e) {
            Log.e(TAG, e, "impossible to write the cache file ", file);
        } finally {
            IOUtilities.flushStream(outputStream);
            IOUtilities.closeStream(outputStream);
        }
        if (!written) {
            // a partial body must not stand for the cached answer
            file.delete();
        }
        setResult(written ? file : null);
    }
}
