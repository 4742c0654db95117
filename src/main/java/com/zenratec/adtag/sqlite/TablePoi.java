/*
 * Holds the SQLite table name, the column-name constants and the CREATE TABLE statement for the
 * Poi table, so code that builds queries can refer to the same column names the statement
 * declares. FIELD_LOCALISATION and FIELD_NAME are not among the declared columns.
 */
package com.zenratec.adtag.sqlite;

public class TablePoi extends TableBase {
	public static final String TABLE = "Poi";
	public static final String ACCESS = "accesses";
	public static final String CATEGORIES = "categories";
	public static final String JSON_OBJECT = "jsonObject";
	public static final String LOCATION_LATITUDE = "location_latitude";
	public static final String LOCATION_LONGITUDE = "location_longitude";
	public static final String LOCATION_LATITUDE_COS = "location_latitude_cos";
	public static final String FIELD_LOCALISATION = "Localisation";
	public static final String FIELD_NAME = "Nom";
	
	/**
	 * The statement is built once, when the class loads. idMongo is UNIQUE, so under SQLite's
	 * default conflict handling a second row with the same idMongo is rejected. _id as INTEGER
	 * PRIMARY KEY is the row id.
	 */
	public static final String CREATE_TABLE = "CREATE TABLE " + TABLE + " ("
			+ "_id" + " INTEGER PRIMARY KEY,"
			+ "idMongo" + " TEXT UNIQUE,"
			+ "company" + " TEXT, " 
			+ "deleted" + " NUMERIC, "
			+ "createdDate" + " NUMERIC, " 
			+ "modifiedDate" + " NUMERIC,"
			+ ACCESS + " TEXT, "
			+ CATEGORIES + " TEXT, "
			+ JSON_OBJECT + " TEXT, "
			+ LOCATION_LATITUDE + " REAL, "
			+ LOCATION_LONGITUDE + " REAL, "
			+ LOCATION_LATITUDE_COS + " REAL";
}
