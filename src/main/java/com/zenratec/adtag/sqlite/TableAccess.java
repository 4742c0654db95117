/*
 * Column names and the CREATE TABLE statement for the Access table, where idMongo is unique and
 * NFC, QR code and beacon each have their own hash and url columns.
 */
package com.zenratec.adtag.sqlite;

/**
 * {@code _id} is auto increment integer.
 */
public class TableAccess extends TableBase {

	/**
	 * AdtagDaoAccess passes this name to SQLiteDao as its table.
	 */
	public static final String TABLE = "Access";
	public static final String NAME = "name";
	/**
	 * The column itself is named beaconManufacturerId; both access lookups in AdtagDaoAccess
	 * return it as the fourth column.
	 */
	public static final String MANUFACTURER_ID = "beaconManufacturerId";
	public static final String DESCRIPTION = "description";
	public static final String REDIRECT_URL = "redirectUrl";
	public static final String TECHNO_NFC_HASH = "technoNfcHash";
	/**
	 * AdtagDaoAccess.printAccesses logs this column for every row.
	 */
	public static final String TECHNO_NFC_URL = "technoNfcUrl";
	public static final String TECHNO_QRCODE_HASH = "techQrcodeHash";
	public static final String TECHNO_QRCODE_URL = "techQrcodeUrl";
	public static final String TECHNO_BEACON_HASH = "technoBeaconHash";
	public static final String TECHNO_BEACON_URL = "technoBeaconUrl";
	public static final String TECHNO_BEACON_ID = "technoBeaconId";

	//@formatter:off
	public static final String CREATE_TABLE =
			"CREATE TABLE " + TABLE + " (" +
					_ID + " INTEGER PRIMARY KEY," +
					ID_MONGO + " TEXT UNIQUE," +
					NAME + " TEXT, " +
					MANUFACTURER_ID + " TEXT, " +
					DESCRIPTION + " TEXT, " +
					COMPANY + " TEXT, " +
					REDIRECT_URL + " TEXT, " +
					TECHNO_NFC_HASH+ " TEXT, "+
					TECHNO_NFC_URL+ " TEXT, "+
					TECHNO_QRCODE_HASH + " TEXT, " +
					TECHNO_QRCODE_URL+ " TEXT, "+
					TECHNO_BEACON_HASH + " TEXT, " +
					TECHNO_BEACON_URL + " TEXT, " +
					TECHNO_BEACON_ID + " TEXT, " +
					DELETED+" NUMERIC, "+
					CREATED_DATE+" NUMERIC, "+
					MODIFIED_DATE+" NUMERIC)";

}
