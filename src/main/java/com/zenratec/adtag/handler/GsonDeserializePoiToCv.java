/*
 * Gson deserializer that turns a POI JSON object into ContentValues. Its columns follow the
 * dynamic fields configured in AdtagPoiTableCreator. After the base fields, it returns null when
 * newCategories is missing. Otherwise it may store the raw newCategories JSON, writes accesses as
 * a pipe-delimited string, and walks each category. For each category it writes either the
 * configured fields or the derived location columns, and it records every category name in a
 * pipe-delimited "categories" column.
 */
package com.zenratec.adtag.handler;

import android.content.ContentValues;
import android.text.TextUtils;

import com.zenratec.adtag.model.AdtagPoiTableCreator;
import com.zenratec.adtag.model.AdtagPoiTableFieldsManagement;
import com.zenratec.util.Log;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

/**
 * This deserialize has been created in order to fill each column we create in a dynamic way.
 */
public class GsonDeserializePoiToCv extends GsonDeserializeBaseToCv {

    private static final String TAG = "GsonDeserializePoi";
    /**
     * Supplies the addPoiJson switch and the map from category name to the field keys that have
     * columns.
     */
    private final AdtagPoiTableCreator mAdtagPoiTableCreator;
    private final Gson mGson;

    public GsonDeserializePoiToCv(final AdtagPoiTableCreator adtagPoiTableCreator) {
        mAdtagPoiTableCreator = adtagPoiTableCreator;
        mGson = new Gson();
    }

    @Override
    public ContentValues deserialize(final JsonElement json, final Type typeOfT, final JsonDeserializationContext context) throws JsonParseException {
        // The base fields are read first, so a missing base member throws before the newCategories
        // check.
        ContentValues contentValues = super.deserialize(json, typeOfT, context);
        JsonObject objectJson = json.getAsJsonObject();
        if (!objectJson.has("newCategories")) {
            // Callers receive null, not an empty row, when a POI has no newCategories.
            return null;
        }

        JsonObject newCategories = objectJson.get("newCategories").getAsJsonObject();

        if (mAdtagPoiTableCreator.addPoiJson()) {
            // The whole newCategories object is kept as one JSON string under "jsonObject" when
            // the table creator asks for it.
            contentValues.put("jsonObject", mGson.toJson(newCategories));
        }

        HashMap<String, List<String>> mapCategoryFields = mAdtagPoiTableCreator.getDynamicFields();
        Set<Entry<String, JsonElement>> categoriesSet = newCategories.entrySet();
        Iterator<Entry<String, JsonElement>> categoriesIter = categoriesSet.iterator();
        // Accesses come from the top-level object, not from newCategories, so they do not depend
        // on the category loop.
        insertAccessesValueField(contentValues, json);
        StringBuilder allCategories = new StringBuilder();

        while (categoriesIter.hasNext()) {
            Entry<String, JsonElement> categoryJson = categoriesIter.next();
            String category = categoryJson.getKey();
            // Every name is wrapped in pipes on both sides. For example, categories Gallery and
            // Localisation give "|Gallery|Localisation|", and an empty newCategories gives "|".
            allCategories.append("|").append(category);
            // A configured category takes precedence, so a configured category named Localisation
            // goes through insertWantedField and gets no location columns.
            if (mapCategoryFields.containsKey(category)) {
                insertWantedField(contentValues, mapCategoryFields, category, categoryJson.getValue());
            } else if (category.equals("Localisation")) {
                insertLocationValueField(contentValues, categoryJson.getValue());
            }
        }
        contentValues.put("categories", allCategories.append("|").toString());
        return contentValues;
    }

    private void insertWantedField(ContentValues contentValues, Map<String, List<String>> mapCategoryFields, final String category, final JsonElement categoryJson) {
        // The category value must be an object with a "fields" object, or getFieldFromCategory
        // throws.
        JsonObject galleryObjectJson = getFieldFromCategory(categoryJson, "fields");

        List<String> fieldsList = mapCategoryFields.get(category);
        Iterator<Entry<String, JsonElement>> fieldsIter = galleryObjectJson.entrySet().iterator();
        Log.d(TAG, "fields Object ", galleryObjectJson);
        while (fieldsIter.hasNext()) {
            Entry<String, JsonElement> fieldEntry = fieldsIter.next();
            String key = fieldEntry.getKey();
            // Only keys listed for this category are written; other fields are ignored.
            if (fieldsList.contains(key)) {
                JsonObject valueJson = fieldEntry.getValue().getAsJsonObject();
                // Listed fields without a "value" member leave their column unset.
                if (valueJson.has("value")) {
                    // Column names come from cleanColumnName applied to the category and key pair.
                    String fieldName = AdtagPoiTableFieldsManagement.cleanColumnName(category, key);
                    contentValues.put(fieldName, valueJson.get("value").getAsString());
                }
            }
        }
    }

    private void insertAccessesValueField(final ContentValues contentValues, final JsonElement json) {
        JsonObject objectJson = json.getAsJsonObject();
        if (objectJson.has("accesses")) {
            JsonArray jsonAccessesArray = objectJson.get("accesses").getAsJsonArray();
            Type listType = new TypeToken<ArrayList<String>>() {
            }.getType();
            // Gson maps the JSON array into a list of strings.
            List<String> accesses = new Gson().fromJson(jsonAccessesArray, listType);

            if (accesses != null) {
                StringBuilder allAccesses = new StringBuilder();
                for (String access : accesses) {
                    if (!TextUtils.isEmpty(access)) {
                        // Null or empty entries are skipped, so ["a", "", "b"] becomes "|a|b|" and
                        // an empty array becomes "|".
                        allAccesses.append("|").append(access);
                    }
                }
                contentValues.put("accesses", allAccesses.append("|").toString());
            }
        }
    }

    /**
     * We create the latitude, latitude cosine and longitude columns from the value of the Localisation field.
     * This method does not depend on the configured dynamic fields.
     */
    private void insertLocationValueField(final ContentValues contentValues, final JsonElement jsonElement) {
        // The Localisation category's fields must contain a "Localisation" object, or the lookup
        // throws.
        final JsonObject localisationObject = getFieldFromCategory(jsonElement, "fields")
                .get("Localisation").getAsJsonObject();
        String location = null;
        if (localisationObject.has("value") && !(localisationObject.get("value") instanceof JsonNull)) {
            location = localisationObject.get("value").getAsString();
        }
        if (!TextUtils.isEmpty(location)) {
            // For example, "48.85,2.35" gives latitude "48.85", longitude "2.35" and a cosine of
            // about 0.658. Values that do not split into exactly two parts, or whose parts lack a
            // dot, such as "48,2", write no location columns.
            String[] latLon = location.split(",");
            if (latLon.length == 2 &&
                    !TextUtils.isEmpty(latLon[0]) &&
                    !TextUtils.isEmpty(latLon[1]) &&
                    latLon[0].contains(".") &&
                    latLon[1].contains(".")) {
                contentValues.put("location_latitude", latLon[0]);
                // The latitude is converted from degrees to radians before Math.cos is applied.
                // Latitude and longitude themselves are stored as strings.
                contentValues.put("location_latitude_cos", Math.cos(Math.toRadians(Double.valueOf(latLon[0]))));
                contentValues.put("location_longitude", latLon[1]);
            }
        }
    }

    /**
     * Here, we are getting the FIELDS json from the CATEGORY one provided.
     */
    private JsonObject getFieldFromCategory(final JsonElement categoryJson, final String fieldName) {
        // Throws when fieldName is absent or not an object, and the exception propagates out of
        // deserialize.
        return categoryJson.getAsJsonObject().get(fieldName).getAsJsonObject();
    }
}
