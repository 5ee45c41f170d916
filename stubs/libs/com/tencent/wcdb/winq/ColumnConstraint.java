// Stand-in for WCDB 2 (com.tencent.wcdb, native, not served): the members the app calls, over android.database.sqlite.
package com.tencent.wcdb.winq;

public class ColumnConstraint {
    private String sql = "";

    public ColumnConstraint primaryKey() {
        sql = "PRIMARY KEY";
        return this;
    }

    public ColumnConstraint notNull() {
        sql = "NOT NULL";
        return this;
    }

    public String getDescription() {
        return sql;
    }
}
