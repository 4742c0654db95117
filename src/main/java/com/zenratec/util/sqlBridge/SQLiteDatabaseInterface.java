/*
 * Declares the database calls that this package's DAOs and open helper options receive, so they
 * work on a wrapped database instead of holding android.database.sqlite.SQLiteDatabase itself.
 */
package com.zenratec.util.sqlBridge;

import android.content.ContentValues;
import android.database.Cursor;

/**
 * The database operations the DAOs and open helper options use; the same as
 * android.database.sqlite.SQLiteDatabase's.
 */
public interface SQLiteDatabaseInterface {

    void execSQL(String sql);

    /**
     * A transaction is begun, marked successful, then ended; ending it without the mark rolls its
     * changes back.
     */
    void beginTransaction();

    void setTransactionSuccessful();

    void endTransaction();

    Cursor query(String table, String[] columns, String selection, String[] selectionArgs, String groupBy, String having, String orderBy, String limit);

    long insert(String table, String nullColumnHack, ContentValues values);

    long insertWithOnConflict(String table, String nullColumnHack, ContentValues values, int conflictAlgorithm);

    int update(String table, ContentValues values, String whereClause, String[] whereArgs);

    int delete(String table, String whereClause, String[] whereArgs);
}
