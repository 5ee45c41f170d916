/*
 * Creates a group announcement and reports the new notice id. run checks the group id and then the
 * content, and each missing value fails with 1401 and its own message before any request. It then
 * posts the request and waits for the response on the calling thread. A ResultException is turned
 * into the server's code with a message from BusinessCodeManager. Other exceptions give 1402, and
 * a null response gives a network error. Every outcome reaches the listener on the UI thread.
 */
package web.x5qxfe1x.libbau90ep.chat.task;

import android.text.TextUtils;

import com.blankj.utilcode.util.StringUtils;
import com.fenrovio.imsdk.R;
import com.fenrovio.jimsdk.http.HttpEngine;
import com.fenrovio.jimsdk.http.core.HttpData;
import com.fenrovio.jimsdk.http.exception.ResultException;
import com.fenrovio.jimsdk.jetim.JIMSdk;
import com.fenrovio.jimsdk.jetim.callback.interfaces.GroupNoticeCreateListener;
import com.fenrovio.jimsdk.jetim.utils.Utils;
import com.fenrovio.jimsdk.utils.BusinessCodeManager;
import com.hjq.http.model.ResponseClass;
import com.drasano.Logger;

import web.app.lib.chat.api.GroupNoticeCreateApi;

/**
 * 新建群公告
 */
public class GroupNoticeCreateTask implements Runnable {

    public String groupId;
    public String content;
    public String title;
    public boolean isSendMsg;
    public boolean isTop;
    public GroupNoticeCreateListener callback;

    public GroupNoticeCreateTask(String groupId, String content, String title, boolean isSendMsg, boolean isTop, GroupNoticeCreateListener callback) {
        this.groupId = groupId;
        this.content = content;
        this.title = title;
        this.isSendMsg = isSendMsg;
        this.isTop = isTop;
        this.callback = callback;
    }

    @Override
    public void run() {
        if (groupId != null && !TextUtils.isEmpty(groupId)) {
            if (content != null && !TextUtils.isEmpty(content)) {
                try {
                    @SuppressWarnings("unchecked")
                    HttpData<GroupNoticeCreateApi.Response> response = (HttpData<GroupNoticeCreateApi.Response>)
                            HttpEngine.postSyncApp(new GroupNoticeCreateApi()
                                            .setUserUid(JIMSdk.getInstance().getCurrentUser().getUserUid())
                                            .setGroupId(groupId)
                                            .setNoticeContent(content)
                                            .setTranslateContent(title)
                                            .setIsSendMsg(isSendMsg ? 1 : 0)
                                            .setIsTop(isTop ? 1 : 0),
                                    new ResponseClass<HttpData<GroupNoticeCreateApi.Response>>() {
                                    });
                    // A successful response with no data is not treated as success; it falls
                    // through to notifyFail with the server's code and message.
                    if (response != null && response.isSucceed() && response.getData() != null) {
                        Logger.logImInfo("新建群公告成功");
                        notifySuccess(response.getData().getNoticeId());
                        return;
                    }
                    if (response != null) {
                        notifyFail(response.getCode(), response.getMsg());
                        return;
                    }
                } catch (Exception e) {
                    // A ResultException carries the server's HttpData; its code and server message
                    // are passed to BusinessCodeManager to get the text given to the listener.
                    if (e instanceof ResultException) {
                        HttpData httpData = ((ResultException) e).getHttpData();
                        int code = httpData.getCode();
                        notifyFail(code, BusinessCodeManager.getInstance().getErrorMessage(code, httpData.getMessage()));
                    } else {
                        e.printStackTrace();
                        notifyFail(1402, e.getLocalizedMessage());
                    }
                    return;
                }
                // Reached only when the response was null.
                notifyFail(1401, StringUtils.getString(R.string.error_network));
            } else {
                Logger.logImWarn("公告信息异常");
                notifyFail(1401, StringUtils.getString(R.string.error_group_no_notice_content));
            }
        } else {
            Logger.logImWarn("获取群聊信息异常");
            notifyFail(1401, StringUtils.getString(R.string.error_group_no_group_id));
        }
    }

    /**
     * Posted to the UI thread, so the listener can update views directly; nothing is sent when no
     * listener was given.
     */
    public final void notifySuccess(String noticeId) {
        if (callback != null) {
            Utils.runOnUiThread(() -> callback.onSuccess(noticeId));
        }
    }

    public final void notifyFail(int code, String error) {
        if (callback != null) {
            Utils.runOnUiThread(() -> callback.onFail(code, error));
        }
    }

}
