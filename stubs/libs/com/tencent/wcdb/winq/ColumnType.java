// Stand-in for WCDB 2 (com.tencent.wcdb, native, not served): the members the app calls, over android.database.sqlite.
package com.tencent.wcdb.winq;

public enum ColumnType {
    Null, Integer, Float, Text, BLOB;

    String sqlName() {
        return this == Null ? "" : name().toUpperCase(java.util.Locale.ROOT);
    }
}
