/*
 * Streams up to nbLogsToPush of the newest stored logs to an upload as one JSON object, then acts
 * on the server's answer. handle must run before doOnAnswerFeed: it records the written row ids,
 * and a 200 answer deletes exactly those rows. Each answer clears the recorded ids.
 */
package com.zenratec.adtag.analytics.upload;

import android.database.Cursor;

import com.zenratec.adtag.analytics.sqlite.CtLogDao;
import com.zenratec.util.Cancelable;
import com.zenratec.util.IOUtilities;
import com.zenratec.util.Log;
import com.zenratec.util.handler.UploadHandler;

import java.io.BufferedOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class UploadHandlerLog implements UploadHandler {

    private static final String TAG = "UploadHandlerLog";

    private final CtLogDao ctLogDao;
    private final int nbLogsToPush;
    /**
     * Comma-separated ids of the rows written by the last handle call, in cursor order; null after
     * any answer.
     */
    private StringBuilder logsIdsSend;

    public UploadHandlerLog(CtLogDao ctLogDao, int nbLogsToPush) {
        this.ctLogDao = ctLogDao;
        this.nbLogsToPush=nbLogsToPush;
    }

    @Override
    public boolean handle(OutputStream outputStream, Cancelable cancelable) {
        Cursor cursor = null;
        BufferedOutputStream bos = null;

        // writes the stored logs to the output stream as a json list
        try {
            bos = new BufferedOutputStream(outputStream, 32 * 1024);
            cursor = ctLogDao.findLogs(nbLogsToPush);

            // With a null or empty cursor nothing is written and logsIdsSend is not set, yet true
            // is still returned.
            if (cursor != null && cursor.moveToFirst()) {
                logsIdsSend = new StringBuilder();
                bos.write("{\"list\":[".getBytes());
                // Stored JSON texts are written unchanged and comma-separated, so two rows give
                // {"list":[row1,row2]}; each row's id from column 0 is appended to logsIdsSend in
                // the same order.
                for (boolean first = true; ; first = false) {
                    if (!first) {
                        bos.write(",".getBytes());
                        logsIdsSend.append(',');
                    }
                    bos.write(cursor.getString(CtLogDao.JSON_LOG_POSITION).getBytes());
                    logsIdsSend.append(cursor.getInt(0));
                    if (!cursor.moveToNext()) {
                        break;
                    }
                }
                bos.write(("]}").getBytes());

            }
            return true;

        } catch (IOException e) {
            Log.e(TAG, e, "problem while uploading logs ");
        } finally {
            IOUtilities.closeStream(bos);
            if (cursor != null) {
                cursor.close();
            }
        }
        return false;

    }

    @Override
    public void doOnAnswerFeed(int responseCode) {
        if (responseCode == 200) {
            // logs have been pushed successfully
            // we can remove them from the sqlite db
            if (logsIdsSend != null) {
                ctLogDao.deleteLogs(logsIdsSend.toString());
            }
        } else if (responseCode > 400 && ctLogDao.isDatabaseFilled()) {
            if (!ctLogDao.removeOldUnnecessaryLogs()) {
                Log.d(TAG, "can't delete unnecessary logs, an error occurred...");
            }
        }
        logsIdsSend = null;
    }
}
