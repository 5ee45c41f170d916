/*
 * Turns the pinned-message response into the pinned bar of a group chat screen. Each returned row
 * is converted to a message bean for the host's chat, then to a message model, and wrapped with
 * its pin type. The resulting list replaces the host's pinned adapter data and scrolls to the
 * first item. The indicator adapter is rebuilt for the new count, and the host is asked to
 * re-evaluate the bar's visibility. Failures are ignored, leaving the previous list in place.
 */
package web.app.library.chat.activity;

import com.fenrovio.jimsdk.http.HttpListener;
import com.fenrovio.jimsdk.http.SimpleHttpCallback;
import com.fenrovio.jimsdk.http.core.HttpData;
import com.fenrovio.jimsdk.jetim.model.MessageModel;
import com.fenrovio.jimsdk.jetim.utils.OIMMsgBeanConverterUtils;
import com.owen.im.OIM;
import com.owen.im.internal.connect.db.model.MsgBean;
import com.owen.im.internal.connect.http.mode.FindMessageBean;

import java.util.ArrayList;
import java.util.List;

import web.client.library.chat.adapter.MsgTopIndicatorAdapter;
import web.app.lib.chat.api.GroupMsgTopListApi;

/**
 * Reads and writes the host's fields directly, such as its adapters, binding and chat id.
 */
class GroupMsgTopCallback extends SimpleHttpCallback<HttpData<List<FindMessageBean.RowsBean>>> {

    private final GroupChatActivity host;

    public GroupMsgTopCallback(GroupChatActivity host, HttpListener listener) {
        super(listener);
        this.host = host;
    }

    @Override
    public void onFail(Exception e) {
    }

    @Override
    public void onSucceed(HttpData<List<FindMessageBean.RowsBean>> result) {

        List<GroupMsgTopListApi.MsgTopBean> msgTopBeanList = new ArrayList<>();

        // A null result or null data gives an empty list, which clears the pinned adapter.
        if (result != null && result.getData() != null) {
            result.getData().forEach(rowsBean -> appendTopMessage(msgTopBeanList, rowsBean));
        }
        host.topMsgAdapter.setList(msgTopBeanList);
        host.mBinding.rvChatMsgTop.scrollToPosition(0);
        // A new indicator adapter is built for each response, sized to the number of pinned items
        // actually kept.
        host.topIndicatorAdapter = new MsgTopIndicatorAdapter(host.topMsgAdapter.getData().size());
        host.mBinding.rvChatMsgTopIndicator.setAdapter(host.topIndicatorAdapter);
        host.updateTopMsgVisibility();
    }

    private void appendTopMessage(List<GroupMsgTopListApi.MsgTopBean> msgTopBeanList, FindMessageBean.RowsBean rowsBean) {
        MsgBean msgBean = OIM.getInstance().getMessageManager().convertToMsgBean(host.chatId, rowsBean);
        // Rows that fail either conversion are skipped, so fewer items than server rows can
        // appear.
        if (msgBean == null) {
            return;
        }
        MessageModel messageModel = OIMMsgBeanConverterUtils.toMessageModel(msgBean);
        if (messageModel == null) {
            return;
        }
        GroupMsgTopListApi.MsgTopBean msgTopBean = new GroupMsgTopListApi.MsgTopBean(rowsBean.getTopType(), messageModel);
        msgTopBeanList.add(msgTopBean);
    }

}
