package com.zenratec.util.sqlBridge;

/**
 * Opens one database, creating or upgrading it first when needed.
 */
public interface SQLiteOpenHelperActionInterface {

    SQLiteDatabaseInterface getWritableDatabase();

    void close();
}
