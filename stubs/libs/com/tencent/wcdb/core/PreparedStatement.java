// Stand-in for WCDB 2 (com.tencent.wcdb, native, not served): the members the app calls, over android.database.sqlite.
package com.tencent.wcdb.core;

import android.database.Cursor;

import com.tencent.wcdb.winq.ColumnType;

import java.util.ArrayList;
import java.util.List;

/**
 * Either collects the values a binding binds (1-based, as WCDB numbers them) or reads the current
 * row of a query (0-based).
 */
public class PreparedStatement {
    private final List<Object> values = new ArrayList<>();
    private final Cursor cursor;

    PreparedStatement(Cursor cursor) {
        this.cursor = cursor;
    }

    private void set(int index, Object value) {
        while (values.size() < index) {
            values.add(null);
        }
        values.set(index - 1, value);
    }

    Object[] boundValues() {
        return values.toArray();
    }

    public void bindInteger(long value, int index) {
        set(index, value);
    }

    public void bindLong(long value, int index) {
        set(index, value);
    }

    public void bindText(String value, int index) {
        set(index, value);
    }

    public void bindNull(int index) {
        set(index, null);
    }

    public ColumnType getType(int index) {
        switch (cursor.getType(index)) {
            case Cursor.FIELD_TYPE_INTEGER:
                return ColumnType.Integer;
            case Cursor.FIELD_TYPE_FLOAT:
                return ColumnType.Float;
            case Cursor.FIELD_TYPE_STRING:
                return ColumnType.Text;
            case Cursor.FIELD_TYPE_BLOB:
                return ColumnType.BLOB;
            default:
                return ColumnType.Null;
        }
    }

    public int getInt(int index) {
        return cursor.getInt(index);
    }

    public long getLong(int index) {
        return cursor.getLong(index);
    }

    public String getText(int index) {
        return cursor.getString(index);
    }
}
