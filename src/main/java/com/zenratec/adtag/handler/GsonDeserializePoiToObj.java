/*
 * Converts a POI JSON object into a Poi through default Gson reflection, returning null when
 * newCategories is absent. It does not implement JsonDeserializer, so it is called directly, and
 * typeOfT and context are not used.
 */
package com.zenratec.adtag.handler;

import com.zenratec.adtag.model.Poi;
import com.google.gson.Gson;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;

public class GsonDeserializePoiToObj {

    private static final String TAG = "GsonDeserializePoiToObj";
    /**
     * One Gson instance is created per deserializer and reused for every call.
     */
    private final Gson mGson;

    public GsonDeserializePoiToObj() {
        mGson = new Gson();
    }

    public Poi deserialize(final JsonElement json, final Type typeOfT, final JsonDeserializationContext context) throws JsonParseException {
        JsonObject objectJson = json.getAsJsonObject();
        if (!objectJson.has("newCategories")) {
            return null;
        }

        return mGson.fromJson(json, Poi.class);
    }
}
