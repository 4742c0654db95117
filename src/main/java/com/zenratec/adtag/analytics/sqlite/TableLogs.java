/*
 * Names the log table and its three columns, reusing the platform's _ID column name for the id.
 */
package com.zenratec.adtag.analytics.sqlite;

import android.provider.BaseColumns;

public class TableLogs implements BaseColumns {

    public static final String TABLE_NAME = "AdtagLogs";


    public static final String COLUMN_ID = _ID;
    public static final String COLUMN_DATE = "date";
    public static final String COLUMN_JSON_LOG = "json_log";

}
