/*
 * Defines the Version table: its column names, its CREATE TABLE statement and a TagType enum
 * nested in the same class.
 */
package com.zenratec.adtag.sqlite;

public class TableVersion extends TableBase {

	public static final String TABLE = "Version";
	public static final String TABLENAME = "tablename";
	public static final String UPDATE_DATE = "updatedate";
	public static final String CREATE_TABLE = "CREATE TABLE " + TABLE + " ("
			+ "_id" + " INTEGER PRIMARY KEY," 
			+ TABLENAME + " TEXT, " 
			+ "createdDate" + " NUMERIC, "
			+ UPDATE_DATE + " NUMERIC)";

	/**
	 * Lists three tag kinds; nothing in this class reads it.
	 */
	public static enum TagType {
		Nfc, QrCode, FlashCode
	}
}
