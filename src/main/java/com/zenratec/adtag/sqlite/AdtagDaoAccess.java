/*
 * Queries the Access table for rows by idMongo values, by the value of a technology column or by
 * whether that column is set, and counts or logs its rows. It extends SQLiteDao directly rather
 * than AdtagSQLiteDao, so none of these queries gets the deleted=0 filter or the extra deleted
 * column. Cursors returned by the find methods stay open and belong to the caller; the counting,
 * checking and logging methods close theirs in a finally block.
 */
package com.zenratec.adtag.sqlite;

import android.database.Cursor;

import com.zenratec.adtag.model.sdk.Technology;
import com.zenratec.util.Log;
import com.zenratec.util.sqlBridge.SQLiteDao;

import java.util.List;

public class AdtagDaoAccess extends SQLiteDao {

    /**
     * Returned by getDaoId; AdtagSQLiteDaoFactory maps this value back to a new AdtagDaoAccess.
     */
    public static final int ID = 1;
    private static final String TAG = "AdtagDaoAccess";

    private static final String WHERE_TECHNO_URL           = " LIKE ?";
    private static final String WHERE_TECHNO_NOT_NOT_NULL  = " IS NOT NULL";
    private static final String WHERE_ID_MONGO = TableAccess.ID_MONGO + " IN( ? )";

    public AdtagDaoAccess() {
        super(TableAccess.TABLE);
    }

    /**
     * Builds one placeholder per id, e.g. two ids give "idMongo IN( ?, ? )", and binds the ids in
     * list order as selection arguments.
     */
    public Cursor findAccesses(String[] columns, List<String> listIdAccesses){
        StringBuilder selection = new StringBuilder();
        selection.append(TableAccess.ID_MONGO);
        selection.append(" IN( ");

        for (String info : listIdAccesses) {
            selection.append('?');
            selection.append(", ");
        }
        // Removes the trailing space and then the comma left by the last loop pass, before the
        // closing bracket is added.
        selection.deleteCharAt(selection.length()-1).deleteCharAt(selection.length()-1);
        selection.append(" )");
        return query(columns, selection.toString(), listIdAccesses.toArray(new String[listIdAccesses.size()]),
                null, null, null, null);
    }

    /**
     * Looks up the single access whose column for techType matches techno with LIKE, so % or _ in
     * techno act as wildcards. On success the cursor is returned open and already on its first
     * row, holding idMongo, name, redirectUrl, beaconManufacturerId and the technology column, in
     * that order.
     */
    public Cursor findAccess(String techno, Technology.TYPE techType) {
        String fieldUrl = techType.getIdField();

        String selectionTechnoLike = fieldUrl + WHERE_TECHNO_URL;
        Cursor cursor = query(
                new String[]{TableAccess.ID_MONGO, TableAccess.NAME, TableAccess.REDIRECT_URL, TableAccess.MANUFACTURER_ID, fieldUrl},
                selectionTechnoLike,
                new String[]{techno},
                null,
                null,
                null,
                null);
        if (cursor != null) {
            // Zero rows and several rows are both rejected; the cursor is closed before throwing
            // so it is not left open.
            if (cursor.getCount() != 1) {
                closeCursor(cursor);
                throw new IllegalStateException(
                        "Not even one access associate to this url : *" + techno +
                                "* for " + selectionTechnoLike);
            }
            if (cursor.moveToFirst()) {
                Log.d(TAG, "move to first ", cursor.getString(0));
                return cursor;
            }
        }
        // Reached when the query returns no cursor, or when moveToFirst fails on a one-row cursor.
        throw new IllegalStateException(
                "There is no access associate to this url : " + techno + " for " + selectionTechnoLike);

    }
    /**
     * Same columns as findAccess but for several technology values at once, matched exactly with
     * IN; e.g. three values give "<field> IN (?,?,?)" once the last comma is dropped. The cursor
     * is returned unpositioned and may hold zero rows.
     */
    public Cursor findAccesses(List<String> techno, Technology.TYPE techType) {
        String fieldName = techType.getIdField();

        StringBuilder builder = new StringBuilder(fieldName);
        builder.append(" IN (");
        for (String access : techno) {
            builder.append("?,");
        }
        builder.delete(builder.length() - 1, builder.length());
        builder.append(")");

        Cursor cursor = query(new String[]{TableAccess.ID_MONGO, TableAccess.NAME, TableAccess.REDIRECT_URL, TableAccess.MANUFACTURER_ID, fieldName},
                builder.toString(),
                techno.toArray(new String[techno.size()]),
                null,
                null,
                null,
                null);
        if (cursor == null) {
            throw new IllegalStateException("Cursor can't be created");
        }
        return cursor;

    }

    /**
     * Looks for one access having the field of the given technology set
     *
     * @param techType nfc, barcode etc...
     * @return the techno to retrieve the access if one is found otherwise, {@code null}
     */
    public String checkTechno(Technology.TYPE techType) {
        String technoName = techType.getIdField();
        String selection = technoName +WHERE_TECHNO_NOT_NOT_NULL;
        Cursor access = null;
        try {
            // The limit "1" stops the query at the first row whose column is not null, and that
            // value is returned.
            access = query(new String[]{technoName},
                    selection,
                    null, null, null, null, "1");
            if (access != null && access.moveToFirst()) {
                return access.getString(0);
            }
        } finally {
            closeCursor(access);
        }

        return null;
    }

    public boolean hasAccesses() {
        // A -1 from nbAccesses (no cursor) is also non-zero, so it reports true.
        return nbAccesses() != 0;
    }

    /**
     * Counts every row of Access, deleted or not, by fetching the idMongo column and taking the
     * cursor size; -1 if no cursor is created.
     */
    public long nbAccesses() {
        Cursor cursor = null;
        try {
            cursor = query(new String[]{TableAccess.ID_MONGO}, null, null, null, null, null, null);
            if (cursor == null) {
                return -1;
            }
            return cursor.getCount();
        } finally {
            closeCursor(cursor);
        }
    }

    @Override
    public int getDaoId() {
        return ID;
    }

    /**
     * Debug helper that logs the NFC url column of each row.
     */
    public void printAccesses() {
        Cursor cursor = null;
        try {
            cursor = query(new String[]{TableAccess._ID, TableAccess.TECHNO_NFC_URL}, null, null, null, null, null, null);
            if (cursor == null) {
                return;
            }
            if (cursor.moveToFirst()) {
                do {
                    Log.d(TAG, "access ", cursor.getString(1));
                } while (cursor.moveToNext());
            }
        } finally {
            closeCursor(cursor);
        }
    }
}
