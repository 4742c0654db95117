/*
 * DAO for the Multimedia table that lists urls of stopped downloads and counts media rows;
 * AdtagSQLiteDaoFactory creates it for id 3.
 */
package com.zenratec.adtag.sqlite;

import android.database.Cursor;

import com.zenratec.util.sqlBridge.SQLiteDao;

public class AdtagDaoMultimedia extends SQLiteDao {

    public static final int ID = 3;

    public static final String TAG = "AdtagDaoMultimedia";

    public AdtagDaoMultimedia() {
        super(TableMultimedia.TABLE);
    }

    @Override
    public int getDaoId() {
        return ID;
    }

    /**
     * Returns an open cursor with only the url column, for rows whose status equals
     * DOWNLOAD_STOPPED; AdtagSqliteUtils.getListImagesUrls reads and closes such a cursor.
     */
    public Cursor findNonDownloadedMediasUrls() {
        return query(new String[]{TableMultimedia.URL},
                        TableMultimedia.STATUS + " LIKE ?",
                        new String[]{TableMultimedia.DOWNLOAD_STOPPED},
                        null, null, null, null);
    }

    /**
     * Row count taken from the cursor size, or -1 when no cursor is created.
     */
    public long nbMedias() {
        Cursor cursor = null;
        try {
            cursor = query(new String[]{TableMultimedia._ID}, null, null, null, null, null, null);
            if (cursor == null) {
                return -1;
            }
            return cursor.getCount();
        } finally {
            closeCursor(cursor);
        }
    }

}
