/*
 * Writes one internal-storage file off the main thread. It opens the named file, lets the
 * parameter's output handler write to the stream, records any exception on the parameter, and
 * returns the parameter as the task result.
 */
package com.zenratec.connectplace.common.utils.file;

import android.os.AsyncTask;

import com.zenratec.connectplace.common.utils.Logger;

import java.io.OutputStream;

public class FileSaveAsyncTask extends AsyncTask<FileAsyncParameter<Void>, FileAsyncParameter<Void>, FileAsyncParameter<Void>> {
    private static final String TAG = "FileSaveAsyncTask";

    @Override
    protected FileAsyncParameter<Void> doInBackground(FileAsyncParameter<Void>... fileAsyncParameters) {
        FileAsyncParameter<Void> fileAsyncParameter = fileAsyncParameters[0];
        OutputStream outputStream = null;
        try {
            // Opening in private mode replaces any existing file of that name.
            outputStream = FileUtils.getOutputStream(fileAsyncParameter.getContext(), fileAsyncParameter.getFileName());
            fileAsyncParameter.getOutputHandler().handle(outputStream);
        } catch (Exception e) {
            fileAsyncParameter.setException(e);
            Logger.e(TAG, "impossible to save file: ", e);
        } finally {
            // Flushed before closing, so buffered bytes reach the file on every path.
            IOUtilities.flushStream(outputStream);
            IOUtilities.closeStream(outputStream);
        }
        return fileAsyncParameter;
    }
}
