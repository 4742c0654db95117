/*
 * Writes one OptinState as UTF-8 JSON onto a request body stream, using a Gson with default
 * settings, and logs the same JSON at debug level.
 */
package com.zenratec.adtag.optin;

import com.zenratec.connectplace.common.utils.Logger;
import com.zenratec.util.Cancelable;
import com.zenratec.util.IOUtilities;
import com.zenratec.util.Log;
import com.zenratec.util.handler.UploadHandler;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.BufferedWriter;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;

public class UploadOptinsState implements UploadHandler
{
    private final String TAG = "UploadOptinsState";

    private Gson gson;
    private OptinState optinState;

    public UploadOptinsState(OptinState optinState)
    {
        gson = new GsonBuilder().create();
        this.optinState = optinState;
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
            // Streams the statuses and phone id into the writer rather than building the full
            // string first.
            gson.toJson(optinState, writer);
            // The state is serialized once more, only for the debug log.
            Logger.d(TAG, "parameters: %s", gson.toJson(optinState));
        }
        catch (UnsupportedEncodingException unsupportedEncodingException)
        {
            Log.e(TAG, unsupportedEncodingException, "Cant encode the feed in UTF-8");
        }
        finally
        {
            // Flush and close run in the finally block whether or not the writer was created; it
            // is null when the encoding setup fails.
            IOUtilities.flushStream(writer);
            IOUtilities.closeStream(writer);
        }
        // Reports success whatever happened, even on an encoding failure, and never consults the
        // cancelable.
        return true;
    }
}
