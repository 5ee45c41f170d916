// Stand-in for WCDB 2 (com.tencent.wcdb, native, not served): the members the app calls, over android.database.sqlite.
package com.tencent.wcdb.base;

/**
 * One value of a row update (Table.updateRow).
 */
public class Value {
    private final Object value;

    public Value(Object value) {
        this.value = value;
    }

    public Object getValue() {
        return value;
    }
}
