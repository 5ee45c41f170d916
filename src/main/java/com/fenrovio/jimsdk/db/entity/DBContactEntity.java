/*
 * Maps contact rows between a WCDB table and ContactEntity objects through WCDB's TableBinding
 * interface. Each of the 26 columns is a Field constant with a fixed number from 1 to 26. The
 * static block turns those constants into column definitions on one shared Binding and gives
 * friendUserUID a primary-key and not-null constraint. To write, WCDB calls bindField once per
 * column, and the switch on the field number copies the matching entity property into the
 * statement. To read, extractObject walks the requested fields in order and copies each result
 * column into a newly created object, so every field number, case label and column type must stay
 * in step.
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
 * Keeps no per-instance state; all tables are static, so the single INSTANCE serves every table
 * operation.
 */
public class DBContactEntity implements TableBinding<ContactEntity> {

    /**
     * Column definitions for the table, filled once in the static block and returned unchanged by
     * baseBinding().
     */
    private static final Binding baseBinding = new Binding();

    /**
     * Must stay above the Field constants, because static initializers run in textual order and
     * each Field is built with INSTANCE; placed after them, the fields would receive null.
     */
    public static final DBContactEntity INSTANCE = new DBContactEntity();

    /**
     * The number passed here is the key that bindField and extractObject switch on, so each
     * constant needs a unique number that matches its case label. Of the 26 fields, only this one
     * sets the last flag to true, and it is also the column that gets the primary-key constraint
     * below.
     */
    public static final Field<ContactEntity> friendUserUID = new Field<ContactEntity>("friendUserUID", INSTANCE, 1, false, true);
    public static final Field<ContactEntity> nickname = new Field<ContactEntity>("nickname", INSTANCE, 2, false, false);
    public static final Field<ContactEntity> remarks = new Field<ContactEntity>("remarks", INSTANCE, 3, false, false);
    public static final Field<ContactEntity> descRemark = new Field<ContactEntity>("descRemark", INSTANCE, 4, false, false);
    public static final Field<ContactEntity> userName = new Field<ContactEntity>("userName", INSTANCE, 5, false, false);
    public static final Field<ContactEntity> avatar = new Field<ContactEntity>("avatar", INSTANCE, 6, false, false);
    public static final Field<ContactEntity> msgTop = new Field<ContactEntity>("msgTop", INSTANCE, 7, false, false);
    public static final Field<ContactEntity> msgNoPromt = new Field<ContactEntity>("msgNoPromt", INSTANCE, 8, false, false);
    public static final Field<ContactEntity> pinyin = new Field<ContactEntity>("pinyin", INSTANCE, 9, false, false);
    public static final Field<ContactEntity> jianpin = new Field<ContactEntity>("jianpin", INSTANCE, 10, false, false);
    public static final Field<ContactEntity> word = new Field<ContactEntity>("word", INSTANCE, 11, false, false);
    public static final Field<ContactEntity> disableStatus = new Field<ContactEntity>("disableStatus", INSTANCE, 12, false, false);
    public static final Field<ContactEntity> userType = new Field<ContactEntity>("userType", INSTANCE, 13, false, false);
    public static final Field<ContactEntity> onlineStatus = new Field<ContactEntity>("onlineStatus", INSTANCE, 14, false, false);
    public static final Field<ContactEntity> ugUuid = new Field<ContactEntity>("ugUuid", INSTANCE, 15, false, false);
    public static final Field<ContactEntity> roleName = new Field<ContactEntity>("roleName", INSTANCE, 16, false, false);
    public static final Field<ContactEntity> roleNameEn = new Field<ContactEntity>("roleNameEn", INSTANCE, 17, false, false);
    public static final Field<ContactEntity> headWearUrl = new Field<ContactEntity>("headWearUrl", INSTANCE, 18, false, false);
    public static final Field<ContactEntity> status = new Field<ContactEntity>("status", INSTANCE, 19, false, false);
    public static final Field<ContactEntity> roleId = new Field<ContactEntity>("roleId", INSTANCE, 20, false, false);
    public static final Field<ContactEntity> userSessionStatus = new Field<ContactEntity>("userSessionStatus", INSTANCE, 21, false, false);
    /**
     * Declared as an Integer column but bound with bindLong and read with getLong, so it carries
     * 64-bit values; an SQLite INTEGER column can hold up to 8 bytes.
     */
    public static final Field<ContactEntity> updateTime = new Field<ContactEntity>("updateTime", INSTANCE, 22, false, false);
    public static final Field<ContactEntity> nicknamePinyin = new Field<ContactEntity>("nicknamePinyin", INSTANCE, 23, false, false);
    public static final Field<ContactEntity> remarksPinyin = new Field<ContactEntity>("remarksPinyin", INSTANCE, 24, false, false);
    public static final Field<ContactEntity> latestIp = new Field<ContactEntity>("latestIp", INSTANCE, 25, false, false);
    public static final Field<ContactEntity> latestArea = new Field<ContactEntity>("latestArea", INSTANCE, 26, false, false);


    static {
        // Runs after every Field constant exists, since each ColumnDef is built from one. Only the
        // key column gets constraints. Because it is not null, an insert with a null friendUserUID
        // is rejected even though bindField binds NULL for it.
        ColumnDef columnDef = new ColumnDef(friendUserUID, ColumnType.Text);
        columnDef.addConstraint(new ColumnConstraint().primaryKey());
        columnDef.addConstraint(new ColumnConstraint().notNull());
        baseBinding.addColumnDef(columnDef);
        // The remaining columns carry no constraints. String properties map to Text and numeric
        // ones to Integer, and this choice must agree with the bind and get calls used for the
        // same field number below.
        baseBinding.addColumnDef(new ColumnDef(nickname, ColumnType.Text));
        baseBinding.addColumnDef(new ColumnDef(remarks, ColumnType.Text));
        baseBinding.addColumnDef(new ColumnDef(descRemark, ColumnType.Text));
        baseBinding.addColumnDef(new ColumnDef(userName, ColumnType.Text));
        baseBinding.addColumnDef(new ColumnDef(avatar, ColumnType.Text));
        baseBinding.addColumnDef(new ColumnDef(msgTop, ColumnType.Integer));
        baseBinding.addColumnDef(new ColumnDef(msgNoPromt, ColumnType.Integer));
        baseBinding.addColumnDef(new ColumnDef(pinyin, ColumnType.Text));
        baseBinding.addColumnDef(new ColumnDef(jianpin, ColumnType.Text));
        baseBinding.addColumnDef(new ColumnDef(word, ColumnType.Text));
        baseBinding.addColumnDef(new ColumnDef(disableStatus, ColumnType.Integer));
        baseBinding.addColumnDef(new ColumnDef(userType, ColumnType.Integer));
        baseBinding.addColumnDef(new ColumnDef(onlineStatus, ColumnType.Integer));
        baseBinding.addColumnDef(new ColumnDef(ugUuid, ColumnType.Text));
        baseBinding.addColumnDef(new ColumnDef(roleName, ColumnType.Text));
        baseBinding.addColumnDef(new ColumnDef(roleNameEn, ColumnType.Text));
        baseBinding.addColumnDef(new ColumnDef(headWearUrl, ColumnType.Text));
        baseBinding.addColumnDef(new ColumnDef(status, ColumnType.Integer));
        baseBinding.addColumnDef(new ColumnDef(roleId, ColumnType.Integer));
        baseBinding.addColumnDef(new ColumnDef(userSessionStatus, ColumnType.Integer));
        baseBinding.addColumnDef(new ColumnDef(updateTime, ColumnType.Integer));
        baseBinding.addColumnDef(new ColumnDef(nicknamePinyin, ColumnType.Text));
        baseBinding.addColumnDef(new ColumnDef(remarksPinyin, ColumnType.Text));
        baseBinding.addColumnDef(new ColumnDef(latestIp, ColumnType.Text));
        baseBinding.addColumnDef(new ColumnDef(latestArea, ColumnType.Text));

    }


    /**
     * Builds a new array on each call, in field-number order, so callers can change it without
     * touching the constants; its contents match allBindingFields.
     */
    public static Field<ContactEntity>[] allFields() {
        return new Field[]{friendUserUID, nickname, remarks, descRemark, userName, avatar, msgTop, msgNoPromt, pinyin, jianpin, word
                , disableStatus, userType, onlineStatus, ugUuid, roleName, roleNameEn, headWearUrl, status, roleId,
                userSessionStatus, updateTime, nicknamePinyin, remarksPinyin, latestIp, latestArea};
    }

    /**
     * Returns the same 26 fields in the same order as allFields, as a fresh array; WCDB takes the
     * table's full column list from this method.
     */
    @Override
    public Field<ContactEntity>[] allBindingFields() {
        return new Field[]{friendUserUID, nickname, remarks, descRemark, userName, avatar, msgTop, msgNoPromt, pinyin, jianpin, word
                , disableStatus, userType, onlineStatus, ugUuid, roleName, roleNameEn, headWearUrl, status, roleId,
                userSessionStatus, updateTime, nicknamePinyin, remarksPinyin, latestIp, latestArea};
    }

    /**
     * Every call returns the one Binding built in the static block.
     */
    @Override
    public Binding baseBinding() {
        return baseBinding;
    }

    /**
     * Copies one entity property into the statement. The field's number picks the property, while
     * index is the statement parameter position chosen by the caller, and the two are independent.
     * For example, binding remarks (number 3) as the first parameter runs case 3 with index 1. A
     * number outside 1..26 matches no case and binds nothing.
     */
    @Override
    public void bindField(ContactEntity entity, Field<ContactEntity> field, int index, PreparedStatement preparedStatement) {
        // The cases follow the numbering of the constants, and each one uses a call that suits the
        // column type: bindText or bindNull for Text, bindInteger or bindLong for Integer.
        switch (field.getIndex()) {
            case 1:
                // A null string is bound as SQL NULL rather than an empty string, so extractObject
                // later sees a NULL column and skips the assignment.
                if (entity.friendUserUID != null) {
                    preparedStatement.bindText(entity.friendUserUID, index);
                } else {
                    preparedStatement.bindNull(index);
                }
                break;
            case 2:
                if (entity.nickname != null) {
                    preparedStatement.bindText(entity.nickname, index);
                } else {
                    preparedStatement.bindNull(index);
                }
                break;
            case 3:
                if (entity.remarks != null) {
                    preparedStatement.bindText(entity.remarks, index);
                } else {
                    preparedStatement.bindNull(index);
                }
                break;
            case 4:
                if (entity.descRemark != null) {
                    preparedStatement.bindText(entity.descRemark, index);
                } else {
                    preparedStatement.bindNull(index);
                }
                break;
            case 5:
                if (entity.userName != null) {
                    preparedStatement.bindText(entity.userName, index);
                } else {
                    preparedStatement.bindNull(index);
                }
                break;
            case 6:
                if (entity.avatar != null) {
                    preparedStatement.bindText(entity.avatar, index);
                } else {
                    preparedStatement.bindNull(index);
                }
                break;
            case 7:
                // Numeric properties are bound without a null branch, so this method never writes
                // SQL NULL into these columns.
                preparedStatement.bindInteger(entity.msgTop, index);
                break;
            case 8:
                preparedStatement.bindInteger(entity.msgNoPromt, index);
                break;
            case 9:
                if (entity.pinyin != null) {
                    preparedStatement.bindText(entity.pinyin, index);
                } else {
                    preparedStatement.bindNull(index);
                }
                break;
            case 10:
                if (entity.jianpin != null) {
                    preparedStatement.bindText(entity.jianpin, index);
                } else {
                    preparedStatement.bindNull(index);
                }
                break;
            case 11:
                if (entity.word != null) {
                    preparedStatement.bindText(entity.word, index);
                } else {
                    preparedStatement.bindNull(index);
                }
                break;
            case 12:
                preparedStatement.bindInteger(entity.disableStatus, index);
                break;
            case 13:
                preparedStatement.bindInteger(entity.userType, index);
                break;
            case 14:
                preparedStatement.bindInteger(entity.onlineStatus, index);
                break;
            case 15:
                if (entity.ugUuid != null) {
                    preparedStatement.bindText(entity.ugUuid, index);
                } else {
                    preparedStatement.bindNull(index);
                }
                break;
            case 16:
                if (entity.roleName != null) {
                    preparedStatement.bindText(entity.roleName, index);
                } else {
                    preparedStatement.bindNull(index);
                }
                break;
            case 17:
                if (entity.roleNameEn != null) {
                    preparedStatement.bindText(entity.roleNameEn, index);
                } else {
                    preparedStatement.bindNull(index);
                }
                break;
            case 18:
                if (entity.headWearUrl != null) {
                    preparedStatement.bindText(entity.headWearUrl, index);
                } else {
                    preparedStatement.bindNull(index);
                }
                break;
            case 19:
                preparedStatement.bindInteger(entity.status, index);
                break;
            case 20:
                preparedStatement.bindInteger(entity.roleId, index);
                break;
            case 21:
                preparedStatement.bindInteger(entity.userSessionStatus, index);
                break;
            case 22:
                // The only property bound with bindLong; its read side is the getLong call in
                // extractObject.
                preparedStatement.bindLong(entity.updateTime, index);
                break;
            case 23:
                if (entity.nicknamePinyin != null) {
                    preparedStatement.bindText(entity.nicknamePinyin, index);
                } else {
                    preparedStatement.bindNull(index);
                }
                break;
            case 24:
                if (entity.remarksPinyin != null) {
                    preparedStatement.bindText(entity.remarksPinyin, index);
                } else {
                    preparedStatement.bindNull(index);
                }
                break;
            case 25:
                if (entity.latestIp != null) {
                    preparedStatement.bindText(entity.latestIp, index);
                } else {
                    preparedStatement.bindNull(index);
                }
                break;
            case 26:
                if (entity.latestArea != null) {
                    preparedStatement.bindText(entity.latestArea, index);
                } else {
                    preparedStatement.bindNull(index);
                }
                break;

        }
    }

    /**
     * Tells WCDB which class this binding fills and reads.
     */
    @Override
    public Class<ContactEntity> bindingType() {
        return ContactEntity.class;
    }

    /**
     * Builds one object from the current result row. The variable index is the zero-based result
     * column and advances once per entry in fields, so fields must list columns in exactly the
     * order the query selected them. For fields {nickname, updateTime}, nickname (number 2) is
     * read from column 0 and updateTime (number 22) from column 1 with getLong.
     */
    @Override
    public <R extends ContactEntity> R extractObject(Field<ContactEntity>[] fields, PreparedStatement preparedStatement, Class<R> cls) throws ReflectiveOperationException {

        // cls needs an accessible no-argument constructor, and reflection failures propagate as
        // ReflectiveOperationException. Properties not named in fields keep whatever that
        // constructor set.
        R obj = cls.newInstance();
        int index = 0;
        for (Field<ContactEntity> field : fields) {
            switch (field.getIndex()) {
                case 1:
                    // A NULL text column skips the assignment, so the property keeps its value
                    // from construction instead of being set explicitly.
                    if (preparedStatement.getType(index) != ColumnType.Null) {
                        obj.friendUserUID = preparedStatement.getText(index);
                    }
                    break;
                case 2:
                    if (preparedStatement.getType(index) != ColumnType.Null) {
                        obj.nickname = preparedStatement.getText(index);
                    }
                    break;
                case 3:
                    if (preparedStatement.getType(index) != ColumnType.Null) {
                        obj.remarks = preparedStatement.getText(index);
                    }
                    break;
                case 4:
                    if (preparedStatement.getType(index) != ColumnType.Null) {
                        obj.descRemark = preparedStatement.getText(index);
                    }
                    break;
                case 5:
                    if (preparedStatement.getType(index) != ColumnType.Null) {
                        obj.userName = preparedStatement.getText(index);
                    }
                    break;
                case 6:
                    if (preparedStatement.getType(index) != ColumnType.Null) {
                        obj.avatar = preparedStatement.getText(index);
                    }
                    break;
                case 7:
                    // Numeric columns are read without a type check, so a NULL stored value
                    // becomes whatever getInt returns for it rather than being skipped.
                    obj.msgTop = preparedStatement.getInt(index);
                    break;
                case 8:
                    obj.msgNoPromt = preparedStatement.getInt(index);
                    break;
                case 9:
                    if (preparedStatement.getType(index) != ColumnType.Null) {
                        obj.pinyin = preparedStatement.getText(index);
                    }
                    break;
                case 10:
                    if (preparedStatement.getType(index) != ColumnType.Null) {
                        obj.jianpin = preparedStatement.getText(index);
                    }
                    break;
                case 11:
                    if (preparedStatement.getType(index) != ColumnType.Null) {
                        obj.word = preparedStatement.getText(index);
                    }
                    break;
                case 12:
                    obj.disableStatus = preparedStatement.getInt(index);
                    break;
                case 13:
                    obj.userType = preparedStatement.getInt(index);
                    break;
                case 14:
                    obj.onlineStatus = preparedStatement.getInt(index);
                    break;
                case 15:
                    if (preparedStatement.getType(index) != ColumnType.Null) {
                        obj.ugUuid = preparedStatement.getText(index);
                    }
                    break;
                case 16:
                    if (preparedStatement.getType(index) != ColumnType.Null) {
                        obj.roleName = preparedStatement.getText(index);
                    }
                    break;
                case 17:
                    if (preparedStatement.getType(index) != ColumnType.Null) {
                        obj.roleNameEn = preparedStatement.getText(index);
                    }
                    break;
                case 18:
                    if (preparedStatement.getType(index) != ColumnType.Null) {
                        obj.headWearUrl = preparedStatement.getText(index);
                    }
                    break;
                case 19:
                    obj.status = preparedStatement.getInt(index);
                    break;
                case 20:
                    obj.roleId = preparedStatement.getInt(index);
                    break;
                case 21:
                    obj.userSessionStatus = preparedStatement.getInt(index);
                    break;
                case 22:
                    obj.updateTime = preparedStatement.getLong(index);
                    break;
                case 23:
                    if (preparedStatement.getType(index) != ColumnType.Null) {
                        obj.nicknamePinyin = preparedStatement.getText(index);
                    }
                    break;
                case 24:
                    if (preparedStatement.getType(index) != ColumnType.Null) {
                        obj.remarksPinyin = preparedStatement.getText(index);
                    }
                    break;
                case 25:
                    if (preparedStatement.getType(index) != ColumnType.Null) {
                        obj.latestIp = preparedStatement.getText(index);
                    }
                    break;
                case 26:
                    if (preparedStatement.getType(index) != ColumnType.Null) {
                        obj.latestArea = preparedStatement.getText(index);
                    }
                    break;
            }
            // Advanced even when the field number matched no case, so later columns stay lined up
            // with their fields.
            ++index;
        }
        return obj;
    }

    /**
     * Always false, because the primary key is the text friendUserUID supplied by the entity, not
     * a generated counter.
     */
    @Override
    public boolean isAutoIncrement(ContactEntity entity) {
        return false;
    }

    /**
     * Left empty because no property holds the SQLite row id, so the entity is unchanged after an
     * insert.
     */
    @Override
    public void setLastInsertRowId(ContactEntity entity, long id) {

    }
}
