// Stand-in for WCDB 2 (com.tencent.wcdb, native, not served): the members the app calls, over android.database.sqlite.
package com.tencent.wcdb.orm;

import com.tencent.wcdb.winq.Column;

/**
 * A column of a bound class; the index tells the binding's switch which member it is.
 */
public class Field<T> extends Column {
    private final int index;

    public Field(String name, TableBinding<T> binding, int index, boolean autoIncrement, boolean primaryKey) {
        super(name);
        this.index = index;
    }

    public int getIndex() {
        return index;
    }
}
