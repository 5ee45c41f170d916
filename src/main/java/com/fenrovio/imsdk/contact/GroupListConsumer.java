/*
 * Adapts a handler to java.util.function.Consumer: accept casts its argument to GroupListEntity
 * and passes it to ContactInitializer$3$1.handleGroupListEntity, and andThen uses the default
 * chaining helper.
 */
package com.fenrovio.imsdk.contact;

import com.fenrovio.jimsdk.db.entity.GroupListEntity;

import j$.util.function.Consumer$_CC;

import java.util.function.Consumer;

public final class GroupListConsumer implements Consumer {
    @Override // java.util.function.Consumer
    public final void accept(Object obj) {
        // An argument of any other type fails the cast with a ClassCastException.
        ContactInitializer$3$1.handleGroupListEntity((GroupListEntity) obj);
    }

    @Override // java.util.function.Consumer
    public Consumer andThen(Consumer consumer) {
        return Consumer$_CC.$default$andThen(this, consumer);
    }
}
