/*
 * Runs the one-to-one chat screen on top of a shared base chat screen, adding peer profile
 * loading, friend requests, mentions, calls and pinned messages. onEvent drives startup: it loads
 * the contact from the local database and then the server, subscribes to online-status changes,
 * registers the pinned-message listener and fetches the pinned list. The fields chatName,
 * chatAvatar and disabled are shared state. The database load, the server reply, the contact
 * detail screen's result and the online callback all overwrite them, and the message adapter is
 * told of each change. One static owner field makes sure only one live screen holds the single
 * pinned-message listener.
 */
package web.app.library.chat.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Pair;
import android.view.View;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;

import com.blankj.utilcode.util.StringUtils;
import com.fenrovio.base.ability.CallAbilityManager;
import com.fenrovio.base.http.HttpExceptionHandler;
import com.fenrovio.base.http.api.SendApplyApi;
import com.fenrovio.base.utils.ImeUtils;
import com.fenrovio.base.utils.IntentUtil;
import com.fenrovio.base.utils.LiveDataBus;
import com.fenrovio.base.utils.OnlineStatusHelper;
import com.fenrovio.base.utils.SpManager;
import com.fenrovio.base.utils.ToastUtil;
import com.fenrovio.imsdk.contact.api.FriendDetailApi;
import com.fenrovio.jimsdk.db.DbManager;
import com.fenrovio.jimsdk.db.entity.ContactEntity;
import com.fenrovio.jimsdk.http.HttpEngine;
import com.fenrovio.jimsdk.http.HttpListener;
import com.fenrovio.jimsdk.http.SimpleHttpCallback;
import com.fenrovio.jimsdk.http.core.HttpData;
import com.fenrovio.jimsdk.http.model.LoginModel;
import com.fenrovio.jimsdk.jetim.JIMSdk;
import com.fenrovio.jimsdk.jetim.callback.interfaces.OnlineStatusCallback;
import com.fenrovio.jimsdk.jetim.model.MessageModel;
import com.fenrovio.jimsdk.jetim.utils.OIMMsgBeanConverterUtils;
import com.lxj.xpopup.XPopup;
import com.owen.im.OIM;
import com.owen.im.internal.connect.db.model.MsgBean;
import com.owen.im.internal.connect.http.mode.FindMessageBean;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import okhttp3.Call;

import web.x5qxfe1x.libbau90ep.chat.R;
import web.client.library.chat.adapter.MsgTopIndicatorAdapter;
import web.app.lib.chat.api.GroupMsgTopListApi;
import web.app.lib.chat.api.SingleMsgTopApi;
import web.app.lib.chat.api.SingleMsgTopListSuspensionApi;
import web.app.lib.chat.pop.FriendApplyConfirmPopup;
import web.app.lib.chat.pop.MessageAtPickerPopup;
import web.app.lib.chat.utils.MessageExtUtils;
import web.app.lib.chat.utils.UserInfoUtil;
import web.app.lib.chat.viewholder.BaseMessageHolder;

/**
 * 单聊详情
 */
public class SingleChatActivity extends BaseChatActivity {
    /**
     * True when the peer's account is marked disabled. It blocks calls, freezes the online
     * indicator and is passed to the adapter and the settings screen.
     */
    private boolean disabled;
    /**
     * Peer session status, taken from the contact record; it stays 0 when no record is found.
     */
    private int userSessionStatus = 0;
    /**
     * Ignores updates for other users. While the peer is disabled, the indicator keeps its current
     * state instead of following the update.
     */
    private final OnlineStatusCallback onlineStatusCallback = new OnlineStatusCallback() {
        @Override
        public void onOnlineStatusChanged(boolean isOnline, String userUid) {
            if (!chatId.equals(userUid)) {
                return;
            }
            if (disabled) {
                return;
            }
            mBinding.ivOnline.setVisibility(isOnline ? View.VISIBLE : View.GONE);
            ContactEntity friend = DbManager.getInstance().getContactManager().findContact(chatId);
            hideIpLabel(friend);
        }
    };

    /**
     * Does nothing when userUid is empty, so no chat screen opens without a peer id.
     */
    public static void startChat(Context context, String userUid, String nookName, String avatar) {
        if (TextUtils.isEmpty(userUid)) {
            return;
        }
        Intent intent = new Intent(context, SingleChatActivity.class);
        intent.putExtra("chatId", userUid);
        intent.putExtra("chatName", nookName);
        intent.putExtra("chatAvatar", avatar);
        context.startActivity(intent);
    }

    /**
     * Same as startChat, plus a flag and a serialized message under "jumpMessageModel" so the
     * screen can open at that message.
     */
    public static void startChatWithJump(Context context, String userUid, String nookName, String avatar, MessageModel messageModel) {
        if (TextUtils.isEmpty(userUid)) {
            return;
        }
        Intent intent = new Intent(context, SingleChatActivity.class);
        intent.putExtra("chatId", userUid);
        intent.putExtra("chatName", nookName);
        intent.putExtra("chatAvatar", avatar);
        intent.putExtra("isComeInWithPosition", true);
        Bundle mBundle = new Bundle();
        mBundle.putSerializable("jumpMessageModel", messageModel);
        intent.putExtras(mBundle);
        context.startActivity(intent);
    }

    /**
     * Registered in a field initializer so that registration happens before the activity starts,
     * as AndroidX requires. It reloads only when the settings screen returns RESULT_OK with
     * isClearHistory set to true. The adapter list is cleared first, so the reload starts from an
     * empty list.
     */
    private final ActivityResultLauncher clearHistoryLauncher = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(), result -> {
                if (result.getResultCode() == RESULT_OK) {
                    Intent data = result.getData();
                    if (data != null) {
                        boolean isClearHistory = data.getBooleanExtra("isClearHistory", false);
                        if (isClearHistory) {
                            chatAdapter.getData().clear();
                            loadHistory(true,null);
                        }
                    }
                }
            }
    );

    @Override
    public void onSettingsClick() {
        // The disabled flag goes to the settings screen, and its result comes back through
        // clearHistoryLauncher.
        Intent intent = SingleChatManageActivity.createIntent(this, chatId, chatName, chatAvatar, disabled);
        clearHistoryLauncher.launch(intent);
    }

    /**
     * Sends a friend request from the current user to chatId. A reply whose data is null or false
     * shows the generic failure toast, and only true shows the sent message.
     */
    public final void sendFriendApply() {
        HttpEngine.request(this, new SendApplyApi().setUserUid(UserInfoUtil.getCurrentUserId()).setFriendUserUid(chatId), new SimpleHttpCallback<HttpData<Boolean>>(new HttpListener<>()) {
            @Override
            public void onSucceed(HttpData data) {
                if (data.getData() == null || !((boolean) data.getData())) {
                    ToastUtil.showText(getString(R.string.common_operate_fail));
                    return;
                }
                ToastUtil.showStringRes(R.string.contact_apply_sent);
            }
        });
    }

    /**
     * Builds a list of exactly two entries, the current user first and then the peer. When the
     * peer has no local contact record, the peer's role names and head-wear URL fall back to empty
     * strings.
     */
    public final void showAtPicker() {
        List<MessageAtPickerPopup.AtPickerVO> list = new CopyOnWriteArrayList<>();
        LoginModel loginModel = SpManager.getInstance().getLoginInfo();
        list.add(new MessageAtPickerPopup.AtPickerVO(JIMSdk.getInstance().getCurrentUser().getUserId(), JIMSdk.getInstance().getCurrentUser().getProfile().getAvatar(), JIMSdk.getInstance().getCurrentUser().getProfile().getNickname(), loginModel.getRoleName(), loginModel.getRoleNameEn(), loginModel.getHeadWearUrl()));
        ContactEntity contactEntity = DbManager.getInstance().getContactManager().findContact(chatId);
        String roleName = contactEntity == null ? "" : contactEntity.getRoleName();
        String roleNameEn = contactEntity == null ? "" : contactEntity.getRoleNameEn();
        String headWearUrl = contactEntity == null ? "" : contactEntity.getHeadWearUrl();
        list.add(new MessageAtPickerPopup.AtPickerVO(chatId, chatAvatar, chatName, roleName, roleNameEn, headWearUrl));
        // Hides the soft keyboard before the popup opens so the two do not overlap.
        ImeUtils.hideSoftInputForWindow(getWindow());
        new XPopup.Builder(SingleChatActivity.this)
                .hasShadowBg(false)
                .isDestroyOnDismiss(true)
                .asCustom(new MessageAtPickerPopup(SingleChatActivity.this, list, "", getNavigationBarHeightApi15(), new MessageAtPickerPopup.OnPickerListener() {
                    @Override
                    public void onPicked(MessageAtPickerPopup.AtPickerVO vo) {
                        // Inserts the mention into the input.
                        insertAtPicker(vo);
                    }
                })).show();

    }

    /**
     * Fills the screen in two passes, first from the local contact table so the header shows at
     * once, then from the server. The server reply overwrites the name, avatar and disabled state
     * and writes the contact back to the database.
     */
    public final void loadContactInfo() {
        ContactEntity contactEntity = DbManager.getInstance().getContactManager().findContact(chatId);
        if (contactEntity != null) {
            chatName = contactEntity.getNickNameOrUserName();
            chatAdapter.setNickname(chatName);
            mBinding.tvNickname.setText(chatName);
        }
        // When no local contact exists, the peer counts as enabled and the session status is 0.
        disabled = contactEntity != null && contactEntity.isStatusDisabled();
        userSessionStatus = contactEntity != null ? contactEntity.getUserSessionStatus() : 0;
        hideIpLabel(contactEntity);
        chatAdapter.setDisabled(disabled);
        HttpEngine.request(this, new FriendDetailApi().setFriendUserUid(chatId).setUserUid(userUid), new SimpleHttpCallback<HttpData<ContactEntity>>(new HttpListener<>()) {
            @Override
            public void onFail(Exception e) {
                super.onFail(e);
            }

            @Override
            public void onSucceed(HttpData data) {
                ContactEntity friendDetail = (ContactEntity) data.getData();
                if (friendDetail != null) {
                    chatAvatar = friendDetail.getAvatar();
                    chatAdapter.setAvatar(chatAvatar);

                    chatName = friendDetail.getNickNameOrRemark();
                    chatAdapter.setNickname(chatName);
                    mBinding.tvNickname.setText(chatName);
                    disabled = friendDetail.isStatusDisabled();
                    userSessionStatus = friendDetail.getUserSessionStatus();
                    chatAdapter.setDisabled(disabled);
                    chatAdapter.notifyDataSetChanged();
                    // Example: if the saved clear time for this chat is 1000 and the server
                    // returns 2000, scheduled messages are deleted with 2000 and 2000 is saved.
                    // The next load returning 2000 skips the deletion, and a value of 0 always
                    // skips it.
                    long canMsgTime = ((ContactEntity) data.getData()).getCanMsgTime();
                    //首先判断canMsgTime不为0
                    //再把这个存下来的值跟当前的值进行比较，不相等，再清空，并把这个时间存起来
                    if (canMsgTime != 0 && SpManager.getInstance().getClearMsgTime(chatId) != canMsgTime) {
                        deleteScheduledMessages(canMsgTime, 0);
                        SpManager.getInstance().saveClearMsgTime(chatId, canMsgTime);
                    }
                    // The user type is reset to 0, and the file helper contact gets the localized
                    // display name, before the record is saved.
                    friendDetail.setUserType(0);
                    if (friendDetail.isUserFileHelper()) {
                        friendDetail.setNickname(StringUtils.getString(R.string.contact_file_helper));
                    }
                    DbManager.getInstance().getContactManager().saveContact(friendDetail);
                    hideIpLabel(contactEntity);
                }
            }
        });
    }

    @Override
    public int getChatType() {
        // Returns the constant 0 as this screen's chat type.
        return 0;
    }

    @Override
    public void reloadMessages(boolean isSelect) {
        // Acts only when the screen was opened through startChatWithJump and the caller asks for
        // selection. It then scrolls to the jump message.
        if (isComeInWithPosition) {
            if (isSelect) {
                locateMessage(jumpMessage);
            }
        }
    }

    @Override
    public boolean isSpecialMessage(MessageModel messageModel) {
        return false;
    }

    @Override
    public void onMessageSent(MessageModel messageModel) {
    }

    @Override
    public void onMessageAction(MessageModel messageModel) {
        // 打开消息中关联用户的详情
        Pair pair = MessageExtUtils.getCardInfo(messageModel, true);
        Intent intent = IntentUtil.createActionIntent("com.fenrovio.imsdk.contact.activity.ContactDetailActivity");
        intent.putExtra("userId", (String) pair.second);
        contactDetailLauncher.launch(intent);
    }

    public final void showFriendApplyPopup() {
        // Confirming the popup calls sendFriendApply.
        new XPopup.Builder(this).isDestroyOnDismiss(false).asCustom(new FriendApplyConfirmPopup(this)
                .setOnConfirmListener(this::sendFriendApply)).show();
    }

    /**
     * Always hides the IP label, whatever contact is passed. It posts to the UI thread because the
     * online-status callback may run elsewhere.
     */
    public final synchronized void hideIpLabel(ContactEntity contactEntity) {
        runOnUiThread(() -> {
            mBinding.tvIp.setVisibility(View.GONE);
        });
    }

    @Override
    public void setTopState(String messageId,int status) {
        // The loading dialog is hidden on both the success and the failure path. On success the
        // pinned list is fetched again so the new state shows.
        showLoadingDialog("");
        HttpEngine.requestWithoutLifecycle(new SingleMsgTopApi().setUserUid(userUid).setFriendUid(chatId).setSmsgId(messageId).setMsgStatus(status), new SimpleHttpCallback<HttpData<Object>>(new HttpListener<>()) {
            @Override
            public void onFail(Exception e) {
                hideDialog();
                HttpExceptionHandler.resolveException(e);
            }

            @Override
            public void onSucceed(HttpData data) {
                hideDialog();
                loadMsgTop();
            }
        });
    }



    /**
     * Fetches the pinned messages for this chat. A failure is ignored and leaves the current list
     * as it is.
     */
    private void loadMsgTop() {
        //置顶消息
        HttpEngine.requestWithoutLifecycle(new SingleMsgTopListSuspensionApi().setUserUid(userUid).setFriendUid(chatId).setType(0), new SimpleHttpCallback<HttpData<List<FindMessageBean.RowsBean>>>(new HttpListener<>()) {
            @Override
            public void onFail(Exception e) {
            }

            @Override
            public void onSucceed(HttpData data) {
                List<GroupMsgTopListApi.MsgTopBean> topBeanList = new ArrayList<>();
                // Each row is converted to a MsgBean and then to a MessageModel, and rows where
                // either step gives null are dropped. Example: three rows with one failed
                // conversion give two items and a two-slot indicator.
                if (data != null && data.getData() != null) {
                    ((List<FindMessageBean.RowsBean>) data.getData()).forEach(rowsBean -> {
                        MsgBean mb = OIM.getInstance().getMessageManager().convertToMsgBean(chatId, rowsBean);
                        if (mb != null) {
                            MessageModel messageModel = OIMMsgBeanConverterUtils.toMessageModel(mb);
                            if (messageModel != null) {
                                topBeanList.add(new GroupMsgTopListApi.MsgTopBean(rowsBean.getTopType(), messageModel));
                            }
                        }
                    });
                }
                // The list is always replaced, even with an empty one. The view scrolls back to
                // the first pinned item, and the indicator adapter is rebuilt for the new count.
                topMsgAdapter.setList(topBeanList);
                mBinding.rvChatMsgTop.scrollToPosition(0);
                topIndicatorAdapter = new MsgTopIndicatorAdapter(topMsgAdapter.getData().size());
                mBinding.rvChatMsgTopIndicator.setAdapter(topIndicatorAdapter);
                updateTopMsgVisibility();
            }
        });
    }

    @Override
    public boolean canSend() {
        return true;
    }

    @Override
    public void onStart(Call call) {
    }

    @Override
    public void openMentionPicker() {
        showAtPicker();
    }

    @Override
    public void startCall(boolean isVideo) {
        // A call to a disabled peer is refused with a toast. The flag isVideo is passed through
        // unchanged.
        if (disabled) {
            ToastUtil.showText(StringUtils.getString(R.string.member_user_disabled));
            return;
        }
        CallAbilityManager.getInstance().startSingleCall2(chatId, chatName, chatAvatar, isVideo);
    }


    @Override
    public void onAvatarClick(MessageModel messageModel) {
        //个人消息,头像和昵称的点击事件
        String uid;
        // For the user's own messages, this opens the current user's profile instead of the sender
        // id.
        if (messageModel.isMeSend()) {
            uid = UserInfoUtil.getCurrentUserId();
        } else {
            uid = messageModel.getSenderId();
        }
        Intent intent = IntentUtil.createActionIntent("com.fenrovio.imsdk.contact.activity.ContactDetailActivity");
        intent.putExtra("userId", uid);
        contactDetailLauncher.launch(intent);
    }

    @Override
    public void onAvatarLongClick(View view, MessageModel messageModel) {
    }

    @Override
    public void onMultiSelectChanged(boolean isMultiSelect) {
        // Showing or hiding the pinned bar depends on multi-select mode, so it is checked again
        // whenever the mode changes.
        updateTopMsgVisibility();
    }

    @Override
    public void initView() {
        // The flag is set before super.initView() so it already holds during the base setup.
        isGroup = false;
        super.initView();
        mBinding.tvNickname.setText(chatName);
        // The schedule icon shows only while remote message deletion is enabled.
        if (!SpManager.getInstance().isRemoteDeleteMessage()) {
            mBinding.ivChatSchedule.setVisibility(View.GONE);
        } else {
            mBinding.ivChatSchedule.setVisibility(View.VISIBLE);
        }
        // The IP label starts visible and empty. The hideIpLabel calls from contact loading and
        // online updates hide it.
        mBinding.tvIp.setVisibility(View.VISIBLE);
        mBinding.tvIp.setText("");
        boolean isOnline = OnlineStatusHelper.getInstance().isOnline(chatId);
        mBinding.ivOnline.setVisibility(isOnline ? View.VISIBLE : View.GONE);
        // Checks the schedule icon again on each bus event. The observer is bound to this
        // activity's lifecycle.
        LiveDataBus.getInstance().with("updateChatUpFile").observe(this, o -> {
            if (!SpManager.getInstance().isRemoteDeleteMessage()) {
                mBinding.ivChatSchedule.setVisibility(View.GONE);
            } else {
                mBinding.ivChatSchedule.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Applies profile changes only when the result is for the current peer. Missing avatar or name
     * extras become null, and a missing isDisabled extra means enabled. The local variables shadow
     * the fields, so the fields are written through SingleChatActivity.this.
     */
    private final ActivityResultLauncher contactDetailLauncher = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(), new ActivityResultCallback<ActivityResult>() {
                @Override
                public void onActivityResult(ActivityResult result) {
                    if (result.getResultCode() == RESULT_OK) {
                        Intent data = result.getData();
                        if (data != null) {
                            String contactId = data.getStringExtra("userId");
                            if (TextUtils.isEmpty(contactId) || !chatId.equals(contactId)) {
                                return;
                            }

                            String chatAvatar = data.getStringExtra("avatar");
                            SingleChatActivity.this.chatAvatar = chatAvatar;
                            chatAdapter.setAvatar(chatAvatar);

                            String chatName = data.getStringExtra("nickOrRemark");
                            SingleChatActivity.this.chatName = chatName;
                            chatAdapter.setNickname(chatName);
                            mBinding.tvNickname.setText(chatName);

                            boolean isDisabled = data.getBooleanExtra("isDisabled", false);
                            SingleChatActivity.this.disabled = isDisabled;
                            chatAdapter.setDisabled(isDisabled);
                            chatAdapter.notifyDataSetChanged();
                        }
                    }
                }
            }
    );

    @Override
    public void onEvent() {
        super.onEvent();
        // Opens the pinned-message list for this chat; nothing happens when chatId is empty.
        click(mBinding.ivBaseChatMsgTop, v -> {
            if (TextUtils.isEmpty(chatId)) return;
            ChatMsgTopActivity.start(SingleChatActivity.this, chatId, isGroup, 2);
        });

        chatAdapter.setFriendApplyCallback(new BaseMessageHolder.OnSendFriendApplyCallback() {
            @Override
            public void onApply() {
                showFriendApplyPopup();
            }
        });
        // Contact info is loaded after the friend-request callback is set on the adapter.
        loadContactInfo();

        OnlineStatusHelper.getInstance().addCallback(onlineStatusCallback);
        // Top messages are reloaded only when the changed set includes this chat. The listener is
        // set again in onResume and cleared in onDestroy if this screen still holds it.
        registerTopListener();
        loadMsgTop();
    }

    /**
     * The screen that last registered the shared pinned-message listener. The message manager
     * holds only one such listener, so the newest screen replaces any earlier one.
     */
    private static SingleChatActivity topListenerOwner;

    private void registerTopListener() {
        topListenerOwner = this;
        // The listener reloads the pinned list only when the changed target is this chat.
        OIM.getInstance().getMessageManager().setSingleTopMessageUpdateListener(targetId -> {
            if (chatId.equals(targetId)) {
                loadMsgTop();
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registers again on resume so that a screen coming back to the front takes back the
        // listener from a screen opened over it.
        registerTopListener();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        OnlineStatusHelper.getInstance().removeCallback(onlineStatusCallback);
        // Clears the listener only if this screen still owns it, so a newer screen's listener is
        // not removed when an older one is destroyed.
        if (topListenerOwner == this) {
            topListenerOwner = null;
            OIM.getInstance().getMessageManager().setSingleTopMessageUpdateListener(null);
        }
    }
}
