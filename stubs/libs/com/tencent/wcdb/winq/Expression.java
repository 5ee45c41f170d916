// Stand-in for WCDB 2 (com.tencent.wcdb, native, not served): the members the app calls, over android.database.sqlite.
package com.tencent.wcdb.winq;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A WHERE condition: SQL with ? placeholders and their values, in order.
 */
public class Expression {
    private final String sql;
    private final List<Object> args;

    Expression(String sql, List<Object> args) {
        this.sql = sql;
        this.args = args;
    }

    static Expression of(String sql, Object... args) {
        List<Object> list = new ArrayList<>();
        Collections.addAll(list, args);
        return new Expression(sql, list);
    }

    public String getDescription() {
        return sql;
    }

    public List<Object> getArguments() {
        return args;
    }

    public Expression and(Expression other) {
        return combine("AND", other);
    }

    public Expression or(Expression other) {
        return combine("OR", other);
    }

    private Expression combine(String operator, Expression other) {
        List<Object> all = new ArrayList<>(args);
        all.addAll(other.args);
        return new Expression("(" + sql + ") " + operator + " (" + other.sql + ")", all);
    }
}
