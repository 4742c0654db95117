/*
 * Describes one company's database to the helper: ManageCipher derives its name from the company
 * key, its version is fixed at 1, and onCreate creates the Access, POI, Version and Multimedia
 * tables. The upgrade, downgrade and open hooks do nothing, so a schema change is not applied to a
 * database that already exists.
 */
package com.zenratec.adtag.sqlite;

import com.zenratec.adtag.model.AdtagPoiTableCreator;
import com.zenratec.util.Log;
import com.zenratec.util.cipher.ManageCipher;
import com.zenratec.util.sqlBridge.SQLiteDatabaseInterface;
import com.zenratec.util.sqlBridge.SQLiteOpenHelperOptionInterface;

public class AdtagSQLiteOpenHelperOption implements SQLiteOpenHelperOptionInterface{

    private static final String TAG = "AdtagSQLiteOpenHelperOption";

    private static final int DATABASE_VERSION = 1;

    private final String companyKey;

    private AdtagPoiTableCreator mAdtagPoiTableCreator;

    public AdtagSQLiteOpenHelperOption(String key, AdtagPoiTableCreator adtagPoiTableCreator) {
        companyKey = key;
        mAdtagPoiTableCreator = adtagPoiTableCreator;
    }

    /**
     * Called by AdtagSQLiteOpenHelperFactory.setAdtagPoiTableCreator, so a database created later
     * uses the new POI schema.
     */
    public void setAdtagPoiTableCreator(AdtagPoiTableCreator adtagPoiTableCreator) {
        mAdtagPoiTableCreator = adtagPoiTableCreator;
    }

    @Override
    public String getDatabaseName() {
        return ManageCipher.getInstance().encryptAdtagDbName(companyKey);
    }

    @Override
    public int getDatabaseVersion() {
        return DATABASE_VERSION;
    }

    @Override
    public void onDowngrade(SQLiteDatabaseInterface sqLiteDatabase, int oldVersion, int newVersion) {

    }

    @Override
    public void onUpgrade(SQLiteDatabaseInterface sqLiteDatabase, int oldVersion, int newVersion) {

    }

    @Override
    public void onOpen(SQLiteDatabaseInterface sqLiteDatabase) {

    }

    /**
     * Runs when a new database is created. The POI table SQL comes from the creator, so
     * mAdtagPoiTableCreator must be non-null here or buildRequestToCreateTable throws
     * NullPointerException.
     */
    @Override
    public void onCreate(SQLiteDatabaseInterface sqLiteDatabase) {
        Log.d(TAG, "Table access ", TableAccess.CREATE_TABLE);
        sqLiteDatabase.execSQL(TableAccess.CREATE_TABLE);
        Log.d(TAG, "LOCAL    " + mAdtagPoiTableCreator);
        Log.d(TAG, "Table poi ", mAdtagPoiTableCreator.buildRequestToCreateTable());
        sqLiteDatabase.execSQL(mAdtagPoiTableCreator.buildRequestToCreateTable());

        Log.d(TAG, "Table version ", TableVersion.CREATE_TABLE);
        sqLiteDatabase.execSQL(TableVersion.CREATE_TABLE);
        Log.d(TAG, "Table multimedia ", TableMultimedia.CREATE_TABLE);
        sqLiteDatabase.execSQL(TableMultimedia.CREATE_TABLE);
    }

}
