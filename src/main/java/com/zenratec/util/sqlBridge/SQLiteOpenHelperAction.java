/*
 * Wraps Android's SQLiteOpenHelper so that its create, open, upgrade and downgrade callbacks go to
 * a SQLiteOpenHelperOptionInterface, which also supplies the database name and version. Each
 * callback and each getWritableDatabase call hands out a new Database wrapper that forwards every
 * call unchanged to the SQLiteDatabase the helper holds. The first getWritableDatabase call opens
 * the file, and the helper runs the option's onCreate or onUpgrade before it returns; close shuts
 * the helper and its database.
 */
package com.zenratec.util.sqlBridge;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Android's SQLiteOpenHelper driven by a {@link SQLiteOpenHelperOptionInterface}.
 */
public class SQLiteOpenHelperAction implements SQLiteOpenHelperActionInterface {

    private final OpenHelper mOpenHelper;

    public SQLiteOpenHelperAction(Context context, SQLiteOpenHelperOptionInterface sqLiteOpenHelperOption) {
        mOpenHelper = new OpenHelper(context, sqLiteOpenHelperOption);
    }

    /**
     * The open helper, which holds the option.
     */
    public OpenHelper getSQLiteOpenHelperOption() {
        return mOpenHelper;
    }

    @Override
    public SQLiteDatabaseInterface getWritableDatabase() {
        // The helper caches its open SQLiteDatabase, so repeated calls reach the same database,
        // though each returns a distinct wrapper; opening can throw when the file cannot be opened
        // or created.
        return new Database(mOpenHelper.getWritableDatabase());
    }

    @Override
    public void close() {
        // A later getWritableDatabase call reopens the database.
        mOpenHelper.close();
    }

    /**
     * Public so SQLiteOpenHelperFactoryImpl can read the database name through it when copying
     * ready-made files in.
     */
    public static class OpenHelper extends SQLiteOpenHelper {

        private final SQLiteOpenHelperOptionInterface mSQLiteOpenHelperOption;

        OpenHelper(Context context, SQLiteOpenHelperOptionInterface sqLiteOpenHelperOption) {
            // Name and version are read once here; a null cursor factory gives default cursors.
            super(context, sqLiteOpenHelperOption.getDatabaseName(), null, sqLiteOpenHelperOption.getDatabaseVersion());
            mSQLiteOpenHelperOption = sqLiteOpenHelperOption;
        }

        public SQLiteOpenHelperOptionInterface getSQLiteOpenHelperOption() {
            return mSQLiteOpenHelperOption;
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            // SQLiteOpenHelper runs onCreate, onUpgrade and onDowngrade inside its own
            // transaction, and onOpen after it, so the option's schema statements commit together.
            mSQLiteOpenHelperOption.onCreate(new Database(db));
        }

        @Override
        public void onOpen(SQLiteDatabase db) {
            mSQLiteOpenHelperOption.onOpen(new Database(db));
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            mSQLiteOpenHelperOption.onUpgrade(new Database(db), oldVersion, newVersion);
        }

        @Override
        public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            // Overriding this replaces SQLiteOpenHelper's default, which throws on a lower
            // version, so downgrades are left to the option.
            mSQLiteOpenHelperOption.onDowngrade(new Database(db), oldVersion, newVersion);
        }
    }

    /**
     * Holds only the SQLiteDatabase; every method forwards its arguments and result as they are.
     */
    private static class Database implements SQLiteDatabaseInterface {

        private final SQLiteDatabase mDatabase;

        Database(SQLiteDatabase database) {
            mDatabase = database;
        }

        @Override
        public void execSQL(String sql) {
            mDatabase.execSQL(sql);
        }

        @Override
        public void beginTransaction() {
            mDatabase.beginTransaction();
        }

        @Override
        public void setTransactionSuccessful() {
            mDatabase.setTransactionSuccessful();
        }

        @Override
        public void endTransaction() {
            mDatabase.endTransaction();
        }

        @Override
        public Cursor query(String table, String[] columns, String selection, String[] selectionArgs, String groupBy, String having, String orderBy, String limit) {
            return mDatabase.query(table, columns, selection, selectionArgs, groupBy, having, orderBy, limit);
        }

        @Override
        public long insert(String table, String nullColumnHack, ContentValues values) {
            // Returns -1 when the insert fails, as SQLiteDatabase.insert does.
            return mDatabase.insert(table, nullColumnHack, values);
        }

        @Override
        public long insertWithOnConflict(String table, String nullColumnHack, ContentValues values, int conflictAlgorithm) {
            // conflictAlgorithm takes one of SQLiteDatabase's CONFLICT_ constants.
            return mDatabase.insertWithOnConflict(table, nullColumnHack, values, conflictAlgorithm);
        }

        @Override
        public int update(String table, ContentValues values, String whereClause, String[] whereArgs) {
            return mDatabase.update(table, values, whereClause, whereArgs);
        }

        @Override
        public int delete(String table, String whereClause, String[] whereArgs) {
            // A null whereClause deletes every row; the count of deleted rows is returned.
            return mDatabase.delete(table, whereClause, whereArgs);
        }
    }
}
