/*
 * Parses the whole body with Gson into a string-keyed map, using Gson's default mapping: JSON
 * numbers become Double and nested objects become maps.
 */
package com.zenratec.util.handler;

import com.zenratec.util.Cancelable;
import com.zenratec.util.Log;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.Map;

/**
 * A JSON object body as a map, numbers as Double; null when the body is no JSON object.
 */
public class ResponseHandlerHashMap extends ResponseHandler<Map<String, Object>> {

    private static final String TAG = "ResponseHandlerHashMap";

    @Override
    public void handle(InputStream inputStream, Cancelable cancelable) {
        try {
            // The reader is not closed here, because the caller owns the stream.
            setResult(new Gson().<Map<String, Object>>fromJson(new InputStreamReader(inputStream, "UTF-8"),
                    new TypeToken<Map<String, Object>>() {
                    }.getType()));
        } catch (UnsupportedEncodingException | JsonParseException e) {
            // JsonSyntaxException and JsonIOException both extend JsonParseException, so malformed
            // JSON and a read failure both end here with a null result.
            Log.e(TAG, e, "impossible to parse the response");
            setResult(null);
        }
    }
}
