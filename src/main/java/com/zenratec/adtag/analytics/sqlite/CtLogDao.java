/*
 * Keeps analytics logs as rows of id, date and JSON text in a local SQLite table and serves them
 * for upload and pruning. addLog inserts rows, findLogs returns the newest ones as a cursor the
 * caller must close, and deleteLogs removes sent rows by id. getNbLogs feeds isDatabaseFilled,
 * which is true at 3000 rows or more, and removeOldUnnecessaryLogs then deletes up to 100 of the
 * oldest rows whose JSON mentions a deletable sub type. The read methods return null or 0 when the
 * database can't be opened.
 */
package com.zenratec.adtag.analytics.sqlite;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.zenratec.adtag.analytics.model.AdtagLogData;
import com.zenratec.util.Log;
import com.zenratec.util.cipher.CipherUtils;

import java.util.List;

public class CtLogDao extends SQLiteOpenHelper {

    private static final String TAG = "CtLogDao";

    /**
     * Position of json log in line in bdd
     */
    public static final int JSON_LOG_POSITION = 2;

    private static final int MAX_ACCEPTABLE_LOGS_IN_DB = 3000;
    private static final int NB_OLD_LOGS_TO_REMOVE = 100;
    private static final int DATABASE_VERSION = 1;
    private static final String WHERE_IDS_IN = TableLogs.COLUMN_ID + " IN (";
    /**
     * The file name is CipherUtils.toMd5 of a fixed label plus the .db suffix.
     */
    public static final String DB_NAME = CipherUtils.toMd5("DbManageLogs") + ".db";
    private static final String DATE_DESC = TableLogs.COLUMN_DATE + " DESC";
    /**
     * _id comes first, so in a query with no column list, column 0 is the id that getOldLogsIds
     * reads.
     */
    private static final String CREATE_TABLE_LOGS = "CREATE TABLE " + TableLogs.TABLE_NAME + " (" +
            TableLogs.COLUMN_ID + " INTEGER PRIMARY KEY," +
            TableLogs.COLUMN_DATE + " NUMERIC, " +
            TableLogs.COLUMN_JSON_LOG + " TEXT);";
    /**
     * This order sets JSON_LOG_POSITION: index 0 is the id, 1 the date and 2 the JSON text.
     */
    private static final String COLUMNS[] = new String[] {TableLogs.COLUMN_ID, TableLogs.COLUMN_DATE, TableLogs.COLUMN_JSON_LOG};


    public CtLogDao(Context context) {
        super(context, DB_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        Log.d(TAG, "Create Logs table");
        db.execSQL(CREATE_TABLE_LOGS);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }

    /**
     * @return the db file name
     */
    public String getDbName() {
        return DB_NAME;
    }

    public void addLog(ContentValues values) {
        getWritableDatabase()
                .insert(TableLogs.TABLE_NAME, null, values);
    }

    public Cursor findAllLogs() {
        try {
            return getReadableDatabase().query(
                    TableLogs.TABLE_NAME, COLUMNS, null, null, null, null, null);
        } catch (Exception e) {
            Log.e(TAG, e, "can't open readable db");
            return null;
        }
    }

    /**
     * Returns at most nbLogs rows, newest date first; for example, 50 on a 120-row table yields
     * the 50 latest.
     */
    public Cursor findLogs(int nbLogs) {
        try {
            return getReadableDatabase().query(TableLogs.TABLE_NAME, COLUMNS, null, null, null, null, DATE_DESC, String.valueOf(nbLogs));
        } catch (Exception e) {
            Log.e(TAG, e, "can't open readable db");
            return null;
        }
    }

    /**
     * Fetches only the id column and counts the cursor rows; returns 0 if the query fails, and the
     * cursor is closed either way.
     */
    public int getNbLogs() {
        Cursor c = null;
        int nb = 0;
        try {
            c = getReadableDatabase().query(
                    TableLogs.TABLE_NAME, new String[]{TableLogs.COLUMN_ID}, null, null, null, null, null);
            nb = c.getCount();
        } catch (Exception e) {
            Log.e(TAG, e, "can't open readable db");
        } finally {
            if (c != null) c.close();
        }
        return nb;
    }

    /**
     * logsIds is a comma-separated id list, so "4,7,9" gives "_id IN (4,7,9)"; returns false only
     * on an exception, not when nothing matched.
     */
    public boolean deleteLogs(String logsIds) {
        try {
            getWritableDatabase()
                    .delete(TableLogs.TABLE_NAME, WHERE_IDS_IN + logsIds + ")", null);
        } catch (Exception e) {
            Log.e(TAG, e, "can't open writable db");
            return false;
        }
        return true;
    }

    public boolean isDatabaseFilled() {
        return getNbLogs() >= MAX_ACCEPTABLE_LOGS_IN_DB;
    }

    public boolean removeOldUnnecessaryLogs() {
        String[] args;
        try {
            List<AdtagLogData.SUB_TYPE> deletableSubTypes = AdtagLogData.SUB_TYPE.deletableValues();
            StringBuilder selectionStringBuilder = new StringBuilder();
            int argsSize = deletableSubTypes.size();
            args = new String[argsSize];
            // One LIKE test per sub type, joined by OR: sub types A and B give "json_log LIKE ? OR
            // json_log LIKE ? " with arguments "%A%" and "%B%".
            for (int i = 0; i < argsSize; i++) {
                if (i == 0) {
                    selectionStringBuilder.append(TableLogs.COLUMN_JSON_LOG).append(" LIKE ? ");
                } else {
                    selectionStringBuilder.append("OR ").append(TableLogs.COLUMN_JSON_LOG).append(" LIKE ? ");
                }
                args[i] = "%" + deletableSubTypes.get(i).toString() + "%";
            }
            SQLiteDatabase db = getReadableDatabase();
            String rowLimit = String.valueOf(NB_OLD_LOGS_TO_REMOVE);
            // Sorting by date ascending with the row limit picks the oldest matches, at most 100.
            Cursor c = db.query(TableLogs.TABLE_NAME, null, selectionStringBuilder.toString(), args, null, null, TableLogs.COLUMN_DATE, rowLimit);
            String rowIdsToDelete;
            int nbRows;
            try {
                rowIdsToDelete = this.getOldLogsIds(c);
                nbRows = c.getCount();
            } finally {
                c.close();
            }
            // No match means nothing to delete, and the method returns true just as after a
            // successful delete.
            if (nbRows == 0) {
                return true;
            }
            StringBuilder whereClause = new StringBuilder();
            whereClause.append(TableLogs.COLUMN_ID).append(" IN (");
            // One placeholder per row, then the trailing comma is cut: 3 rows give "_id IN
            // (?,?,?)", matched by the 3 ids split from rowIdsToDelete.
            for (int i = 0; i < nbRows; i++) {
                whereClause.append("?,");
            }
            whereClause.delete(whereClause.length() - 1, whereClause.length());
            whereClause.append(")");
            db.delete(TableLogs.TABLE_NAME, whereClause.toString(), rowIdsToDelete.split(","));
        } catch (Exception e) {
            System.out.println(e.getMessage());
            Log.e(TAG, e, "can't open writable db");
            return false;
        }
        return true;
    }

    /**
     * Joins column 0 of each row with commas, so ids 3, 8 and 12 give "3,8,12"; a null or empty
     * cursor yields an empty string.
     */
    private String getOldLogsIds(Cursor c) {
        StringBuilder rowIdsToDelete = new StringBuilder();
        if (c == null) {
            return rowIdsToDelete.toString();
        }
        boolean isFirst = true;
        c.moveToFirst();
        while (!c.isAfterLast()) {
            if (!isFirst) {
                rowIdsToDelete.append(",");
            } else {
                isFirst = false;
            }
            rowIdsToDelete.append(c.getString(0));
            c.moveToNext();
        }
        return rowIdsToDelete.toString();
    }

}
