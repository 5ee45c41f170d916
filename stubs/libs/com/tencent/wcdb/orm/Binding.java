// Stand-in for WCDB 2 (com.tencent.wcdb, native, not served): the members the app calls, over android.database.sqlite.
package com.tencent.wcdb.orm;

import com.tencent.wcdb.winq.ColumnDef;

import java.util.ArrayList;
import java.util.List;

/**
 * The column definitions of a table.
 */
public class Binding {
    private final List<ColumnDef> columnDefs = new ArrayList<>();

    public Binding addColumnDef(ColumnDef columnDef) {
        columnDefs.add(columnDef);
        return this;
    }

    public List<ColumnDef> getColumnDefs() {
        return columnDefs;
    }
}
