/*
 * Shared column names and clauses: TableAccess builds its schema on them and AdtagSQLiteDao uses
 * them for soft-delete filtering.
 */
package com.zenratec.adtag.sqlite;

import android.provider.BaseColumns;

/**
 * Common attributes for tables, general use
 */
public class TableBase implements BaseColumns {

	public static final String ID_MONGO = "idMongo";

	public static final String COMPANY = "company";
	public static final String DELETED = "deleted";

	public static final String CREATED_DATE = "createdDate";
	public static final String MODIFIED_DATE = "modifiedDate";

	public static final String WHERE_ID_MONGO = "idMongo=?";

	/**
	 * AdtagSQLiteDao puts this in front of every selection, so rows whose deleted is not 0 stay
	 * hidden.
	 */
	public static final String SELECTION_NO_DELETED = "deleted=0";
}
