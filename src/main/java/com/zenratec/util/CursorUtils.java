/*
 * Copies named columns of a cursor's current row into a map, and closes a cursor only when it is
 * still open.
 */
package com.zenratec.util;

import android.database.Cursor;

import java.util.HashMap;

public class CursorUtils {


	public static HashMap<String, String> convertCursorToMap(String[] cols,	Cursor cursor) {
		HashMap<String, String>map = new HashMap<String, String>(cols.length);
		Integer colIndex;
		
		for(String col : cols){
			colIndex = cursor.getColumnIndex(col);
			// Reads the current row, so the cursor must already be positioned on one.
			String value = cursor.getString(colIndex);
			map.put(col, value);
		}
		
		return map;
		
	}
	/**
	 * close if it is not already close
	 * 
	 * @param cursor
	 */
	public static void close(Cursor cursor) {

		if (cursor != null && !cursor.isClosed()) {
			cursor.close();
		}
	}
}
