// Stand-in for WCDB 2 (com.tencent.wcdb, native, not served): the members the app calls, over android.database.sqlite.
package com.tencent.wcdb.winq;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * A column by name, and the conditions on it the app builds.
 */
public class Column {
    private final String name;

    public Column(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    /** = text */
    public Expression eq(String value) {
        return Expression.of(quoted() + " = ?", value);
    }

    /** = number */
    public Expression eq(long value) {
        return Expression.of(quoted() + " = ?", value);
    }

    /** != text */
    public Expression notEq(String value) {
        return Expression.of(quoted() + " != ?", value);
    }

    /** != number */
    public Expression notEq(long value) {
        return Expression.of(quoted() + " != ?", value);
    }

    /** LIKE pattern */
    public Expression like(String pattern) {
        return Expression.of(quoted() + " LIKE ?", pattern);
    }

    /** IN (values) */
    public Expression in(Collection<?> values) {
        if (values.isEmpty()) {
            return Expression.of("0");
        }
        StringBuilder sql = new StringBuilder(quoted()).append(" IN (");
        List<Object> args = new ArrayList<>();
        for (Object value : values) {
            sql.append(args.isEmpty() ? "?" : ", ?");
            args.add(value);
        }
        return new Expression(sql.append(")").toString(), args);
    }

    /** IS NULL */
    public Expression isNull() {
        return Expression.of(quoted() + " IS NULL");
    }

    /** ORDER BY term */
    public OrderingTerm order(Order order) {
        return new OrderingTerm(quoted() + (order == Order.Desc ? " DESC" : " ASC"));
    }

    public String quoted() {
        return "\"" + name + "\"";
    }
}
