// Stand-in for WCDB 2 (com.tencent.wcdb, native, not served): the members the app calls, over android.database.sqlite.
package com.tencent.wcdb.winq;

/**
 * PRAGMA name = value.
 */
public class StatementPragma extends Statement {
    private Pragma pragma;
    private Object value;

    /** the pragma */
    public StatementPragma pragma(Pragma pragma) {
        this.pragma = pragma;
        return this;
    }

    /** its value */
    public StatementPragma toValue(Object value) {
        this.value = value;
        return this;
    }

    @Override
    public String getDescription() {
        return "PRAGMA " + pragma.getName() + (value == null ? "" : " = " + value);
    }
}
