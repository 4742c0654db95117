package com.zenratec.util.sqlBridge;

/**
 * Name, version and schema of one database, as an open helper needs them.
 */
public interface SQLiteOpenHelperOptionInterface {

    String getDatabaseName();

    int getDatabaseVersion();

    void onCreate(SQLiteDatabaseInterface sqLiteDatabase);

    void onOpen(SQLiteDatabaseInterface sqLiteDatabase);

    void onUpgrade(SQLiteDatabaseInterface sqLiteDatabase, int oldVersion, int newVersion);

    void onDowngrade(SQLiteDatabaseInterface sqLiteDatabase, int oldVersion, int newVersion);
}
