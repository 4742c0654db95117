/*
 * Base Gson deserializer that maps the fields common to server objects into ContentValues. The
 * access and POI subclasses call it first and then add their own columns.
 */
package com.zenratec.adtag.handler;

import android.content.ContentValues;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;

public class GsonDeserializeBaseToCv implements JsonDeserializer<ContentValues> {
    public static final String TAG = "GsonDeserializeBase";

    @Override
    public ContentValues deserialize(final JsonElement json, final Type typeOfT, final JsonDeserializationContext context) throws JsonParseException {
        ContentValues contentValues = new ContentValues();

        JsonObject objectJson = json.getAsJsonObject();
        // The JSON "id" is stored under the column "idMongo".
        contentValues.put("idMongo", objectJson.get("id").getAsString());
        contentValues.put("company", objectJson.get("company").getAsString());
        // All five members must be present: get returns null for an absent member, so the getAs
        // call throws and the exception leaves deserialize.
        contentValues.put("deleted", objectJson.get("deleted").getAsBoolean());
        contentValues.put("createdDate", objectJson.get("createdDate").getAsLong());
        contentValues.put("modifiedDate", objectJson.get("modifiedDate").getAsLong());
        return contentValues;
    }
}
