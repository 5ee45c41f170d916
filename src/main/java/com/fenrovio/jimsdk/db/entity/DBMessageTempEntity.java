/*
 * Maps MessageTempEntity objects to a two-column WCDB table: chatId, and fp, which is the text
 * primary key. WCDB calls bindField once per column when writing, and extractObject with the
 * selected fields when reading. Both dispatch on the Field index: 1 for chatId and 2 for fp.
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

public class DBMessageTempEntity implements TableBinding<MessageTempEntity> {
    private static final Binding baseBinding;

    /**
     * Must be created before the Field constants, which pass it as their owning binding.
     */
    public static final DBMessageTempEntity INSTANCE = new DBMessageTempEntity();
    public static final Field<MessageTempEntity> chatId = new Field<>("chatId", INSTANCE, 1, false, false);
    /**
     * fp is declared after chatId yet is the key. Its last flag is true, and the static block
     * gives it the primary-key and NOT NULL constraints.
     */
    public static final Field<MessageTempEntity> fp = new Field<>("fp", INSTANCE, 2, false, true);

    static {
        baseBinding = new Binding();
        // Columns are added in Field index order, chatId then fp, which matches allFields.
        baseBinding.addColumnDef(new ColumnDef(chatId, ColumnType.Text));
        ColumnDef fpDef = new ColumnDef(fp, ColumnType.Text);
        fpDef.addConstraint(new ColumnConstraint().primaryKey());
        fpDef.addConstraint(new ColumnConstraint().notNull());
        baseBinding.addColumnDef(fpDef);
    }

    public static Field<MessageTempEntity>[] allFields() {
        return new Field[] {
                chatId,
                fp
        };
    }

    @Override
    public boolean isAutoIncrement(@NotNull MessageTempEntity object) {
        return false;
    }

    /**
     * Empty because fp, a text key, is set by the caller; the inserted row id is not stored back.
     */
    @Override
    public void setLastInsertRowId(@NotNull MessageTempEntity object, long rowId) {

    }

    @NotNull
    @Override
    public Field<MessageTempEntity>[] allBindingFields() {
        return DBMessageTempEntity.allFields();
    }

    @NotNull
    @Override
    public Binding baseBinding() {
        return baseBinding;
    }

    /**
     * A null chatId or fp is bound as SQL NULL. For fp, the NOT NULL constraint then makes the
     * write fail. An index other than 1 or 2 binds nothing.
     */
    @Override
    public void bindField(@NotNull MessageTempEntity object, @NotNull Field<MessageTempEntity> field, int index, @NotNull PreparedStatement statement) {
        switch (field.getIndex()) {
            case 1: {
                if (object.chatId != null) {
                    statement.bindText(object.chatId, index);
                } else {
                    statement.bindNull(index);
                }
            } break;
            case 2: {
                if (object.fp != null) {
                    statement.bindText(object.fp, index);
                } else {
                    statement.bindNull(index);
                }
            } break;
        }
    }

    @NotNull
    @Override
    public Class<MessageTempEntity> bindingType() {
        return MessageTempEntity.class;
    }

    @NotNull
    @Override
    public <R extends MessageTempEntity> R extractObject(@NotNull Field<MessageTempEntity>[] fields, @NotNull PreparedStatement statement, Class<R> tClass) throws ReflectiveOperationException {
        // R needs a reachable no-argument constructor; failures surface as
        // ReflectiveOperationException. A NULL column leaves its member as that constructor set
        // it.
        @NotNull R object = tClass.newInstance();
        // Follows the position in fields, not the Field index, so fields must match the selected
        // column order. For example, with {fp} alone, column 0 is read into fp.
        int index = 0;
        for (Field<MessageTempEntity> field: fields) {
            switch (field.getIndex()) {
                case 1: {
                    if (statement.getType(index) != ColumnType.Null) {
                        object.chatId = statement.getText(index);
                    }
                } break;
                case 2: {
                    if (statement.getType(index) != ColumnType.Null) {
                        object.fp = statement.getText(index);
                    }
                } break;
            }
            index++;
        }
        return object;
    }
}
