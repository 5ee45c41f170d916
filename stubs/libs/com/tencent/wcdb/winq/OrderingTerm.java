// Stand-in for WCDB 2 (com.tencent.wcdb, native, not served): the members the app calls, over android.database.sqlite.
package com.tencent.wcdb.winq;

/**
 * "column ASC|DESC" for ORDER BY.
 */
public class OrderingTerm {
    private final String sql;

    OrderingTerm(String sql) {
        this.sql = sql;
    }

    public String getDescription() {
        return sql;
    }
}
