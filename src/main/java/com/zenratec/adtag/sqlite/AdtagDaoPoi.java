/*
 * Queries the Poi table for POI rows by access id, by category, by a raw selection or by distance
 * to a location. It inherits AdtagSQLiteDao.query, so every selection here is wrapped as
 * "deleted=0 AND (...)" and the deleted column is appended to the requested columns. Cursors are
 * returned open to the caller.
 */
package com.zenratec.adtag.sqlite;

import android.database.Cursor;
import android.location.Location;

import com.zenratec.util.sqlBridge.SQLiteUtils;

public class AdtagDaoPoi extends AdtagSQLiteDao {

    public static final int ID = 0;

    public static final String TAG = "AdtagDaoPoi";

    public AdtagDaoPoi() {
        super("Poi");
    }

    @Override
    public int getDaoId() {
        return ID;
    }

    /**
     * Substring match on the accesses column: idAccess "a1" becomes "%a1%", which also matches any
     * longer id containing a1.
     */
    public Cursor findPoiWithAccess(String[] poiColumns, String idAccess) {
        return query(poiColumns,
                        "accesses LIKE ?",
                        new String[]{"%" + idAccess + "%"},
                        null, null, null, null);
    }

    /**
     * One LIKE ? per category, joined by OR, each argument wrapped in %; two categories give
     * "categories LIKE ?OR categories LIKE ?", and the parentheses added by query keep the OR
     * inside the deleted filter.
     */
    public Cursor findPoisWithCategories(String[] poiColumns, String[] categories) {
        String[] args = new String[categories.length];
        StringBuilder selection = new StringBuilder();
        selection.append("categories");
        selection.append(" LIKE ?");
        for (int i = 0; i < categories.length; i++) {
            if (i > 0) {
                selection.append("OR ");
                selection.append("categories");
                selection.append(" LIKE ?");
            }
            args[i] = "%" + categories[i] + "%";
        }

        return query(poiColumns,
                selection.toString(),
                args,
                null, null, null, null);
    }

    public Cursor findPoisWithCategory(String[] poiColumns, String category) {
        return findPoisWithCategories(poiColumns, new String[]{category});
    }

    /**
     * The categories string is used as the raw selection with no bound arguments; limit caps the
     * number of rows.
     */
    public Cursor findPois(String[] poiColumns, String categories, int limit) {
        return query(poiColumns,
                categories,
                null,
                null, null, null,
                Integer.toString(limit));
    }

    /**
     * Rows without latitude are skipped. The rest are sorted ascending by the expression
     * SQLiteUtils.generateLocationFieldToOrder builds from location and the two coordinate
     * columns, then cut to limit.
     */
    public Cursor findPois(String[] poiColumns, Location location, int limit) {
        return query(poiColumns,
                "location_latitude IS NOT null", null,
                null, null, SQLiteUtils.generateLocationFieldToOrder(location,
                        "location_latitude",
                        "location_longitude") + " ASC",
                Integer.toString(limit));
    }

    public Cursor findPois(String[] poiColumns) {
        return query(poiColumns,
                TableBase.SELECTION_NO_DELETED, null, null, null, null, null);
    }

    /**
     * Non-deleted POI count from AdtagSQLiteDao.count, or -1 on failure.
     */
    public long nbPois() {
        return count();
    }
}
