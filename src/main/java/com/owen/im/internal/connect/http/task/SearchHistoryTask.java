/*
 * Runs one of several local message queries for a conversation and posts the resulting list to a
 * callback on the UI thread. The constructor sets the target and the anchor id. The setters
 * configure the keyword, limit, search type and message type filter, and must be called before
 * run() reads them. searchType picks the query family: 2 and 3 call media and file queries, and
 * any other value calls a keyword search with filters. A positive anchorId switches to a paged
 * query that starts from that message.
 */
package com.owen.im.internal.connect.http.task;

import com.blankj.utilcode.util.ThreadUtils;
import com.owen.im.callback.interfaces.SearchResultCallback;
import com.owen.im.internal.connect.IMCore;
import com.owen.im.internal.connect.db.model.MsgBean;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.List;
import java.util.Set;

/**
 * 消息关键字搜索
 */
public class SearchHistoryTask implements Runnable {
    public IMCore imCore;
    public SearchResultCallback searchResultCallback;
    public String targetId;
    public String keyword;
    /** 锚点消息ID */
    public int anchorId;
    /**
     * A limit of 0 or less falls back to 40 for anchored queries and 12 for the default search.
     */
    public int limit;
    public Set types;
    /**
     * Defaults to 1, so run() takes the filtered keyword search unless the type is set to 2 or 3.
     */
    public int searchType = 1;

    /**
     * Source-only marker on setSearchType's parameter; it declares no values and is gone after
     * compilation.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface Type {
    }


    public SearchHistoryTask(IMCore imCore, String targetId, int anchorId, SearchResultCallback resultCallback) {
        this.imCore = imCore;
        this.targetId = targetId;
        this.anchorId = anchorId;
        this.searchResultCallback = resultCallback;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public void setLimit(int limit) {
        this.limit = limit;
    }

    public void setSearchType(@Type int searchType) {
        this.searchType = searchType;
    }

    /**
     * 搜索模式，由调用方记录
     */
    public int searchMode;

    public void setSearchMode(int searchMode) {
        this.searchMode = searchMode;
    }

    public void setTypes(Set types) {
        this.types = types;
    }

    @Override
    public void run() {
        List<MsgBean> messages;
        if (searchType == 2) {
            // A positive anchorId selects paging from that message; 0 or less asks for the full
            // set without a limit.
            if (anchorId > 0) {
                //以id为锚点
                messages = imCore.getDbManager().getSqlMessage().getChatImageAndVideo(targetId, anchorId, limit > 0 ? limit : 40, types);
            } else {
                // Type 2 without an anchor returns all matching file messages, with only the types
                // filter applied.
                messages = imCore.getDbManager().getSqlMessage().getChatFileAll(targetId, types);
            }
        } else if (searchType == 3) {
            if (anchorId > 0) {
                //以id为锚点
                messages = imCore.getDbManager().queryMessages(targetId, keyword, anchorId, limit > 0 ? limit : 40, types);
            } else {
                messages = imCore.getDbManager().getSqlMessage().getChatImageAndVideoAll(targetId, types);
            }
        } else {
            // The default search passes anchorId through unchanged, even when it is 0, and uses a
            // page of 12, so a limit of 0 gives 12 results.
            messages = imCore.getDbManager().queryMessagesFiltered(targetId, keyword, anchorId, limit > 0 ? limit : 12, types);
        }
        ThreadUtils.runOnUiThread(() -> {
            if (searchResultCallback != null) {
                searchResultCallback.onResult(messages);
            }
        });
    }
}
