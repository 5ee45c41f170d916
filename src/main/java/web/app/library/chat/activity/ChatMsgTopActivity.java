/*
 * Shows the pinned messages of one chat, either a group or a one-to-one conversation, and lets the
 * user unpin them. start passes the chat id, chat kind and group role as intent extras; initView
 * reads them back together with the current user's uid, and onEvent builds the adapter over the
 * shared messages list, wires its callbacks and runs the first load. loadTopMessages asks the
 * server for pinned rows, turns each row into a MessageModel and replaces the list in place. A
 * long press leads to showCancelTopPopup, whose confirm button calls updateTopStatus, which
 * reloads the list quietly once the server accepts the change.
 */
package web.app.library.chat.activity;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.fenrovio.base.activity.BaseActivity;
import com.fenrovio.base.http.HttpExceptionHandler;
import com.fenrovio.base.http.api.UserInfoApi;
import com.fenrovio.base.utils.SpManager;
import com.fenrovio.base.utils.ToastUtil;
import com.fenrovio.base.view.custom.CustomRightPrimaryPopup;
import com.fenrovio.base.view.web.ChatLinkActivity;
import com.fenrovio.jimsdk.http.HttpEngine;
import com.fenrovio.jimsdk.http.HttpListener;
import com.fenrovio.jimsdk.http.SimpleHttpCallback;
import com.fenrovio.jimsdk.http.core.HttpData;
import com.fenrovio.jimsdk.jetim.model.MessageModel;
import com.fenrovio.jimsdk.jetim.utils.OIMMsgBeanConverterUtils;
import com.lxj.xpopup.XPopup;
import com.owen.im.OIM;
import com.owen.im.internal.connect.db.model.MsgBean;
import com.owen.im.internal.connect.http.mode.FindMessageBean;

import java.util.ArrayList;
import java.util.List;

import web.x5qxfe1x.libbau90ep.chat.R;
import web.client.library.chat.adapter.ChatMsgTopAdapter;
import web.app.lib.chat.api.GroupMsgTopApi;
import web.app.lib.chat.api.GroupMsgTopListApi;
import web.app.lib.chat.api.SingleMsgTopApi;
import web.app.lib.chat.api.SingleMsgTopListSuspensionApi;
import web.x5qxfe1x.libbau90ep.chat.databinding.ActivityChatMsgTopBinding;

public class ChatMsgTopActivity extends BaseActivity<ActivityChatMsgTopBinding> {

    /**
     * The same list instance is handed to the adapter in onEvent, so it is only ever cleared and
     * refilled, never reassigned, and each refill is followed by notifyDataSetChanged.
     */
    private final List<GroupMsgTopListApi.MsgTopBean> messages = new ArrayList<>();
    private ChatMsgTopAdapter adapter;
    private String chatId;
    private boolean isGroup;
    /**
     * Falls back to 0 when the extra is absent, and 0 is also the role that showCancelTopPopup
     * treats as allowed to drop a type 3 pin only for itself.
     */
    private int groupRole; // 群聊身份，仅群聊使用
    /**
     * Empty string when no user info is stored; requests are still sent with it.
     */
    private String userUid;

    /**
     * Silently does nothing for a null or empty chat id, so no screen opens without a chat to
     * query.
     */
    public static void start(Context context, String chatId, boolean isGroup, int groupRole) {
        if (TextUtils.isEmpty(chatId)) {
            return;
        }
        Intent starter = new Intent(context, ChatMsgTopActivity.class);
        starter.putExtra("chatId", chatId);
        starter.putExtra("isGroup", isGroup);
        starter.putExtra("groupRole", groupRole);
        context.startActivity(starter);
    }

    /**
     * Maps the pin type and, for groups, the caller's role to one popup and one status code: 4
     * removes a personal pin and 3 removes a pin for everyone. In a group, type 2 always gives 4,
     * type 3 gives 4 for role 0, and types 1 and 3 give 3 for roles 1 and 2. For example, topType
     * 3 with role 1 fails the first test and passes the second, giving status 3, while topType 1
     * with role 0 matches neither branch and no popup appears.
     */
    private void showCancelTopPopup(Integer topType, String smsgId) {
        if (isGroup) {
            // 群聊
            if (2 == topType || (3 == topType && groupRole == 0)) {
                // 取消置顶
                CustomRightPrimaryPopup popup = new CustomRightPrimaryPopup(this, getString(R.string.cancel),
                        getString(R.string.chat_link_bt_confirm), getString(R.string.chat_message_menu_cancel_top),
                        getString(R.string.group_msg_top_cancel_content));
                new XPopup.Builder(this).asCustom(popup).show();
                // Nothing is sent until the user confirms; cancelling the popup leaves the pin
                // unchanged.
                popup.setOnConfirmClickListener(() -> updateTopStatus(smsgId, 4));
                return;
            }
            if (1 == topType || 3 == topType) {
                // 取消全体置顶
                if (groupRole == 1 || groupRole == 2) {
                    CustomRightPrimaryPopup popup = new CustomRightPrimaryPopup(this, getString(R.string.cancel),
                            getString(R.string.chat_link_bt_confirm), getString(R.string.group_msg_top_all_cancel),
                            getString(R.string.group_msg_top_all_cancel_content));
                    new XPopup.Builder(this).asCustom(popup).show();
                    popup.setOnConfirmClickListener(() -> updateTopStatus(smsgId, 3));
                    return;
                }
            }
        } else {
            // 单聊
            if (3 == topType || 1 == topType) {
                // 取消全体置顶
                CustomRightPrimaryPopup popup = new CustomRightPrimaryPopup(this, getString(R.string.cancel),
                        getString(R.string.chat_link_bt_confirm), getString(R.string.group_msg_top_all_cancel),
                        getString(R.string.group_msg_top_all_cancel_content));
                new XPopup.Builder(this).asCustom(popup).show();
                popup.setOnConfirmClickListener(() -> updateTopStatus(smsgId, 3));
                return;
            }
            if (2 == topType) {
                // 取消置顶
                CustomRightPrimaryPopup popup = new CustomRightPrimaryPopup(this, getString(R.string.cancel),
                        getString(R.string.chat_link_bt_confirm), getString(R.string.chat_message_menu_cancel_top),
                        getString(R.string.group_msg_top_cancel_content));
                new XPopup.Builder(this).asCustom(popup).show();
                popup.setOnConfirmClickListener(() -> updateTopStatus(smsgId, 4));
                return;
            }
        }
    }

    /**
     * showDialog is true only for the first load from onEvent; refreshes after an unpin pass
     * false, so no second loading dialog is shown.
     */
    private void loadTopMessages(boolean showDialog) {
        if (showDialog) {
            showLoadingDialog("");
        }
        if (isGroup) {
            // 群聊：查询服务器获取置顶消息
            HttpEngine.postAsyncApp(new GroupMsgTopListApi()
                            .setUserUid(userUid)
                            .setGroupId(chatId),
                    new SimpleHttpCallback<HttpData<List<FindMessageBean.RowsBean>>>(new HttpListener<>()) {
                        @Override
                        public void onSucceed(HttpData<List<FindMessageBean.RowsBean>> data) {
                            if (showDialog) {
                                hideDialog();
                            }
                            // A null body or null data leaves the current list and adapter
                            // untouched, so a failed or empty reply never blanks the screen.
                            if (data != null && data.getData() != null) {
                                List<GroupMsgTopListApi.MsgTopBean> messageModels = new ArrayList<>();
                                data.getData().forEach(row -> {
                                    // Rows that cannot be turned into a MsgBean, or whose MsgBean
                                    // yields no MessageModel, are dropped without notice, so the
                                    // list can be shorter than the server reply.
                                    MsgBean msgBean = OIM.getInstance().getMessageManager().convertToMsgBean(ChatMsgTopActivity.this.chatId, row);
                                    if (msgBean != null) {
                                        MessageModel model = OIMMsgBeanConverterUtils.toMessageModel(msgBean);
                                        if (model != null) {
                                            messageModels.add(new GroupMsgTopListApi.MsgTopBean(row.getTopType(), model));
                                        }
                                    }
                                });
                                // The new list is built completely before the shared list is
                                // cleared, so the adapter never sees a partly filled list.
                                messages.clear();
                                messages.addAll(messageModels);
                                adapter.notifyDataSetChanged();
                            }
                        }

                        @Override
                        public void onFail(Exception e) {
                            if (showDialog) {
                                hideDialog();
                            }
                            HttpExceptionHandler.resolveException(e);
                        }
                    });
        } else {
            // Same handling as the group branch, but it queries by friend uid with type 1 and
            // wraps each row in the same MsgTopBean type.
            HttpEngine.postAsyncApp(new SingleMsgTopListSuspensionApi()
                            .setUserUid(userUid)
                            .setFriendUid(chatId)
                            .setType(1),
                    new SimpleHttpCallback<HttpData<List<FindMessageBean.RowsBean>>>(new HttpListener<>()) {
                        @Override
                        public void onSucceed(HttpData<List<FindMessageBean.RowsBean>> data) {
                            if (showDialog) {
                                hideDialog();
                            }
                            if (data != null && data.getData() != null) {
                                List<GroupMsgTopListApi.MsgTopBean> messageModels = new ArrayList<>();
                                data.getData().forEach(row -> {
                                    MsgBean msgBean = OIM.getInstance().getMessageManager().convertToMsgBean(ChatMsgTopActivity.this.chatId, row);
                                    if (msgBean != null) {
                                        MessageModel model = OIMMsgBeanConverterUtils.toMessageModel(msgBean);
                                        if (model != null) {
                                            messageModels.add(new GroupMsgTopListApi.MsgTopBean(row.getTopType(), model));
                                        }
                                    }
                                });
                                messages.clear();
                                messages.addAll(messageModels);
                                adapter.notifyDataSetChanged();
                            }
                        }

                        @Override
                        public void onFail(Exception e) {
                            if (showDialog) {
                                hideDialog();
                            }
                            HttpExceptionHandler.resolveException(e);
                        }
                    });
        }
    }

    /**
     * Sends the new pin status (3 or 4 from showCancelTopPopup) for one server message id. The
     * loading dialog shown here is hidden in both callbacks.
     */
    public void updateTopStatus(String smsgId, int msgStatus) {
        showLoadingDialog("");
        if (isGroup) {
            HttpEngine.postAsyncApp(new GroupMsgTopApi()
                            .setUserUid(userUid)
                            .setGroupId(chatId)
                            .setSmsgId(smsgId)
                            .setMsgStatus(msgStatus),
                    new SimpleHttpCallback<HttpData<Object>>(new HttpListener<>()) {
                        @Override
                        public void onFail(Exception e) {
                            hideDialog();
                            HttpExceptionHandler.resolveException(e);
                        }

                        @Override
                        public void onSucceed(HttpData<Object> data) {
                            hideDialog();
                            // When the list is already empty, no reload follows the update.
                            if (messages.isEmpty()) {
                                return;
                            }
                            // Passes false so the refresh runs without a loading dialog; the new
                            // list then replaces the old one through the path in loadTopMessages.
                            loadTopMessages(false);
                        }
                    });
        } else {
            HttpEngine.postAsyncApp(new SingleMsgTopApi()
                            .setUserUid(userUid)
                            .setFriendUid(chatId)
                            .setSmsgId(smsgId)
                            .setMsgStatus(msgStatus),
                    new SimpleHttpCallback<HttpData<Object>>(new HttpListener<>()) {
                        @Override
                        public void onFail(Exception e) {
                            hideDialog();
                            HttpExceptionHandler.resolveException(e);
                        }

                        @Override
                        public void onSucceed(HttpData<Object> data) {
                            hideDialog();
                            if (messages.isEmpty()) {
                                return;
                            }
                            loadTopMessages(false);
                        }
                    });
        }
    }

    @Override
    public void initView() {
        setViewNavigationHeight(mBinding.rv);
        setTitle(getString(R.string.chat_base_msg_top));
        // These extras are the ones written by start; onEvent later passes chatId to the adapter,
        // and the load uses it for its requests.
        chatId = getIntent().getStringExtra("chatId");
        isGroup = getIntent().getBooleanExtra("isGroup", false);
        groupRole = getIntent().getIntExtra("groupRole", 0);
        UserInfoApi.UserInfo currentUser = SpManager.getInstance().getUserInfo();
        userUid = currentUser == null ? "" : currentUser.getUserUid();
    }

    @Override
    public void onEvent() {
        click(mIvLeftBack, view -> finish());

        // 初始化 RecyclerView
        adapter = new ChatMsgTopAdapter(messages, chatId);
        // Jumps to the pinned message inside its chat. It looks up the local copy by client
        // sequence number and opens the group or one-to-one chat screen at that message.
        adapter.setPositioningCallback(position -> {
            GroupMsgTopListApi.MsgTopBean msgTopBean = adapter.getMsgTopBean(position);
            if (TextUtils.isEmpty(chatId) || msgTopBean == null || msgTopBean.getMessageModel() == null) {
                return;
            }
            showLoadingDialog("");
            // The lookup is a direct call, so the loading dialog is hidden again right after it;
            // the braced block that follows only groups that step.
            MsgBean msgBean = OIM.getInstance().getMessageManager().findLocalMessage(chatId, msgTopBean.getMessageModel().getClientSeq());
            {
                hideDialog();
                if (msgBean != null) {
                    if (isGroup) {
                        GroupChatActivity.startChatAtPosition(this, chatId, "", "", OIMMsgBeanConverterUtils.toMessageModel(msgBean));
                    } else {
                        SingleChatActivity.startChatWithJump(this, chatId, "", "", OIMMsgBeanConverterUtils.toMessageModel(msgBean));
                    }
                } else {
                    // 消息不存在
                    ToastUtil.show(R.string.group_msg_top_nosearch);
                }
            }
        });
        adapter.setLongClickCallback((action, view, position) -> {
            // Unpinning is offered only while the matching switch (group or one-to-one) is on;
            // otherwise a long press does nothing.
            if ((isGroup && !SpManager.groupPinningSwitch) || (!isGroup && !SpManager.userDialogPinningSwitch)) {
                return;
            }
            GroupMsgTopListApi.MsgTopBean msgTopBean = adapter.getMsgTopBean(position);
            if (msgTopBean != null && msgTopBean.getMessageModel() != null) {
                showCancelTopPopup(msgTopBean.getTopType(), msgTopBean.getMessageModel().getsMsgId());
            }
        });
        // Among link taps, only linkType 6 is handled, by opening the link screen with the
        // message's client sequence; other link types are ignored.
        adapter.setActionCallback((position, index, linkType, flag, url) -> {
            GroupMsgTopListApi.MsgTopBean msgTopBean = adapter.getMsgTopBean(position);
            if (msgTopBean == null || msgTopBean.getMessageModel() == null) {
                return;
            }
            if (linkType == 6) {
                ChatLinkActivity.launch(this, 1, url, msgTopBean.getMessageModel().getClientSeq());
            }
        });
        // The adapter is attached before the first load, so the notifyDataSetChanged call in
        // loadTopMessages reaches a bound RecyclerView.
        mBinding.rv.setAdapter(adapter);

        loadTopMessages(true);
    }
}
