package com.zenratec.util.sqlBridge;

import android.content.ContentValues;
import android.database.Cursor;

/**
 * Access to one table of the database its factory points it at.
 */
public abstract class SQLiteDao {

    private final String mTable;
    private SQLiteOpenHelperActionInterface mSQLiteOpenHelperAction;

    protected SQLiteDao(String table) {
        mTable = table;
    }

    /**
     * The id its {@link SQLiteDaoFactory} creates it for.
     */
    public abstract int getDaoId();

    void setSQLiteOpenHelperAction(SQLiteOpenHelperActionInterface sqLiteOpenHelperAction) {
        mSQLiteOpenHelperAction = sqLiteOpenHelperAction;
    }

    /**
     * @return the rows, to be closed by the caller; null when no database is set
     */
    public Cursor query(String[] columns, String selection, String[] selectionArgs, String groupBy, String having, String orderBy, String limit) {
        if (mSQLiteOpenHelperAction == null) {
            return null;
        }
        return mSQLiteOpenHelperAction.getWritableDatabase().query(mTable, columns, selection, selectionArgs, groupBy, having, orderBy, limit);
    }

    /**
     * @return the new row id, -1 on error or when no database is set
     */
    public long insert(String nullColumnHack, ContentValues values) {
        if (mSQLiteOpenHelperAction == null) {
            return -1;
        }
        return mSQLiteOpenHelperAction.getWritableDatabase().insert(mTable, nullColumnHack, values);
    }

    /**
     * @return the number of rows changed, 0 when no database is set
     */
    public int update(ContentValues values, String whereClause, String[] whereArgs) {
        if (mSQLiteOpenHelperAction == null) {
            return 0;
        }
        return mSQLiteOpenHelperAction.getWritableDatabase().update(mTable, values, whereClause, whereArgs);
    }

    protected void closeCursor(Cursor cursor) {
        if (cursor != null) {
            cursor.close();
        }
    }
}
