// Stand-in for WCDB 2 (com.tencent.wcdb, native, not served): the members the app calls, over android.database.sqlite.
package com.tencent.wcdb.orm;

import com.tencent.wcdb.core.PreparedStatement;

/**
 * Implemented by the app's DB*Entity classes: how an object's members map to columns.
 */
public interface TableBinding<T> {
    Field<T>[] allBindingFields();

    Binding baseBinding();

    void bindField(T object, Field<T> field, int index, PreparedStatement statement);

    Class<T> bindingType();

    <R extends T> R extractObject(Field<T>[] fields, PreparedStatement statement, Class<R> cls) throws ReflectiveOperationException;

    boolean isAutoIncrement(T object);

    void setLastInsertRowId(T object, long rowId);
}
