package com.zenratec.util.adapter;

import android.content.Context;
import android.database.Cursor;
import android.widget.ResourceCursorAdapter;

/**
 * Cursor adapter inflating one layout per row, whose cursor can be swapped.
 */
public abstract class CursorAdapterWithSwap extends ResourceCursorAdapter {

    /**
     * @param autoRequery the CursorAdapter flags
     */
    public CursorAdapterWithSwap(Context context, int layout, Cursor cursor, int autoRequery) {
        super(context, layout, cursor, autoRequery);
    }
}
