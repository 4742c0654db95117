/*
 * Loads one internal-storage file off the main thread. It opens the file, hands the stream to the
 * parameter's input handler, stores the handler's result or any thrown exception on that
 * parameter, and returns the parameter as the task result.
 */
package com.zenratec.connectplace.common.utils.file;

import android.os.AsyncTask;

import com.zenratec.connectplace.common.utils.Logger;

import java.io.InputStream;

public class FileLoaderAsyncTask<Result> extends AsyncTask<FileAsyncParameter<Result>, FileAsyncParameter<Result>, FileAsyncParameter<Result>> {
    private static final String TAG = "FileLoaderAsyncTask";

    @Override
    protected FileAsyncParameter<Result> doInBackground(FileAsyncParameter<Result>... fileAsyncParameters) {
        // Only the first parameter is processed; any others passed to execute are ignored.
        FileAsyncParameter<Result> fileAsyncParameter = fileAsyncParameters[0];
        InputStream inputStream = null;
        try {
            inputStream = FileUtils.getInputStream(fileAsyncParameter.getContext(), fileAsyncParameter.getFileName());
            fileAsyncParameter.setResult(fileAsyncParameter.getInputHandler().handle(inputStream));
        } catch (Exception e) {
            fileAsyncParameter.setException(e);
            Logger.e(TAG, "impossible to load file: ", e);
        } finally {
            IOUtilities.closeStream(inputStream);
        }
        return fileAsyncParameter;
    }
}
