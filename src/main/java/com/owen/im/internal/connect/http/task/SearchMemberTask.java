/*
 * Searches a group's members in the local database by keyword and posts the result to a callback
 * on the UI thread. Three flags choose whether the nickname, the remark and the uid take part in
 * matching, and they go straight to the database query.
 */
package com.owen.im.internal.connect.http.task;

import com.blankj.utilcode.util.ThreadUtils;
import com.owen.im.callback.interfaces.SearchMemberCallback;
import com.owen.im.internal.connect.IMCore;
import com.owen.im.internal.connect.db.model.GroupMember;

import java.util.List;

/**
 * 对群成员进行搜索
 */
public class SearchMemberTask implements Runnable {

    public IMCore imCore;
    public SearchMemberCallback callback;
    public String keyword;
    public String groupId;
    public boolean matchNickname;
    public boolean matchRemark;
    public boolean matchUid;

    public SearchMemberTask(IMCore imCore, String groupId, String keyword, boolean matchNickname, boolean matchRemark, boolean matchUid, SearchMemberCallback callback) {
        this.imCore = imCore;
        this.groupId = groupId;
        this.keyword = keyword;
        this.callback = callback;
        this.matchNickname = matchNickname;
        this.matchRemark = matchRemark;
        this.matchUid = matchUid;
    }

    @Override
    public void run() {
        // The search runs on the calling worker thread before any callback check, so it runs even
        // without a callback.
        List<GroupMember> list = imCore.getDbManager().getSqlGroupMember().searchMembers(groupId, keyword, matchNickname, matchRemark, matchUid);
        if (callback != null) {
            // The list is passed exactly as the query returned it; no empty-list default is put in
            // its place.
            ThreadUtils.runOnUiThread(() -> callback.onResult(list));
        }
    }
}
