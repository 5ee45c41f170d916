/*
 * Maps SubsetEntity objects to a WCDB table keyed by the text column ugUuid, with two more text
 * columns and three integer ones. Field indexes 1 to 6 drive both methods. bindField writes one
 * member into a statement parameter. extractObject fills a new object from the result columns, in
 * the order of the fields array.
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

public class DBSubsetEntity implements TableBinding<SubsetEntity> {
    private static final Binding baseBinding;

    /**
     * Must come before the Field constants, each of which names it as its owning binding.
     */
    public static final DBSubsetEntity INSTANCE = new DBSubsetEntity();
    /**
     * Only ugUuid has the last flag set, matching the primary-key and NOT NULL constraints added
     * to it below.
     */
    public static final Field<SubsetEntity> ugUuid = new Field<>("ugUuid", INSTANCE, 1, false, true);
    public static final Field<SubsetEntity> ugName = new Field<>("ugName", INSTANCE, 2, false, false);
    public static final Field<SubsetEntity> ugUpdateDateTime = new Field<>("ugUpdateDateTime", INSTANCE, 3, false, false);
    public static final Field<SubsetEntity> ugOrder = new Field<>("ugOrder", INSTANCE, 4, false, false);
    public static final Field<SubsetEntity> ugType = new Field<>("ugType", INSTANCE, 5, false, false);
    public static final Field<SubsetEntity> delFlag = new Field<>("delFlag", INSTANCE, 6, false, false);

    static {
        // Runs after the Field initializers because Java runs static initializers in text order;
        // each ColumnDef needs its Field to be non-null.
        baseBinding = new Binding();
        ColumnDef ugUuidDef = new ColumnDef(ugUuid, ColumnType.Text);
        ugUuidDef.addConstraint(new ColumnConstraint().primaryKey());
        ugUuidDef.addConstraint(new ColumnConstraint().notNull());
        baseBinding.addColumnDef(ugUuidDef);
        baseBinding.addColumnDef(new ColumnDef(ugName, ColumnType.Text));
        baseBinding.addColumnDef(new ColumnDef(ugUpdateDateTime, ColumnType.Text));
        // All three number columns are declared Integer; only the Java bind and read calls differ
        // between them.
        baseBinding.addColumnDef(new ColumnDef(ugOrder, ColumnType.Integer));
        baseBinding.addColumnDef(new ColumnDef(ugType, ColumnType.Integer));
        baseBinding.addColumnDef(new ColumnDef(delFlag, ColumnType.Integer));
    }

    public static Field<SubsetEntity>[] allFields() {
        return new Field[] {
                ugUuid,
                ugName,
                ugUpdateDateTime,
                ugOrder,
                ugType,
                delFlag
        };
    }

    /**
     * Returns false for every object, so ugUuid must come from the caller.
     */
    @Override
    public boolean isAutoIncrement(@NotNull SubsetEntity object) {
        return false;
    }

    /**
     * Empty: with a text key there is no generated value to copy back.
     */
    @Override
    public void setLastInsertRowId(@NotNull SubsetEntity object, long rowId) {

    }

    @NotNull
    @Override
    public Field<SubsetEntity>[] allBindingFields() {
        return DBSubsetEntity.allFields();
    }

    @NotNull
    @Override
    public Binding baseBinding() {
        return baseBinding;
    }

    @Override
    public void bindField(@NotNull SubsetEntity object, @NotNull Field<SubsetEntity> field, int index, @NotNull PreparedStatement statement) {
        // The member is chosen by field.getIndex() and written at parameter position index. Null
        // text members are bound as SQL NULL, and an index outside 1 to 6 binds nothing.
        switch (field.getIndex()) {
            case 1: {
                if (object.ugUuid != null) {
                    statement.bindText(object.ugUuid, index);
                } else {
                    statement.bindNull(index);
                }
            } break;
            case 2: {
                if (object.ugName != null) {
                    statement.bindText(object.ugName, index);
                } else {
                    statement.bindNull(index);
                }
            } break;
            case 3: {
                if (object.ugUpdateDateTime != null) {
                    statement.bindText(object.ugUpdateDateTime, index);
                } else {
                    statement.bindNull(index);
                }
            } break;
            case 4: {
                // ugOrder goes through bindLong and getLong, while ugType and delFlag use bindInteger and getInt.
                // Keep the bind and read calls paired.
                statement.bindLong(object.ugOrder, index);
            } break;
            case 5: {
                statement.bindInteger(object.ugType, index);
            } break;
            case 6: {
                statement.bindInteger(object.delFlag, index);
            } break;
        }
    }

    @NotNull
    @Override
    public Class<SubsetEntity> bindingType() {
        return SubsetEntity.class;
    }

    @NotNull
    @Override
    public <R extends SubsetEntity> R extractObject(@NotNull Field<SubsetEntity>[] fields, @NotNull PreparedStatement statement, Class<R> tClass) throws ReflectiveOperationException {
        // R needs a reachable no-argument constructor; otherwise a ReflectiveOperationException
        // goes to the caller. Members not in fields keep their constructed values.
        @NotNull R object = tClass.newInstance();
        // The column position comes from this counter, not from the Field index. For example,
        // fields {ugOrder, ugUuid} puts column 0 into ugOrder and column 1 into ugUuid.
        int index = 0;
        for (Field<SubsetEntity> field: fields) {
            switch (field.getIndex()) {
                case 1: {
                    // A NULL text column leaves the member as constructed rather than setting it
                    // to null.
                    if (statement.getType(index) != ColumnType.Null) {
                        object.ugUuid = statement.getText(index);
                    }
                } break;
                case 2: {
                    if (statement.getType(index) != ColumnType.Null) {
                        object.ugName = statement.getText(index);
                    }
                } break;
                case 3: {
                    if (statement.getType(index) != ColumnType.Null) {
                        object.ugUpdateDateTime = statement.getText(index);
                    }
                } break;
                case 4: {
                    // Numeric columns have no NULL check, so each one listed is overwritten by the
                    // read.
                    object.ugOrder = statement.getLong(index);
                } break;
                case 5: {
                    object.ugType = statement.getInt(index);
                } break;
                case 6: {
                    object.delFlag = statement.getInt(index);
                } break;
            }
            // Advances even when a Field index matches no case, keeping later fields on their own
            // columns.
            index++;
        }
        return object;
    }
}
