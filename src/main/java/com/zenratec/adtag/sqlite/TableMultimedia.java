package com.zenratec.adtag.sqlite;

import android.provider.BaseColumns;

/**
 * Two columns exists:
 * - one to know if the multimedia contains within this column is now available on the device.
 * - the second to contains the last position in byte where the downloading has been stopped
 */
public class TableMultimedia implements BaseColumns {

    /**
     * Table of media urls with a download status and the byte position where a download stopped.
     */
    public static final String TABLE             = "Multimedia";
    public static final String URL               = "url";

    public static final String STATUS            = "status";
    public static final String BYTE_POSITION     = "bytePosition";
    //@formatter:off
    public static final String CREATE_TABLE =
                    "CREATE TABLE " + TABLE + " (" +
                    _ID + " INTEGER PRIMARY KEY," +
                    URL + " TEXT, "+
                    STATUS + " INTEGER, "+
                    BYTE_POSITION+" NUMERIC)";

    /**
     * Status is stored as one of these strings even though the column is declared INTEGER. SQLite
     * keeps non-numeric text as text, which lets LIKE compare it.
     */
    public static final String DOWNLOAD_STOPPED = "downloadStopped";
    public static final String DOWNLOAD_COMPLETE = "downloadComplete";

}
