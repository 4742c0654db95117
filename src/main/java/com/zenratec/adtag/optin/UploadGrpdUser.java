/*
 * Writes one GRPDUser as UTF-8 JSON onto a request body stream and logs the same JSON at debug
 * level.
 */
package com.zenratec.adtag.optin;

import com.zenratec.connectplace.common.utils.Logger;
import com.zenratec.util.Cancelable;
import com.zenratec.util.IOUtilities;
import com.zenratec.util.Log;
import com.zenratec.util.handler.UploadHandler;
import com.google.gson.Gson;

import java.io.BufferedWriter;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;

public class UploadGrpdUser implements UploadHandler
{
    private final String TAG = "UploadGrpdUser";

    private Gson gson;
    private GRPDUser grpdUser;

    public UploadGrpdUser(GRPDUser grpdUser)
    {
        gson = new Gson();
        this.grpdUser = grpdUser;
    }

    @Override
    public void doOnAnswerFeed(int responseCode)
    {

    }

    @Override
    public boolean handle(OutputStream outputStream, Cancelable cancelable)
    {
        BufferedWriter writer = null;
        try
        {
            writer = new BufferedWriter(new OutputStreamWriter(outputStream, "UTF-8"));
            // Serializes straight into the writer, without building the whole string first.
            gson.toJson(grpdUser, writer);
            // Serializes a second time to get a string for the log.
            Logger.d(TAG, "parameters: %s", gson.toJson(grpdUser));
        }
        catch (UnsupportedEncodingException unsupportedEncodingException)
        {
            Log.e(TAG, unsupportedEncodingException, "Cant encode the feed in UTF-8");
        }
        finally
        {
            // Runs after a write and after a failed encoding setup alike; in the latter case the
            // writer is still null.
            IOUtilities.flushStream(writer);
            IOUtilities.closeStream(writer);
        }
        // Returns true in every case, including when the encoding fails, and the cancelable is
        // never checked.
        return true;
    }
}
