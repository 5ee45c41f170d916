// Stand-in for WCDB 2 (com.tencent.wcdb, native, not served): the members the app calls, over android.database.sqlite.
package com.tencent.wcdb.winq;

import java.util.ArrayList;
import java.util.List;

public class ColumnDef {
    private final Column column;
    private final ColumnType type;
    private final List<ColumnConstraint> constraints = new ArrayList<>();

    public ColumnDef(Column column, ColumnType type) {
        this.column = column;
        this.type = type;
    }

    public ColumnDef addConstraint(ColumnConstraint constraint) {
        constraints.add(constraint);
        return this;
    }

    public Column getColumn() {
        return column;
    }

    /**
     * "name TYPE constraints" for CREATE TABLE / ALTER TABLE ADD COLUMN.
     */
    public String getDescription() {
        StringBuilder sql = new StringBuilder(column.quoted()).append(' ').append(type.sqlName());
        for (ColumnConstraint constraint : constraints) {
            sql.append(' ').append(constraint.getDescription());
        }
        return sql.toString().trim();
    }
}
