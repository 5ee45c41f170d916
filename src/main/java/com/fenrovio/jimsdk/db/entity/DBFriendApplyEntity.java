/*
 * Maps friend-application rows between a WCDB table and FriendApplyEntity objects with four
 * columns keyed by the text hashKey, in the same way as the contact binding. Field constants
 * numbered 1 to 4 drive both bindField, which writes one property into a statement parameter, and
 * extractObject, which reads result columns into a new object in the order of the given fields.
 * Every property, including the two integer ones, is null-checked in both directions. Absent
 * values are stored as SQL NULL, and NULL columns leave the property untouched.
 */
package com.fenrovio.jimsdk.db.entity;

import com.tencent.wcdb.core.PreparedStatement;
import com.tencent.wcdb.orm.Binding;
import com.tencent.wcdb.orm.Field;
import com.tencent.wcdb.orm.TableBinding;
import com.tencent.wcdb.winq.ColumnConstraint;
import com.tencent.wcdb.winq.ColumnDef;
import com.tencent.wcdb.winq.ColumnType;

/**
 * The single INSTANCE must come before the Field constants so they are built with it, and the
 * static block must come after them.
 */
public class DBFriendApplyEntity implements TableBinding<FriendApplyEntity> {

    private static final Binding baseBinding = new Binding();

    public static final DBFriendApplyEntity INSTANCE = new DBFriendApplyEntity();

    /**
     * hashKey is the only field with the last flag set and the only column given primary-key and
     * not-null constraints. The numbers 1 to 4 must stay unique and match the case labels below.
     */
    public static final Field<FriendApplyEntity> hashKey = new Field<FriendApplyEntity>("hashKey", INSTANCE, 1, false, true);
    public static final Field<FriendApplyEntity> beStatus = new Field<FriendApplyEntity>("beStatus", INSTANCE, 2, false, false);
    public static final Field<FriendApplyEntity> latestUpdateTime = new Field<FriendApplyEntity>("latestUpdateTime", INSTANCE, 3, false, false);
    public static final Field<FriendApplyEntity> isRead = new Field<FriendApplyEntity>("isRead", INSTANCE, 4, false, false);


    static {
        ColumnDef columnDef = new ColumnDef(hashKey, ColumnType.Text);
        columnDef.addConstraint(new ColumnConstraint().primaryKey());
        columnDef.addConstraint(new ColumnConstraint().notNull());
        baseBinding.addColumnDef(columnDef);
        baseBinding.addColumnDef(new ColumnDef(beStatus, ColumnType.Integer));
        // latestUpdateTime is stored as Text and is bound and read as a string, not as a number.
        baseBinding.addColumnDef(new ColumnDef(latestUpdateTime, ColumnType.Text));
        baseBinding.addColumnDef(new ColumnDef(isRead, ColumnType.Integer));

    }


    /**
     * Returns a fresh array of the four fields in number order, with the same contents as
     * allBindingFields.
     */
    public static Field<FriendApplyEntity>[] allFields() {
        return new Field[]{hashKey, beStatus, latestUpdateTime, isRead};
    }

    @Override
    public Field<FriendApplyEntity>[] allBindingFields() {
        return new Field[]{hashKey, beStatus, latestUpdateTime, isRead};
    }

    @Override
    public Binding baseBinding() {
        return baseBinding;
    }

    @Override
    public void bindField(FriendApplyEntity entity, Field<FriendApplyEntity> field, int index, PreparedStatement preparedStatement) {
        switch (field.getIndex()) {
            case 1:
                if (entity.hashKey != null) {
                    preparedStatement.bindText(entity.hashKey, index);
                } else {
                    preparedStatement.bindNull(index);
                }
                break;
            case 2:
                // beStatus and isRead are compared with null, so they are reference types, and a
                // null value is written as SQL NULL instead of being unboxed.
                if (entity.beStatus != null) {
                    preparedStatement.bindInteger(entity.beStatus, index);
                } else {
                    preparedStatement.bindNull(index);
                }
                break;
            case 3:
                if (entity.latestUpdateTime != null) {
                    preparedStatement.bindText(entity.latestUpdateTime, index);
                } else {
                    preparedStatement.bindNull(index);
                }
                break;
            case 4:
                if (entity.isRead != null) {
                    preparedStatement.bindInteger(entity.isRead, index);
                } else {
                    preparedStatement.bindNull(index);
                }
                break;


        }
    }

    @Override
    public Class<FriendApplyEntity> bindingType() {
        return FriendApplyEntity.class;
    }

    @Override
    public <R extends FriendApplyEntity> R extractObject(Field<FriendApplyEntity>[] fields, PreparedStatement statement, Class<R> cls) throws ReflectiveOperationException {

        // index is the zero-based result column and moves once per field. For fields {isRead,
        // hashKey}, isRead comes from column 0 and hashKey from column 1. cls needs an accessible
        // no-argument constructor.
        R obj = cls.newInstance();
        int index = 0;
        for (Field<FriendApplyEntity> field : fields) {
            switch (field.getIndex()) {
                case 1:
                    if (statement.getType(index) != ColumnType.Null) {
                        obj.hashKey = statement.getText(index);
                    }
                    break;
                case 2:
                    // Integer columns are checked for NULL here too, so a NULL beStatus or isRead
                    // leaves the property as the constructor set it.
                    if (statement.getType(index) != ColumnType.Null) {
                        obj.beStatus = statement.getInt(index);
                    }
                    break;
                case 3:
                    if (statement.getType(index) != ColumnType.Null) {
                        obj.latestUpdateTime = statement.getText(index);
                    }
                    break;
                case 4:
                    if (statement.getType(index) != ColumnType.Null) {
                        obj.isRead = statement.getInt(index);
                    }
                    break;
            }
            // Moves to the next column even when no case matched, which keeps the following fields
            // aligned.
            ++index;
        }
        return obj;
    }

    /**
     * Always false because the key is the text hashKey taken from the entity, so no row id is
     * written back and setLastInsertRowId does nothing.
     */
    @Override
    public boolean isAutoIncrement(FriendApplyEntity entity) {
        return false;
    }

    @Override
    public void setLastInsertRowId(FriendApplyEntity entity, long id) {

    }
}
