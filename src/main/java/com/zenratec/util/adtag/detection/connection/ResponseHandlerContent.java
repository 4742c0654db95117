/*
 * Reads the response stream as UTF-8 JSON and parses it with Gson into a list of AdtagContent,
 * which becomes the handler's result. An encoding failure yields a null result.
 */
package com.zenratec.util.adtag.detection.connection;

import com.zenratec.adtag.model.sdk.AdtagContent;
import com.zenratec.util.Cancelable;
import com.zenratec.util.IOUtilities;
import com.zenratec.util.Log;
import com.zenratec.util.handler.ResponseHandler;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.util.List;
import java.util.Scanner;

public class ResponseHandlerContent extends ResponseHandler<List<AdtagContent>> {

    private static final String TAG = "ResponseHandlerBeaconInformation";

    @Override
    public void handle(InputStream is, Cancelable cancelable) {


        // The anonymous TypeToken subclass keeps the generic List<AdtagContent> type, which
        // erasure would otherwise lose, so Gson knows the element class.
        Type listType = new TypeToken<List<AdtagContent>>() {
        }.getType();

        Gson gson = null;
        JsonReader reader = null;
        try {
            gson = new Gson();
            reader = null;
            reader = new JsonReader(new InputStreamReader(is, "UTF-8"));
            setResult((List<AdtagContent>) gson.fromJson(reader, listType));
        } catch (UnsupportedEncodingException e) {
            Log.e(TAG, e, "error parsing encoding : ");
            setResult(null);
        } finally {
            // The reader, and with it the wrapped stream, is closed on both the success and the
            // failure path.
            IOUtilities.closeStream(reader);
        }
    }

    private String convertStreamToString(InputStream is) {
        // The \A delimiter matches only at input start, so the whole stream is read as one token.
        // An empty stream returns "".
        Scanner s = new Scanner(is).useDelimiter("\\A");
        return s.hasNext() ? s.next() : "";
    }

}
