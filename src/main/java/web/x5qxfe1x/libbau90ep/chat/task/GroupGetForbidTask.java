/*
 * Loads the all-members mute state of a group for the current user. run posts the request and
 * waits for the response on the calling thread. It records whether the group allows chat in the
 * group info manager, and it converts the mute time range to milliseconds. It then reports the
 * result through notifySuccess or notifyFail on the UI thread. The error code is 1401 for a
 * missing id or a null response, 1402 for an exception, and the server's code for a failed
 * response.
 */
package web.x5qxfe1x.libbau90ep.chat.task;

import android.text.TextUtils;

import com.blankj.utilcode.util.StringUtils;
import com.fenrovio.imsdk.R;
import com.fenrovio.jimsdk.http.HttpEngine;
import com.fenrovio.jimsdk.http.core.HttpData;
import com.fenrovio.jimsdk.jetim.JIMSdk;
import com.fenrovio.jimsdk.jetim.callback.interfaces.GroupGetForbidListener;
import com.fenrovio.jimsdk.jetim.utils.Utils;
import com.hjq.http.model.ResponseClass;
import com.drasano.Logger;
import com.owen.im.OIM;
import com.owen.im.internal.tool.TimeUtils;

import web.app.lib.chat.api.GroupGetForbidApi;

/**
 * 获取全员禁言
 */
public class GroupGetForbidTask implements Runnable {

    public String groupId;
    public GroupGetForbidListener callback;

    public GroupGetForbidTask(String groupId, GroupGetForbidListener callback) {
        this.groupId = groupId;
        this.callback = callback;
    }

    @Override
    public void run() {
        if (groupId != null && !TextUtils.isEmpty(groupId)) {
            try {
                @SuppressWarnings("unchecked")
                HttpData<GroupGetForbidApi.Response> response = (HttpData<GroupGetForbidApi.Response>)
                        HttpEngine.postSyncApp(new GroupGetForbidApi()
                                        .setUserUid(JIMSdk.getInstance().getCurrentUser().getUserUid())
                                        .setGroupId(groupId),
                                new ResponseClass<HttpData<GroupGetForbidApi.Response>>() {
                                });
                if (response != null && response.isSucceed() && response.getData() != null) {
                    Logger.logImInfo("获取群聊禁言详情信息成功");
                    // The chat flag is saved locally before the listener is notified, so listeners
                    // that read the group info manager already see the new value.
                    OIM.getInstance().getGroupInfoManager().setGroupChat(groupId, response.getData().getIsGroupChat() == 1);
                    // The millisecond fields are set only when the group is muted; otherwise they
                    // are passed on as the response already holds them.
                    if (response.getData().getIsGroupForbid() == 1) {
                        // 禁言时长超过 30 天时视为永久禁言
                        long start = TimeUtils.parseTime(response.getData().getStartTime());
                        long end = TimeUtils.parseTime(response.getData().getEndTime());
                        // The limit is 30*24*60*60 = 2,592,000 seconds, times 1000L =
                        // 2,592,000,000 ms, which is past Integer.MAX_VALUE; the long literal
                        // keeps the product from overflowing. For example, a 31-day range becomes
                        // start 0 and end -1.
                        if ((end - start) > 30 * 24 * 60 * 60 * 1000L) {
                            response.getData().setStartTimeMilli(0L);
                            response.getData().setEndTimeMilli(-1L);
                        } else {
                            response.getData().setStartTimeMilli(start);
                            response.getData().setEndTimeMilli(end);
                        }
                    }
                    notifySuccess(response.getData());
                    return;
                }
                if (response != null) {
                    notifyFail(response.getCode(), response.getMsg());
                    return;
                }
            } catch (Exception e) {
                e.printStackTrace();
                notifyFail(1402, e.getLocalizedMessage());
                return;
            }
            // Reached only when the response was null.
            notifyFail(1401, StringUtils.getString(R.string.error_network));
        } else {
            Logger.logImWarn("获取群聊信息异常");
            notifyFail(1401, StringUtils.getString(R.string.error_group_no_group_id));
        }
    }

    public final void notifySuccess(GroupGetForbidApi.Response response) {
        if (callback != null) {
            // The server's integer flags are turned into booleans by comparing each with 1.
            Utils.runOnUiThread(() -> callback.onSuccess(
                    response.getIsGroupChat() == 1,
                    response.getIsGroupForbid() == 1,
                    response.getStartTimeMilli(),
                    response.getEndTimeMilli()
            ));
        }
    }

    public final void notifyFail(int code, String error) {
        if (callback != null) {
            Utils.runOnUiThread(() -> callback.onFail(code, error));
        }
    }

}
