/*
 * A Consumer that casts each accepted object to GroupMember and passes it, together with the held
 * target, to ContactInviteNewActivity$3$1.addMemberUid. andThen composes through the j$
 * Consumer$_CC default helper.
 */
package com.fenrovio.imsdk.contact.activity;

import com.owen.im.internal.connect.db.model.GroupMember;

import j$.util.function.Consumer$_CC;

import java.util.function.Consumer;

/**
 * Raw Consumer, so accept takes Object and a non-GroupMember argument fails the cast with
 * ClassCastException.
 */
public final class GroupMemberConsumer implements Consumer {
  public final ContactInviteNewActivity$3$1 target;

  public GroupMemberConsumer(ContactInviteNewActivity$3$1 target) {
    this.target = target;
  }

  @Override
  public final void accept(Object arg) {
    ContactInviteNewActivity$3$1.addMemberUid(target, (GroupMember) arg);
  }

  public Consumer andThen(Consumer consumer) {
    return Consumer$_CC.$default$andThen(this, consumer);
  }
}
