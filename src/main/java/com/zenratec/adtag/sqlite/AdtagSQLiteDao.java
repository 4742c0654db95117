package com.zenratec.adtag.sqlite;

import android.database.Cursor;
import android.text.TextUtils;

import com.zenratec.util.sqlBridge.SQLiteDao;

/**
 * Base DAO that hides soft-deleted rows: its query override adds deleted=0 to every selection and
 * makes sure the deleted column is fetched, and find and count are built on it.
 */
public abstract class AdtagSQLiteDao extends SQLiteDao {

    private static final String WHERE_ID_MONGO = TableBase.ID_MONGO +" = ?";

    protected AdtagSQLiteDao(String table) {
        super(table);
    }

    /**
     * Exact match on idMongo, still limited to non-deleted rows.
     */
    public Cursor find(String[] poiColumns, String idPoi) {
        return query(poiColumns,WHERE_ID_MONGO, new String[]{idPoi}, null, null, null, null);
    }

    @Override
    public Cursor query(String[] columns, String selection, String[] selectionArgs, String groupBy, String having, String orderBy, String limit) {
        String[] columnsWithDeleted  =addDeletedIfMissingInColumns(columns);

        // Example: selection "idMongo = ?" becomes "deleted=0 AND (idMongo = ?)", and a null or
        // empty selection becomes just "deleted=0". The parentheses keep an OR in the caller's
        // selection from escaping the filter.
        StringBuilder selectionBuilder = new StringBuilder(TableBase.SELECTION_NO_DELETED);
        if (!TextUtils.isEmpty(selection)) {
            selectionBuilder.append(" AND (").append(selection).append(")");
        }

        return super.query(columnsWithDeleted, selectionBuilder.toString(), selectionArgs, groupBy, having, orderBy, limit);
    }

    /**
     * Returns the array unchanged if it already names deleted, otherwise a copy with deleted
     * appended last, e.g. {a, b} becomes {a, b, deleted}, so the caller's column indexes stay
     * valid. columns must not be null.
     */
    protected String[] addDeletedIfMissingInColumns(String[] columns) {
        String[] columnsWithDeleted;
        boolean findDeletedInColumns = false;
        for (String column : columns) {
            if(column.equals(TableBase.DELETED)) {
                findDeletedInColumns = true;
                break;
            }
        }
        if(findDeletedInColumns) {
            columnsWithDeleted = columns;
        }
        else {
            columnsWithDeleted = new String[columns.length+1];
            System.arraycopy(columns, 0, columnsWithDeleted, 0, columns.length);
            columnsWithDeleted[columns.length] = TableBase.DELETED;
        }
        return columnsWithDeleted;
    }

    /**
     * @return the size to query or -1 if there is a problem during the count of the data
     */
    public long count() {
        Cursor cursor = null;
        try {
            // Goes through the overridden query, so only rows with deleted=0 are counted.
            cursor = query(new String[]{TableBase.ID_MONGO, TableBase.DELETED}, null, null, null, null, null, null);
            if (cursor == null) {
                return -1;
            }

            return cursor.getCount();
        } finally {
            closeCursor(cursor);
        }
    }
}
