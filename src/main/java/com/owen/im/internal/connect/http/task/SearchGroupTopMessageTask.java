/*
 * Looks up a single group message in the local database by group id and keyword, then delivers it,
 * or null when the query returns nothing, to the callback on the UI thread.
 */
package com.owen.im.internal.connect.http.task;

import com.blankj.utilcode.util.ThreadUtils;
import com.owen.im.callback.interfaces.SearchGroupTopMessageResultCallback;
import com.owen.im.internal.connect.IMCore;
import com.owen.im.internal.connect.db.model.MsgBean;

/**
 * 置顶消息搜索
 */
public class SearchGroupTopMessageTask implements Runnable {

    public SearchGroupTopMessageResultCallback searchResultCallback;
    public IMCore imCore;
    public String groupId;
    public String keyword;

    public SearchGroupTopMessageTask(IMCore imCore, String groupId, String keyword, SearchGroupTopMessageResultCallback searchResultCallback) {
        this.imCore = imCore;
        this.groupId = groupId;
        this.keyword = keyword;
        this.searchResultCallback = searchResultCallback;
    }

    @Override
    public void run() {
        // The query runs on the worker thread. Only the callback is posted to the UI thread.
        MsgBean msgBean = imCore.getDbManager().queryMessage(groupId, keyword);
        ThreadUtils.runOnUiThread(() -> {
            // A null callback is checked inside the posted block, so the database query still
            // runs.
            if (searchResultCallback != null) {
                searchResultCallback.onResult(msgBean);
            }
        });
    }
}
