/*
 * Carries out each FileParameter in the background with the FileManager singleton, which
 * initInstance must have created beforehand. ZIP archives the source file into the destination and
 * COPY copies it through the cipher layer, with progress reported after each finished operation.
 * An exception is stored on its parameter instead of stopping the batch. The same array, with
 * those exceptions set, is returned as the results.
 */
package com.zenratec.util.file;

import com.zenratec.util.Log;
import com.zenratec.util.asyncTask.DoActionImpl;

/**
 * Runs in background the zip and copy operations described by each {@link FileParameter}.
 */

public class DoActionFile extends DoActionImpl<FileParameter, FileParameter, FileParameter> {

    // ================================================================================
    // Constants
    // ================================================================================

    public static final String TAG = "DoActionFile";

    // ================================================================================
    // Inheritance
    // ================================================================================

    @Override
    public FileParameter[] doInBackground(FileParameter... aParams) {

        FileManager fileManager = FileManager.getInstance();

        Log.d("file", "getParam");


        for (FileParameter param : aParams) {
            try {
                // Once the task is cancelled, every remaining parameter is skipped and its
                // exception stays null.
                if (isCancelled()) {
                    // ignore the treatment of any params if the AsyncTask is cancelled
                    continue;
                }
                switch (param.getMethod()) {
                    case ZIP:
                        fileManager.zip(param.getFileFrom(), param.getFileDest(), param.getCipherMode(), param.getZipTracker());
                        onProgress(param);
                        break;
                    case COPY:
                        // The force-to-uncipher flag is passed as bypassEncryption, so when it is
                        // set the file name and content are used exactly as stored.
                        fileManager.copyFile(param.getFileFrom(), param.getFileDest(), param.getCipherMode(), param.getForceToUncipher());
                        onProgress(param);
                        break;
                    default:
                        break;
                }

            } catch (Exception e) {
                // Storing it makes operationSucceed() on this parameter return false; the loop
                // then goes on with the next parameter.
                param.mException = e;
                Log.e(TAG, e, "");
            }
        }
        return aParams;
    }
}
