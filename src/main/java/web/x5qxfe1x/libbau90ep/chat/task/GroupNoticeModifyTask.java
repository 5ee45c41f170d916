/*
 * Runs on a worker thread and edits an existing group notice. It requires a group id, a notice id
 * and content, builds one modify request with the current user's uid, blocks until the reply
 * arrives, and gives the outcome to the listener on the main thread. Validation failures and a
 * null response give code 1401. A rejected request passes on the server's code, and any other
 * exception gives 1402. It returns the same way as the delete task, except that success only
 * requires non-null response data.
 */
package web.x5qxfe1x.libbau90ep.chat.task;

import android.text.TextUtils;

import com.blankj.utilcode.util.StringUtils;
import com.fenrovio.imsdk.R;
import com.fenrovio.jimsdk.http.HttpEngine;
import com.fenrovio.jimsdk.http.core.HttpData;
import com.fenrovio.jimsdk.http.exception.ResultException;
import com.fenrovio.jimsdk.jetim.JIMSdk;
import com.fenrovio.jimsdk.jetim.utils.Utils;
import com.fenrovio.jimsdk.utils.BusinessCodeManager;
import com.hjq.http.model.ResponseClass;
import com.drasano.Logger;
import com.owen.im.callback.interfaces.GroupOperateListener;

import web.app.lib.chat.api.GroupNoticeModifyApi;

public class GroupNoticeModifyTask implements Runnable {
    public String groupId;
    public String noticeId;
    public String content;
    public String title;
    public boolean sendMessage;
    public boolean pinned;
    public GroupOperateListener listener;

    public GroupNoticeModifyTask(String groupId, String noticeId, String content, String title, boolean sendMessage, boolean pinned, GroupOperateListener listener) {
        this.groupId = groupId;
        this.noticeId = noticeId;
        this.content = content;
        this.title = title;
        this.sendMessage = sendMessage;
        this.pinned = pinned;
        this.listener = listener;
    }

    @Override
    public void run() {
        // The checks run in order (group id, then notice id, then content), and only the first
        // failure is reported before run returns.
        if (groupId != null && !TextUtils.isEmpty(groupId)) {
            if (noticeId == null || TextUtils.isEmpty(noticeId)) {
                Logger.logImWarn("公告ID异常");
                notifyFail(1401, StringUtils.getString(R.string.error_group_no_notice_id));
                return;
            }
            // Only the content must be non-empty; the title is never checked and may be null when
            // it is sent.
            if (content == null || TextUtils.isEmpty(content)) {
                Logger.logImWarn("公告信息异常");
                notifyFail(1401, StringUtils.getString(R.string.error_group_no_notice_content));
                return;
            }
            try {
                // The title goes into the translate-content field, and each boolean becomes an
                // integer flag, for example pinned true gives isTop 1 and sendMessage false gives
                // isSendMsg 0.
                GroupNoticeModifyApi modifyApi = new GroupNoticeModifyApi()
                        .setUserUid(JIMSdk.getInstance().getUserInfo().getUserUid())
                        .setGroupId(groupId)
                        .setNoticeId(noticeId)
                        .setNoticeContent(content)
                        .setTranslateContent(title)
                        .setIsSendMsg(sendMessage ? 1 : 0)
                        .setIsTop(pinned ? 1 : 0);
                // Blocking call; the anonymous ResponseClass keeps the
                // HttpData<GroupNoticeModifyApi.Response> type that the reply is parsed into.
                HttpData<GroupNoticeModifyApi.Response> httpData = HttpEngine.requestSync(modifyApi, new ResponseClass<HttpData<GroupNoticeModifyApi.Response>>() {});
                // Any non-null data counts as success, since its fields are not inspected; a
                // succeeded reply with null data reports the server's code and message.
                if (httpData != null && httpData.isSucceed() && httpData.getData() != null) {
                    Logger.logImInfo("修改群公告成功");
                    notifySuccess();
                } else if (httpData != null) {
                    notifyFail(httpData.getCode(), httpData.getMsg());
                } else {
                    notifyFail(1401, StringUtils.getString(R.string.error_network));
                }
            } catch (Exception e) {
                // A server-side rejection keeps its own code, and the message comes from
                // BusinessCodeManager using that code and the server text.
                if (e instanceof ResultException) {
                    HttpData<?> errorData = ((ResultException) e).getHttpData();
                    int errorCode = errorData.getCode();
                    notifyFail(errorCode, BusinessCodeManager.getInstance().getErrorMessage(errorCode, errorData.getMessage()));
                } else {
                    e.printStackTrace();
                    notifyFail(1402, e.getLocalizedMessage());
                }
            }
        } else {
            Logger.logImWarn("获取群聊信息异常");
            notifyFail(1401, StringUtils.getString(R.string.error_group_no_group_id));
        }
    }

    /**
     * Skipped when no listener was given; the callback runs on the main thread so that UI code can
     * handle it.
     */
    public final void notifySuccess() {
        if (listener != null) {
            Utils.runOnMainThread(() -> {
                listener.onSuccess();
            });
        }
    }

    /**
     * Each run path calls notifySuccess or notifyFail exactly once, so a listener receives one
     * result per task.
     */
    public final void notifyFail(int code, String msg) {
        if (listener != null) {
            Utils.runOnMainThread(() -> {
                listener.onFail(code, msg);
            });
        }
    }
}
