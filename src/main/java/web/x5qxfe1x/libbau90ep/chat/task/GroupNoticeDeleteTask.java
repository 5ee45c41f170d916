/*
 * Runs on a worker thread and deletes one group notice. It checks the group id and the notice id,
 * sends a blocking delete request that includes the current user's uid, and converts the outcome
 * into exactly one listener callback posted to the main thread. Checks that fail, and a null
 * response, give code 1401. A server rejection passes on the server's code, and any other
 * exception gives 1402.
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

import web.app.lib.chat.api.GroupNoticeDeleteApi;

public class GroupNoticeDeleteTask implements Runnable {
    public String groupId;
    public String noticeId;
    public GroupOperateListener listener;

    public GroupNoticeDeleteTask(String groupId, String noticeId, GroupOperateListener listener) {
        this.groupId = groupId;
        this.noticeId = noticeId;
        this.listener = listener;
    }

    @Override
    public void run() {
        // The group id is checked before the notice id, so when both are missing the group id
        // error is the one reported.
        if (groupId != null && !TextUtils.isEmpty(groupId)) {
            if (noticeId == null || TextUtils.isEmpty(noticeId)) {
                Logger.logImWarn("公告ID异常");
                notifyFail(1401, StringUtils.getString(R.string.error_group_no_notice_id));
                return;
            }
            try {
                GroupNoticeDeleteApi deleteApi = new GroupNoticeDeleteApi()
                        .setUserUid(JIMSdk.getInstance().getUserInfo().getUserUid())
                        .setGroupId(groupId)
                        .setNoticeId(noticeId);
                // requestSync blocks until the reply arrives, which is why this task runs through
                // ThreadManager; the anonymous ResponseClass subclass carries the full generic
                // type HttpData<Boolean> that the response is parsed into.
                HttpData<Boolean> httpData = HttpEngine.requestSync(deleteApi, new ResponseClass<HttpData<Boolean>>() {});
                // Success needs the data to be exactly TRUE; a reply marked succeeded but holding
                // false or null falls through to the next branch and reports the server's own code
                // and message.
                if (httpData != null && httpData.isSucceed() && Boolean.TRUE.equals(httpData.getData())) {
                    Logger.logImInfo("删除群公告成功");
                    notifySuccess();
                } else if (httpData != null) {
                    notifyFail(httpData.getCode(), httpData.getMsg());
                } else {
                    notifyFail(1401, StringUtils.getString(R.string.error_network));
                }
            } catch (Exception e) {
                // A ResultException holds the server's HttpData, so its code is passed on and the
                // text comes from BusinessCodeManager using that code and the server message.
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
     * Both notify methods do nothing without a listener; posting to the main thread lets listeners
     * update the UI directly.
     */
    public final void notifySuccess() {
        if (listener != null) {
            Utils.runOnMainThread(() -> {
                listener.onSuccess();
            });
        }
    }

    public final void notifyFail(int code, String msg) {
        if (listener != null) {
            Utils.runOnMainThread(() -> {
                listener.onFail(code, msg);
            });
        }
    }
}
