/*
 * Turns DAO cursors into objects. POI rows become Poi instances parsed from their jsonObject
 * column with Gson and cached in MemoryCache by idMongo, and multimedia rows become url strings.
 * Each method starts from the first row and closes the cursor it is given, so the cursor must not
 * be used afterwards.
 */
package com.zenratec.adtag.sqlite;

import android.database.Cursor;

import com.zenratec.adtag.model.Poi;
import com.zenratec.util.cache.MemoryCache;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

public class AdtagSqliteUtils {
    private static final String TAG = "AdtagSqliteUtils";

    /**
     * The cursor must contain the idMongo and jsonObject columns. Only the first row is read, and
     * null is returned when there is none.
     */
    public static Poi getSinglePoi(Cursor cursor) {
        int idPoiId = cursor.getColumnIndex(TableBase.ID_MONGO);
        int jsonObjectId = cursor.getColumnIndex("jsonObject");
        Gson gson = new Gson();
        Poi poi = null;

        try {
            if (cursor.moveToFirst()) {
                poi = getPoi(cursor, gson, idPoiId, jsonObjectId);
            }
        } finally {
            cursor.close();
        }

        return poi;
    }

    /**
     * A cached object for the row's idMongo wins over the row's JSON. Gson runs and fills the
     * cache only on a miss, so a later change to jsonObject is not seen while the entry stays
     * cached.
     */
    public static Poi getPoi(Cursor cursor, Gson gson, int idPoiId, int jsonObjectId) {
        Poi poi;String idPoi = cursor.getString(idPoiId);
            poi = (Poi) MemoryCache.getInstance().getTempObject(idPoi);
            if (poi == null) {
                poi = gson.fromJson(cursor.getString(jsonObjectId), Poi.class);
                MemoryCache.getInstance().putTempObject(idPoi, poi);
            }
        return poi;
    }

    /**
     * Returns null, not an empty list, when the cursor has no rows; one shared Gson and column
     * indexes looked up once serve every row.
     */
    public static List<Poi> getListPoi(Cursor cursor) {
        int idPoiId = cursor.getColumnIndex(TableBase.ID_MONGO);
        int jsonObjectId = cursor.getColumnIndex("jsonObject");
        Gson gson = new Gson();
        List<Poi> listPoiFromCategories = new ArrayList<>();

        try {
            if (cursor.moveToFirst()) {
                do {
                    listPoiFromCategories.add(getPoi(cursor, gson, idPoiId, jsonObjectId));
                } while (cursor.moveToNext());
            } else {
                return null;
            }
        } finally {
            cursor.close();
        }

        return listPoiFromCategories;
    }

    /**
     * Reads the url column of every row; an empty cursor gives null rather than an empty list.
     */
    public static List<String> getListImagesUrls(Cursor cursor) {
        int urlId = cursor.getColumnIndex(TableMultimedia.URL);
        List<String> urls = new ArrayList<>();

        try {
            if (cursor.moveToFirst()) {
                do {
                    urls.add(cursor.getString(urlId));
                } while (cursor.moveToNext());
            }
            else {
                return null;
            }
        }
        finally {
            cursor.close();
        }
        return urls;
    }

}
