/*
 * Maps GroupListEntity objects to and from a WCDB table keyed by the text column groupId, with
 * five more text columns and four integer columns. Each static Field names a column and carries an
 * index from 1 to 10. bindField and extractObject switch on that index to pick the object member,
 * so a field's number, its ColumnDef and both switch cases must stay in step. WCDB writes a row by
 * calling bindField once per field, and builds an object by calling extractObject with the fields
 * a query selected.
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

public class DBGroupListEntity implements TableBinding<GroupListEntity> {
    /**
     * Column definitions shared by every use of this binding, assigned once in the static block
     * after the Field constants exist.
     */
    private static final Binding baseBinding;

    /**
     * Created before the Field constants because each of them takes this instance as its owning
     * binding.
     */
    public static final DBGroupListEntity INSTANCE = new DBGroupListEntity();
    /**
     * The arguments are the column name, the owning binding, the index the switches use, and two
     * flags. The last flag is true only here, on the column that also gets the primary-key
     * constraint.
     */
    public static final Field<GroupListEntity> groupId = new Field<>("groupId", INSTANCE, 1, false, true);
    public static final Field<GroupListEntity> groupName = new Field<>("groupName", INSTANCE, 2, false, false);
    public static final Field<GroupListEntity> groupAvatar = new Field<>("groupAvatar", INSTANCE, 3, false, false);
    public static final Field<GroupListEntity> pinyin = new Field<>("pinyin", INSTANCE, 4, false, false);
    public static final Field<GroupListEntity> jianpin = new Field<>("jianpin", INSTANCE, 5, false, false);
    public static final Field<GroupListEntity> word = new Field<>("word", INSTANCE, 6, false, false);
    public static final Field<GroupListEntity> groupStatus = new Field<>("groupStatus", INSTANCE, 7, false, false);
    public static final Field<GroupListEntity> msgTop = new Field<>("msgTop", INSTANCE, 8, false, false);
    public static final Field<GroupListEntity> msgNoPromt = new Field<>("msgNoPromt", INSTANCE, 9, false, false);
    public static final Field<GroupListEntity> leaveGroupStatus = new Field<>("leaveGroupStatus", INSTANCE, 10, false, false);

    static {
        // Runs after the field initializers above, since Java runs static initializers in text
        // order; moved above them, each ColumnDef would receive a null Field.
        baseBinding = new Binding();
        ColumnDef groupIdDef = new ColumnDef(groupId, ColumnType.Text);
        // groupId is the only constrained column. A null groupId is bound as SQL NULL, and the NOT
        // NULL constraint then makes the database reject that row.
        groupIdDef.addConstraint(new ColumnConstraint().primaryKey());
        groupIdDef.addConstraint(new ColumnConstraint().notNull());
        baseBinding.addColumnDef(groupIdDef);
        baseBinding.addColumnDef(new ColumnDef(groupName, ColumnType.Text));
        baseBinding.addColumnDef(new ColumnDef(groupAvatar, ColumnType.Text));
        baseBinding.addColumnDef(new ColumnDef(pinyin, ColumnType.Text));
        baseBinding.addColumnDef(new ColumnDef(jianpin, ColumnType.Text));
        baseBinding.addColumnDef(new ColumnDef(word, ColumnType.Text));
        baseBinding.addColumnDef(new ColumnDef(groupStatus, ColumnType.Integer));
        baseBinding.addColumnDef(new ColumnDef(msgTop, ColumnType.Integer));
        baseBinding.addColumnDef(new ColumnDef(msgNoPromt, ColumnType.Integer));
        baseBinding.addColumnDef(new ColumnDef(leaveGroupStatus, ColumnType.Integer));
    }

    /**
     * Builds a fresh array in declaration order on each call, so a caller may change the returned
     * array without affecting later calls.
     */
    public static Field<GroupListEntity>[] allFields() {
        return new Field[] {
                groupId,
                groupName,
                groupAvatar,
                pinyin,
                jianpin,
                word,
                groupStatus,
                msgTop,
                msgNoPromt,
                leaveGroupStatus
        };
    }

    /**
     * Returns false for every object: no column here is generated on insert, and groupId must be
     * supplied by the caller.
     */
    @Override
    public boolean isAutoIncrement(@NotNull GroupListEntity object) {
        return false;
    }

    /**
     * Left empty, so the row id SQLite assigns on insert is not copied into the object.
     */
    @Override
    public void setLastInsertRowId(@NotNull GroupListEntity object, long rowId) {

    }

    @NotNull
    @Override
    public Field<GroupListEntity>[] allBindingFields() {
        return DBGroupListEntity.allFields();
    }

    @NotNull
    @Override
    public Binding baseBinding() {
        return baseBinding;
    }

    /**
     * Binds the member chosen by field.getIndex() to parameter position index of statement. Null
     * text members are bound as SQL NULL instead of being passed to bindText. The four integer
     * members have no null branch. An index outside 1 to 10 matches no case and binds nothing.
     */
    @Override
    public void bindField(@NotNull GroupListEntity object, @NotNull Field<GroupListEntity> field, int index, @NotNull PreparedStatement statement) {
        switch (field.getIndex()) {
            case 1: {
                if (object.groupId != null) {
                    statement.bindText(object.groupId, index);
                } else {
                    statement.bindNull(index);
                }
            } break;
            case 2: {
                if (object.groupName != null) {
                    statement.bindText(object.groupName, index);
                } else {
                    statement.bindNull(index);
                }
            } break;
            case 3: {
                if (object.groupAvatar != null) {
                    statement.bindText(object.groupAvatar, index);
                } else {
                    statement.bindNull(index);
                }
            } break;
            case 4: {
                if (object.pinyin != null) {
                    statement.bindText(object.pinyin, index);
                } else {
                    statement.bindNull(index);
                }
            } break;
            case 5: {
                if (object.jianpin != null) {
                    statement.bindText(object.jianpin, index);
                } else {
                    statement.bindNull(index);
                }
            } break;
            case 6: {
                if (object.word != null) {
                    statement.bindText(object.word, index);
                } else {
                    statement.bindNull(index);
                }
            } break;
            case 7: {
                statement.bindInteger(object.groupStatus, index);
            } break;
            case 8: {
                statement.bindInteger(object.msgTop, index);
            } break;
            case 9: {
                statement.bindInteger(object.msgNoPromt, index);
            } break;
            case 10: {
                statement.bindInteger(object.leaveGroupStatus, index);
            } break;
        }
    }

    @NotNull
    @Override
    public Class<GroupListEntity> bindingType() {
        return GroupListEntity.class;
    }

    @NotNull
    @Override
    public <R extends GroupListEntity> R extractObject(@NotNull Field<GroupListEntity>[] fields, @NotNull PreparedStatement statement, Class<R> tClass) throws ReflectiveOperationException {
        // R needs a no-argument constructor the caller can reach; otherwise newInstance throws a
        // ReflectiveOperationException subtype to the caller. Members not listed in fields keep
        // what that constructor set.
        @NotNull R object = tClass.newInstance();
        // This counts result columns by position in fields, not by field.getIndex(), so fields
        // must follow the statement's column order. For example, fields {word, groupId} reads
        // column 0 into word and column 1 into groupId.
        int index = 0;
        for (Field<GroupListEntity> field: fields) {
            switch (field.getIndex()) {
                case 1: {
                    // A NULL text column leaves the member at its constructed value instead of
                    // writing null over it.
                    if (statement.getType(index) != ColumnType.Null) {
                        object.groupId = statement.getText(index);
                    }
                } break;
                case 2: {
                    if (statement.getType(index) != ColumnType.Null) {
                        object.groupName = statement.getText(index);
                    }
                } break;
                case 3: {
                    if (statement.getType(index) != ColumnType.Null) {
                        object.groupAvatar = statement.getText(index);
                    }
                } break;
                case 4: {
                    if (statement.getType(index) != ColumnType.Null) {
                        object.pinyin = statement.getText(index);
                    }
                } break;
                case 5: {
                    if (statement.getType(index) != ColumnType.Null) {
                        object.jianpin = statement.getText(index);
                    }
                } break;
                case 6: {
                    if (statement.getType(index) != ColumnType.Null) {
                        object.word = statement.getText(index);
                    }
                } break;
                case 7: {
                    // Integer columns are read with getInt and no NULL check, so each listed
                    // integer member is overwritten.
                    object.groupStatus = statement.getInt(index);
                } break;
                case 8: {
                    object.msgTop = statement.getInt(index);
                } break;
                case 9: {
                    object.msgNoPromt = statement.getInt(index);
                } break;
                case 10: {
                    object.leaveGroupStatus = statement.getInt(index);
                } break;
            }
            // Advances for every field, even one whose index matches no case, so later fields stay
            // on their own columns.
            index++;
        }
        return object;
    }
}
