/*
 * Reads a response body as UTF-8 and parses it with Gson, then sets the result through the
 * ResponseHandler base. The result is the object, or null for an array, a primitive, JSON null or
 * a parse error. The cancelable argument is not consulted.
 */
package com.zenratec.adtag.handler;

import com.zenratec.util.Cancelable;
import com.zenratec.util.Log;
import com.zenratec.util.handler.ResponseHandler;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;

/**
 * A JSON object body as a Gson JsonObject; null when the body is no JSON object.
 */
public class ResponseHandlerJsonObject extends ResponseHandler<JsonObject> {

    private static final String TAG = "ResponseHandlerJsonObject";

    @Override
    public void handle(InputStream is, Cancelable cancelable) {
        try {
            JsonElement jsonElement = new JsonParser().parse(new InputStreamReader(is, "UTF-8"));
            setResult(jsonElement.isJsonObject() ? jsonElement.getAsJsonObject() : null);
        } catch (UnsupportedEncodingException | JsonParseException e) {
            // JsonSyntaxException and JsonIOException both extend JsonParseException, so syntax
            // errors and read errors both end here, logged, with a null result.
            Log.e(TAG, e, "error parsing the json object");
            setResult(null);
        }
    }
}
