// Stand-in for WCDB 2 (com.tencent.wcdb, native, not served): the members the app calls, over android.database.sqlite.
package com.tencent.wcdb.core;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.tencent.wcdb.base.Value;
import com.tencent.wcdb.orm.Field;
import com.tencent.wcdb.orm.TableBinding;
import com.tencent.wcdb.winq.Column;
import com.tencent.wcdb.winq.Expression;
import com.tencent.wcdb.winq.OrderingTerm;

import java.util.ArrayList;
import java.util.List;

/**
 * The object operations on one table, as SQL with bound values.
 */
public class Table<T> {
    private final Database database;
    private final String name;
    private final TableBinding<T> binding;

    Table(Database database, String name, TableBinding<T> binding) {
        this.database = database;
        this.name = name;
        this.binding = binding;
    }

    private String table() {
        return "\"" + name + "\"";
    }

    public void insertOrReplaceObject(T object) {
        try {
            insertOrReplace(database.db(), object);
        } catch (RuntimeException e) {
            throw Database.traced(e);
        }
    }

    /** In one transaction. */
    public void insertOrReplaceObjects(List<T> objects) {
        SQLiteDatabase db = database.db();
        try {
            db.beginTransaction();
            try {
                for (T object : objects) {
                    insertOrReplace(db, object);
                }
                db.setTransactionSuccessful();
            } finally {
                db.endTransaction();
            }
        } catch (RuntimeException e) {
            throw Database.traced(e);
        }
    }

    private void insertOrReplace(SQLiteDatabase db, T object) {
        Field<T>[] fields = binding.allBindingFields();
        StringBuilder columns = new StringBuilder();
        StringBuilder marks = new StringBuilder();
        PreparedStatement values = new PreparedStatement(null);
        for (int i = 0; i < fields.length; i++) {
            columns.append(i == 0 ? "" : ", ").append(fields[i].quoted());
            marks.append(i == 0 ? "?" : ", ?");
            binding.bindField(object, fields[i], i + 1, values);
        }
        try (SQLiteStatement statement = db.compileStatement("INSERT OR REPLACE INTO " + table() + " (" + columns + ") VALUES (" + marks + ")")) {
            Object[] args = values.boundValues();
            for (int i = 0; i < fields.length; i++) {
                bind(statement, i + 1, i < args.length ? args[i] : null);
            }
            long rowId = statement.executeInsert();
            if (binding.isAutoIncrement(object)) {
                binding.setLastInsertRowId(object, rowId);
            }
        }
    }

    private static void bind(SQLiteStatement statement, int index, Object value) {
        if (value == null) {
            statement.bindNull(index);
        } else if (value instanceof Number) {
            // Any Number is bound through longValue in this stub, so a Float or Double value
            // written by an insert loses its fraction, unlike WCDB, which can bind a double as
            // REAL.
            statement.bindLong(index, ((Number) value).longValue());
        } else if (value instanceof byte[]) {
            statement.bindBlob(index, (byte[]) value);
        } else {
            statement.bindString(index, String.valueOf(value));
        }
    }

    public T getFirstObject(Expression condition) {
        List<T> objects = select(condition, null, " LIMIT 1");
        return objects.isEmpty() ? null : objects.get(0);
    }

    public List<T> getAllObjects(Expression condition) {
        return select(condition, null, "");
    }

    public List<T> getAllObjects() {
        return select(null, null, "");
    }

    public List<T> getAllObjects(OrderingTerm order) {
        return select(null, order, "");
    }

    private List<T> select(Expression condition, OrderingTerm order, String limit) {
        Field<T>[] fields = binding.allBindingFields();
        StringBuilder sql = new StringBuilder("SELECT ");
        for (int i = 0; i < fields.length; i++) {
            sql.append(i == 0 ? "" : ", ").append(fields[i].quoted());
        }
        sql.append(" FROM ").append(table());
        String[] args = null;
        if (condition != null) {
            sql.append(" WHERE ").append(condition.getDescription());
            // This stub passes condition values to SQLite as strings, while WCDB keeps each
            // value's own type, so a column with neither numeric nor text affinity may not match a
            // number here.
            args = textArguments(condition.getArguments());
        }
        if (order != null) {
            sql.append(" ORDER BY ").append(order.getDescription());
        }
        sql.append(limit);
        List<T> objects = new ArrayList<>();
        try (Cursor cursor = database.db().rawQuery(sql.toString(), args)) {
            PreparedStatement row = new PreparedStatement(cursor);
            while (cursor.moveToNext()) {
                objects.add(binding.extractObject(fields, row, binding.bindingType()));
            }
        } catch (ReflectiveOperationException e) {
            throw Database.traced(new IllegalStateException(e));
        } catch (RuntimeException e) {
            throw Database.traced(e);
        }
        return objects;
    }

    /**
     * Query arguments go to SQLite as text; comparing them with INTEGER columns applies numeric
     * affinity, so numbers still match.
     */
    private static String[] textArguments(List<Object> values) {
        String[] args = new String[values.size()];
        for (int i = 0; i < args.length; i++) {
            Object value = values.get(i);
            args[i] = value instanceof Boolean ? (((Boolean) value) ? "1" : "0") : String.valueOf(value);
        }
        return args;
    }

    public void deleteObjects() {
        execute("DELETE FROM " + table(), new Object[0]);
    }

    public void deleteObjects(Expression condition) {
        execute("DELETE FROM " + table() + " WHERE " + condition.getDescription(), condition.getArguments().toArray());
    }

    public void updateValue(int value, Field<T> field, Expression condition) {
        update(new Object[]{value}, new Column[]{field}, condition);
    }

    public void updateValue(long value, Field<T> field, Expression condition) {
        update(new Object[]{value}, new Column[]{field}, condition);
    }

    public void updateValue(String value, Field<T> field, Expression condition) {
        update(new Object[]{value}, new Column[]{field}, condition);
    }

    public void updateRow(Value[] values, Column[] columns, Expression condition) {
        Object[] plain = new Object[values.length];
        for (int i = 0; i < values.length; i++) {
            plain[i] = values[i].getValue();
        }
        update(plain, columns, condition);
    }

    private void update(Object[] values, Column[] columns, Expression condition) {
        StringBuilder sql = new StringBuilder("UPDATE ").append(table()).append(" SET ");
        for (int i = 0; i < columns.length; i++) {
            sql.append(i == 0 ? "" : ", ").append(columns[i].quoted()).append(" = ?");
        }
        sql.append(" WHERE ").append(condition.getDescription());
        List<Object> args = new ArrayList<>();
        for (Object value : values) {
            args.add(value);
        }
        args.addAll(condition.getArguments());
        execute(sql.toString(), args.toArray());
    }

    private void execute(String sql, Object[] args) {
        try {
            database.db().execSQL(sql, args);
        } catch (RuntimeException e) {
            throw Database.traced(e);
        }
    }
}
