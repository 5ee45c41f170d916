package com.fenrovio.imsdk.contact.activity;

import com.fenrovio.jimsdk.http.HttpListener;
import com.fenrovio.jimsdk.http.SimpleHttpCallback;
import com.fenrovio.jimsdk.http.core.HttpData;
import com.owen.im.OIM;
import com.owen.im.internal.connect.db.model.GroupMember;

/**
 * Result of the set-admin request. On success it finishes with -1, which is Activity.RESULT_OK.
 */
class GroupContactActivity$2 extends SimpleHttpCallback<HttpData<Boolean>> {

    public final GroupContactActivity activity;

    public GroupContactActivity$2(GroupContactActivity instance, HttpListener<HttpData<Boolean>> httpListener) {
        super(httpListener);
        this.activity = instance;
    }

    @Override
    public void onSucceed(HttpData<Boolean> result) {
        // mark the selected members as admins (role 1) locally
        for (Object id : GroupContactActivity.getSelectedUids(this.activity)) {
            GroupMember member = OIM.getInstance().getGroupMemberManager().getMember(GroupContactActivity.getChatId(this.activity), (String) id);
            member.setRole(1);
            OIM.getInstance().getGroupMemberManager().updateMember(GroupContactActivity.getChatId(this.activity), member);
        }
        this.activity.setResult(-1);
        this.activity.finish();
    }
}
