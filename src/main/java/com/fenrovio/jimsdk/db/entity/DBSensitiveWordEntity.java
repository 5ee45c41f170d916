/*
 * Maps SensitiveWordEntity objects to a WCDB table keyed by the integer column id, with three more
 * integer columns and three text columns. Each Field carries an index from 1 to 7. bindField and
 * extractObject switch on it, and the static block defines the matching columns. Adding a column
 * therefore means a new Field, a ColumnDef and a case in both switches.
 */
package com.fenrovio.jimsdk.db.entity;

import com.tencent.wcdb.core.PreparedStatement;
import com.tencent.wcdb.orm.Binding;
import com.tencent.wcdb.orm.Field;
import com.tencent.wcdb.orm.TableBinding;
import com.tencent.wcdb.winq.ColumnConstraint;
import com.tencent.wcdb.winq.ColumnDef;
import com.tencent.wcdb.winq.ColumnType;

import org.jetbrains.annotations.NotNull;

public class DBSensitiveWordEntity implements TableBinding<SensitiveWordEntity> {
    private static final Binding baseBinding;

    /**
     * Built first because each Field constant passes it as the owning binding; the static block
     * runs after all of them.
     */
    public static final DBSensitiveWordEntity INSTANCE = new DBSensitiveWordEntity();
    /**
     * id has the last flag set, on the same column the static block marks primary key and NOT
     * NULL. isAutoIncrement returns false and bindLong always binds the object's value, so the
     * stored id is whatever the object holds.
     */
    public static final Field<SensitiveWordEntity> id = new Field<>("id", INSTANCE, 1, false, true);
    public static final Field<SensitiveWordEntity> filterType = new Field<>("filterType", INSTANCE, 2, false, false);
    public static final Field<SensitiveWordEntity> sceneType = new Field<>("sceneType", INSTANCE, 3, false, false);
    public static final Field<SensitiveWordEntity> status = new Field<>("status", INSTANCE, 4, false, false);
    /**
     * updateTime is stored as text, so SQL ordering on it follows text comparison, not numeric
     * comparison.
     */
    public static final Field<SensitiveWordEntity> updateTime = new Field<>("updateTime", INSTANCE, 5, false, false);
    public static final Field<SensitiveWordEntity> wordText = new Field<>("wordText", INSTANCE, 6, false, false);
    public static final Field<SensitiveWordEntity> server = new Field<>("server", INSTANCE, 7, false, false);

    static {
        baseBinding = new Binding();
        // The key is an Integer column written with bindLong and read with getLong, while the
        // other integer columns use bindInteger and getInt; keep each pair matched.
        ColumnDef idDef = new ColumnDef(id, ColumnType.Integer);
        idDef.addConstraint(new ColumnConstraint().primaryKey());
        idDef.addConstraint(new ColumnConstraint().notNull());
        baseBinding.addColumnDef(idDef);
        baseBinding.addColumnDef(new ColumnDef(filterType, ColumnType.Integer));
        baseBinding.addColumnDef(new ColumnDef(sceneType, ColumnType.Integer));
        baseBinding.addColumnDef(new ColumnDef(status, ColumnType.Integer));
        baseBinding.addColumnDef(new ColumnDef(updateTime, ColumnType.Text));
        baseBinding.addColumnDef(new ColumnDef(wordText, ColumnType.Text));
        baseBinding.addColumnDef(new ColumnDef(server, ColumnType.Text));
    }

    public static Field<SensitiveWordEntity>[] allFields() {
        return new Field[] {
                id,
                filterType,
                sceneType,
                status,
                updateTime,
                wordText,
                server
        };
    }

    /**
     * Returns false for every object: the id comes from the object rather than being assigned on
     * insert.
     */
    @Override
    public boolean isAutoIncrement(@NotNull SensitiveWordEntity object) {
        return false;
    }

    /**
     * Empty, so the row id from an insert is never written back into id.
     */
    @Override
    public void setLastInsertRowId(@NotNull SensitiveWordEntity object, long rowId) {

    }

    @NotNull
    @Override
    public Field<SensitiveWordEntity>[] allBindingFields() {
        return DBSensitiveWordEntity.allFields();
    }

    @NotNull
    @Override
    public Binding baseBinding() {
        return baseBinding;
    }

    /**
     * Binds the member chosen by field.getIndex() at parameter position index. Numeric members 1
     * to 4 are bound without a null branch, while text members 5 to 7 bind SQL NULL when null. An
     * unknown index binds nothing.
     */
    @Override
    public void bindField(@NotNull SensitiveWordEntity object, @NotNull Field<SensitiveWordEntity> field, int index, @NotNull PreparedStatement statement) {
        switch (field.getIndex()) {
            case 1: {
                statement.bindLong(object.id, index);
            } break;
            case 2: {
                statement.bindInteger(object.filterType, index);
            } break;
            case 3: {
                statement.bindInteger(object.sceneType, index);
            } break;
            case 4: {
                statement.bindInteger(object.status, index);
            } break;
            case 5: {
                if (object.updateTime != null) {
                    statement.bindText(object.updateTime, index);
                } else {
                    statement.bindNull(index);
                }
            } break;
            case 6: {
                if (object.wordText != null) {
                    statement.bindText(object.wordText, index);
                } else {
                    statement.bindNull(index);
                }
            } break;
            case 7: {
                if (object.server != null) {
                    statement.bindText(object.server, index);
                } else {
                    statement.bindNull(index);
                }
            } break;
        }
    }

    @NotNull
    @Override
    public Class<SensitiveWordEntity> bindingType() {
        return SensitiveWordEntity.class;
    }

    @NotNull
    @Override
    public <R extends SensitiveWordEntity> R extractObject(@NotNull Field<SensitiveWordEntity>[] fields, @NotNull PreparedStatement statement, Class<R> tClass) throws ReflectiveOperationException {
        // Needs a reachable no-argument constructor on R; a failure reaches the caller as
        // ReflectiveOperationException. Unlisted members keep their constructed values.
        @NotNull R object = tClass.newInstance();
        // Counts columns by position in fields, not by Field index. For example, fields {wordText,
        // id} reads column 0 into wordText and column 1 into id.
        int index = 0;
        for (Field<SensitiveWordEntity> field: fields) {
            switch (field.getIndex()) {
                case 1: {
                    // Numeric columns are read with no NULL check, so every listed numeric member
                    // is overwritten.
                    object.id = statement.getLong(index);
                } break;
                case 2: {
                    object.filterType = statement.getInt(index);
                } break;
                case 3: {
                    object.sceneType = statement.getInt(index);
                } break;
                case 4: {
                    object.status = statement.getInt(index);
                } break;
                case 5: {
                    // A NULL text column keeps the value from construction instead of setting
                    // null.
                    if (statement.getType(index) != ColumnType.Null) {
                        object.updateTime = statement.getText(index);
                    }
                } break;
                case 6: {
                    if (statement.getType(index) != ColumnType.Null) {
                        object.wordText = statement.getText(index);
                    }
                } break;
                case 7: {
                    if (statement.getType(index) != ColumnType.Null) {
                        object.server = statement.getText(index);
                    }
                } break;
            }
            // Incremented for every entry, so an unmatched field still consumes its column.
            index++;
        }
        return object;
    }
}
