/*
 * Gson deserializer that turns an access JSON object into ContentValues. The base fields come from
 * GsonDeserializeBaseToCv; this class adds name, an optional redirectUrl, and columns for each
 * entry in the technologies array. Each technology's type picks its column names through
 * Technology.TYPE. Beacons also get a manufacturer ID column and a generated beacon ID.
 */
package com.zenratec.adtag.handler;

import android.content.ContentValues;
import android.text.TextUtils;

import com.zenratec.adtag.model.sdk.Technology;
import com.zenratec.util.BleUtils;
import com.zenratec.util.Log;
import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;

public class GsonDeserializeAccessToCv extends GsonDeserializeBaseToCv {

    private static final String TAG = "GsonDeserializeAccess";

    @Override
    public ContentValues deserialize(final JsonElement json, final Type typeOfT, final JsonDeserializationContext context) throws JsonParseException {
        ContentValues contentValues = super.deserialize(json, typeOfT, context);

        JsonObject objectJson = json.getAsJsonObject();
        // A missing name is stored as "noName" so the column is always filled.
        contentValues.put("name", objectJson.has("name")?objectJson.get("name").getAsString():"noName");
        if(objectJson.has("redirectUrl")) {
            contentValues.put("redirectUrl", objectJson.get("redirectUrl").getAsString());
        }

        // Technologies that are absent and technologies set to JSON null both skip the loop.
        if(objectJson.has("technologies") && !(objectJson.get("technologies") instanceof JsonNull)) {
            JsonArray jsonArray = objectJson.get("technologies").getAsJsonArray();
            for (JsonElement technologyJson : jsonArray) {
                JsonObject technoJsonObject = technologyJson.getAsJsonObject();
                String typeTech = technoJsonObject.get("type").getAsString();
                try {
                    // valueOf throws IllegalArgumentException for a type name that is not in the
                    // enum; it is caught below, and the loop continues with the next technology.
                    Technology.TYPE techType = Technology.TYPE.valueOf(typeTech);

                    // Types with an empty hash field name write no columns and are passed over
                    // silently.
                    if(!TextUtils.isEmpty(techType.getHashField())) {
                        contentValues.put(techType.getHashField(), technoJsonObject.get("hash").getAsString());
                        contentValues.put(techType.getUrlField(), technoJsonObject.get("url").getAsString());

                        if(techType == Technology.TYPE.BEACON) {
                            final JsonObject beaconObject = technoJsonObject.get("beacon").getAsJsonObject();
                            if(beaconObject.has("manufacturerId")) {
                                contentValues.put("beaconManufacturerId", beaconObject.get("manufacturerId").getAsString());
                            } else {
                                // An absent manufacturer ID is stored as an empty string, so
                                // beacon rows always have this column.
                                contentValues.put("beaconManufacturerId", "");
                            }

                            // Create the ID
                            String beaconAdtagId = BleUtils.generateBeaconId(
                                    beaconObject.get("uuid").getAsString(),
                                    beaconObject.get("major").getAsString(),
                                    beaconObject.get("minor").getAsString()
                            );
                            // The beacon's ID column receives the value BleUtils builds from its
                            // uuid, major and minor strings.
                            contentValues.put(techType.getIdField(), beaconAdtagId);
                        }
                    }
                } catch (IllegalArgumentException e) {
                    // Columns already put for this technology before the failure stay in the
                    // ContentValues.
                    Log.e(TAG, e, "We can't recognise the type of the technology : ", typeTech);
                } catch (NullPointerException e) {
                    // Catches a missing hash, url, beacon, uuid, major or minor member, because
                    // get returns null for absent members. The technology is logged and skipped.
                    Log.e(TAG, e, "We can't recognise the type of the technology : ", typeTech);
                }
            }
        }

        return contentValues;
    }
}
