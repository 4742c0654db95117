/*
 * Stores one timestamp per table name in the Version table. insertTableVersion adds a row stamped
 * with the current time in milliseconds, updateTableVersion restamps it, and
 * findVersionFromTableName reads the stamp back.
 */
package com.zenratec.adtag.sqlite;

import android.content.ContentValues;
import android.database.Cursor;

import com.zenratec.util.sqlBridge.SQLiteDao;

public class AdtagDaoVersion extends SQLiteDao {

    public static final int ID = 2;

    private static final String TAG = "AdtagDaoVersion";

    private static final String WHERE_TABLENAME = "tablename LIKE ?";

    public AdtagDaoVersion() {
        super("Version");
    }
    /**
     * Column 1 is updatedate because tablename is requested first. A table with no row yields 1,
     * which is lower than any stamp the insert or update methods write.
     */
    public long findVersionFromTableName(String tableName) {
        Cursor cursor = null;
        try {
            cursor = query(new String[]{ "tablename", "updatedate" },
                    WHERE_TABLENAME,
                    new String[]{tableName},
                    null, null,
                    null, null);
            if (cursor!= null && cursor.moveToFirst()) {
                return cursor.getLong(1);
            }
            // version is initialized at 1
            return 1;
        }
        finally {
            closeCursor(cursor);
        }
    }

    public long insertTableVersion(String tableName) {
        long now = System.currentTimeMillis();

        ContentValues values = new ContentValues();
        values.put("updatedate", now);
        values.put("tablename", tableName);
        return insert(null, values);
    }

    /**
     * Changes only updatedate on rows whose tablename matches; no row is created when none exists,
     * so a new table needs insertTableVersion first.
     */
    public long updateTableVersion(String tableName) {
        long now = System.currentTimeMillis();

        ContentValues values = new ContentValues();
        values.put("updatedate", now);
        return update(values, WHERE_TABLENAME, new String[]{tableName});
    }

    @Override
    public int getDaoId() {
        return ID;
    }
}
