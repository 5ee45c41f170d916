/*
 * Reads one column of a Cursor's current row by name, returning 0 or null when the column is
 * absent instead of throwing. The caller must already have moved the cursor to a valid row.
 */
package com.owen.im.internal.connect.db;

import android.database.Cursor;

/**
 * 按列名读取游标当前行；列不存在时返回默认值
 */
public class DBCursor {

    /**
     * getColumnIndex returns -1 for an unknown column, so a missing column reads as 0; a stored 0
     * reads the same, so callers cannot tell the two apart.
     */
    public static int getInt(Cursor cursor, String column) {
        int index = cursor.getColumnIndex(column);
        return index < 0 ? 0 : cursor.getInt(index);
    }

    public static long getLong(Cursor cursor, String column) {
        int index = cursor.getColumnIndex(column);
        return index < 0 ? 0 : cursor.getLong(index);
    }

    public static String getString(Cursor cursor, String column) {
        int index = cursor.getColumnIndex(column);
        return index < 0 ? null : cursor.getString(index);
    }
}
