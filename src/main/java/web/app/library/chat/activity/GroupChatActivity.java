/*
 * Runs a group conversation screen on top of the shared chat base. It fetches the group entity
 * from the group info manager, then derives from it the title with member count, the notice
 * banner, pinned messages, the mute state of the input bar, the ongoing-call panel and the
 * role-based permission checks. Incoming system and call messages pass through isSpecialMessage,
 * which decides whether each line is hidden and also starts the refresh that message calls for.
 * Message-manager listeners sit in single shared slots, so the screen claims them in onEvent and
 * onResume and releases them in onDestroy only while it still owns them. Member actions (mention,
 * permanent mute, clearing a member's messages) go from an avatar long-press menu through
 * confirmation dialogs to server requests.
 */
package web.app.library.chat.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Pair;
import android.view.View;
import android.widget.TextView;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.CollectionUtils;
import com.blankj.utilcode.util.SizeUtils;
import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.ThreadUtils;
import com.fenrovio.base.ability.CallAbilityManager;
import com.fenrovio.base.http.HttpExceptionHandler;
import com.fenrovio.base.utils.GsonUtils;
import com.fenrovio.base.utils.ImeUtils;
import com.fenrovio.base.utils.IntentUtil;
import com.fenrovio.base.utils.LiveDataBus;
import com.fenrovio.base.utils.SpManager;
import com.fenrovio.base.utils.ToastUtil;
import com.fenrovio.base.view.ShowDialog;
import com.fenrovio.imsdk.contact.api.GroupSaveMemberForbidApi;
import com.fenrovio.jimsdk.http.HttpEngine;
import com.fenrovio.jimsdk.http.HttpListener;
import com.fenrovio.jimsdk.http.SimpleHttpCallback;
import com.fenrovio.jimsdk.http.core.HttpData;
import com.fenrovio.jimsdk.http.exception.ResultException;
import com.fenrovio.jimsdk.jetim.JIMSdk;
import com.fenrovio.jimsdk.jetim.callback.interfaces.GroupGetChatCallListener;
import com.fenrovio.jimsdk.jetim.callback.interfaces.GroupGetForbidListener;
import com.fenrovio.jimsdk.jetim.callback.simple.SimpleGroupGetInfoListener;
import com.fenrovio.jimsdk.jetim.model.MessageModel;
import com.fenrovio.jimsdk.jetim.model.content.chat.MsgBizCallContent;
import com.fenrovio.jimsdk.jetim.model.content.chat.MsgGroupNoticeContent;
import com.fenrovio.jimsdk.jetim.model.content.custom.MsgSystemContent;
import com.fenrovio.jimsdk.jetim.utils.OIMMsgBeanConverterUtils;
import com.fenrovio.jimsdk.model.BootInfo;
import com.fenrovio.jimsdk.utils.BusinessCodeManager;
import com.luck.picture.lib.decoration.GridSpacingItemDecoration;
import com.luck.picture.lib.utils.UiModeUtil;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.core.BasePopupView;
import com.owen.im.OIM;
import com.owen.im.callback.interfaces.GetChatHistoryCallback;
import com.owen.im.callback.interfaces.GroupGetMemberListener;
import com.owen.im.internal.connect.db.model.GroupEntity;
import com.owen.im.internal.connect.db.model.GroupMember;
import com.owen.im.internal.connect.db.model.MsgBean;
import com.owen.im.internal.model.message.call.CallMemberDTO;
import com.owen.im.internal.tool.TimeUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.CopyOnWriteArrayList;

import web.app.lib.chat.R;
import web.client.library.chat.adapter.ChatLinkRvAdapter;
import web.client.library.chat.adapter.GroupChatCallPanelAdapter;
import web.app.lib.chat.api.GroupDeleteGroupMemberHistoryApi;
import web.app.lib.chat.api.GroupMsgTopApi;
import web.app.lib.chat.api.GroupMsgTopListSuspensionApi;
import web.app.lib.chat.api.GroupNoticeCheckApi;
import web.app.lib.chat.api.GroupNoticeReadApi;
import web.x5qxfe1x.libbau90ep.chat.bean.GroupRemoveUserBean;
import web.app.lib.chat.pop.GroupAvatarMenuPopupView;
import web.app.lib.chat.pop.MessageAtPickerPopup;
import web.app.lib.chat.utils.ChatBusinessTaskUtils;
import web.app.lib.chat.utils.MessageExtUtils;
import web.app.lib.chat.utils.TimeFormatUtil;
import web.app.lib.chat.utils.TranslateLanguageHelper;
import web.app.lib.chat.utils.UserInfoUtil;

/**
 * 群聊
 */
@SuppressLint("SetTextI18n")
public class GroupChatActivity extends BaseChatActivity {

    /**
     * Latest group info from fetchGroupInfo, or from onGroupInvalid, which may store null. Until a
     * fetch succeeds it is null, and the role and permission checks then act as role 0 or return
     * early.
     */
    public GroupEntity groupEntity;

    /**
     * A page shown before the group's info came in: its notice lines follow the group's state (isInformEnabled),
     * so the info shows it again.
     */
    public List<MessageModel> pageBeforeInfo;

    /**
     * Fires once a second while a timed single-member mute is shown. startCountdown is only
     * reached from updateInputState, which calls stopCountdown first, so an earlier timer is
     * cancelled before a new one starts.
     */
    public Timer countdownTimer;

    /**
     * Holds the member avatars of the ongoing call. Its data list is what updateCallMembers
     * patches, what updateCallPanelVisibility and updateCallHeader test for emptiness, and what
     * joinCall counts against the limit of 20.
     */
    public GroupChatCallPanelAdapter callPanelAdapter;

    /**
     * Ongoing call in this group that the current user has not joined. While it is non-null,
     * startCall refuses to start another call, and joinCall takes the call type, chat id and call
     * id from it. clearCallPanel resets it, and updateCallContent resets it when
     * videoSourceDefault is true or the content is null.
     */
    public MsgBizCallContent pendingCallContent;

    /**
     * Built on the first mention request and kept for reuse; later requests only replace its
     * items.
     */
    public MessageAtPickerPopup atPickerPopup;

    public BasePopupView menuPopup;

    /**
     * Written only by updateNetCallState. When it is false, the call panel stays hidden and
     * startCall shows a toast instead of opening the member picker.
     */
    public boolean callEnabled = true;

    /**
     * True unless the boot config's video source reads "0" for false; any failure while reading
     * the config leaves it true. While it is true, updateCallContent always clears
     * pendingCallContent and updateCallMembers does nothing, so the call panel stays empty.
     */
    public boolean videoSourceDefault = true;

    /**
     * A null or empty chat id opens nothing. The screen starts from the given context with the
     * chat id, name and avatar as extras.
     */
    public static void startChat(Context context, String chatId, String chatName, String avatar) {
        if (TextUtils.isEmpty(chatId)) return;
        Intent intent = new Intent(context, GroupChatActivity.class);
        intent.putExtra("chatId", chatId);
        intent.putExtra("chatName", chatName);
        intent.putExtra("chatAvatar", avatar);
        context.startActivity(intent);
    }

    /**
     * Adds the isComeInWithPosition flag and puts the target message in a Bundle as a
     * Serializable. reloadMessages locates jumpMessage only when comeInWithPosition is set and the
     * reload is an overlay.
     */
    public static void startChatAtPosition(Context context, String chatId, String chatName, String avatar, MessageModel jumpMessage) {
        if (TextUtils.isEmpty(chatId)) return;
        Intent intent = new Intent(context, GroupChatActivity.class);
        intent.putExtra("chatId", chatId);
        intent.putExtra("chatName", chatName);
        intent.putExtra("chatAvatar", avatar);
        intent.putExtra("isComeInWithPosition", true);

        Bundle bundle = new Bundle();
        bundle.putSerializable("jumpMessageModel", jumpMessage);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    @Override
    public boolean allowLinks() {
        // Links are allowed only for group roles 1 and 2. Before the group info arrives the role
        // reads as 0, so links are refused.
        return getGroupRole() == 1 || getGroupRole() == 2;
    }

    @Override
    public void openMentionPicker() {

        // Without group info there is nothing to check the private-chat rule against. In a
        // private-chat group, role 0 members cannot open the picker at all.
        if (groupEntity == null) return;
        if (groupEntity.isPrivateChat() && getGroupRole() == 0) return;

        // The member list is fetched fresh each time the picker opens and cached on the entity
        // before showAtPicker builds the entries from it.
        OIM.getInstance().getGroupMemberManager().getGroupMembers(chatId, new GroupGetMemberListener() {
            @Override
            public void onSuccess(final List list) {
                groupEntity.setGroupMemberList(list);
                showAtPicker(list);
            }

            @Override
            public void onFail(int code, String msg) {
                // The failure code and message go through the business code manager to get the
                // text shown in the toast.
                String info = BusinessCodeManager.getInstance().getMessage(code, msg);
                ToastUtil.showText(info);
            }
        });
    }

    @Override
    public void initView() {
        // Set before super.initView, so anything the base reads during its setup already sees a
        // group chat.
        isGroup = true;
        super.initView();
        // This title is provisional: updateGroupName replaces it with the fetched name plus an
        // optional member count suffix.
        mBinding.tvNickname.setText("" + chatName);
        mBinding.tvIp.setVisibility(View.GONE);

        initCallPanel();
        // Hidden until a successful fetchGroupInfo shows it for members whose role is not 0.
        mBinding.ivChatSchedule.setVisibility(View.GONE);

        // A missing boot info, config or video source field throws here. The exception is
        // swallowed, so videoSourceDefault keeps its default of true.
        try {
            videoSourceDefault = SpManager.getInstance().getBootInfo().getConfigInfo().getVideo_source_config().equals("0");
        } catch (Exception e) {
        }
    }

    @Override
    public void onMessageListChanged() {
        // A change to the message list triggers a full refetch, including mute state and call
        // state.
        fetchGroupInfo(true, true);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clearing the manager listeners and the timer stops callbacks reaching this activity
        // after it is destroyed, unless another group chat screen holds them by now.
        if (managerListenerOwner == this) {
            managerListenerOwner = null;
            OIM.getInstance().getMessageManager().setRefreshLocalMsgListener(null);
            OIM.getInstance().getMessageManager().setDeleteGroupMemberMessageListener(null);
            OIM.getInstance().getMessageManager().setGroupTopMessageUpdateListener(null);
        }
        // Cancelling here also ends the Timer thread, which would otherwise go on posting
        // bottom-bar updates every second.
        stopCountdown();
    }

    @Override
    public void replaceMessages(List<MessageModel> list) {
        super.replaceMessages(list);
        // While the group info is missing, the page is kept so fetchGroupInfo can replay it. The
        // replay calls this method again with groupEntity now set, which stores null, so each
        // stored page is replayed once.
        pageBeforeInfo = groupEntity == null ? list : null;
    }

    @Override
    public int getGroupRole() {
        // Every role check in this class goes through here, so before any info arrives all of them
        // behave as role 0.
        return groupEntity != null ? groupEntity.getUserGroupRole() : 0;
    }

    @Override
    public void onEvent() {
        super.onEvent();
        click(mBinding.btGroupNoticeClose, view -> {
            if (groupEntity != null && groupEntity.getGroupNotice() != null) {
                // The read mark is posted to the server, and the local notice is marked read only
                // when the request succeeds. The banner below is hidden at once, whatever the
                // outcome.
                HttpEngine.post(this,
                        new GroupNoticeReadApi()
                                .setUserUid(JIMSdk.getInstance().getLoginUser().getUserUid())
                                .setGroupId(groupEntity.getGroupId())
                                .setNoticeId(groupEntity.getGroupNotice().getNoticeId()),
                        new SimpleHttpCallback<HttpData<Boolean>>(new HttpListener<>()) {
                            @Override
                            public void onSucceed(HttpData<Boolean> result) {
                                groupEntity.getGroupNotice().setReadStatus(1);
                            }
                        });
                mBinding.areaGroupNotice.setVisibility(View.GONE);

                // Every place in this class that changes the notice banner's visibility
                // re-evaluates the pinned-message bar afterwards.
                updateTopMsgVisibility();
            }
        });
        click(mBinding.areaGroupNotice, view -> {
            if (groupEntity == null || chatId == null) return;
            // Both targets need the group info and chat id; the role is passed on so the next
            // screen can decide what the user may do.
            GroupNoticeListActivity.startForResult(this, chatId, getGroupRole());
        });

        click(mBinding.ivBaseChatMsgTop, view -> {
            if (groupEntity == null || chatId == null) return;
            ChatMsgTopActivity.start(this, chatId, true, getGroupRole());
        });


        // The first fetch loads both the mute state and the call state. The shared listeners are
        // claimed right after.
        fetchGroupInfo(true, true);
        registerManagerListeners();
    }

    /**
     * Static because the message manager keeps one listener per slot. It records which screen last
     * registered, so that destroying an older group chat screen does not clear the listeners of a
     * newer one.
     */
    private static GroupChatActivity managerListenerOwner;

    /** Set again in onResume, as another group chat screen may have taken the shared slots. */
    private void registerManagerListeners() {
        // The owner is recorded before the slots are filled, so onDestroy on this instance clears
        // them only while no later screen has re-registered.
        managerListenerOwner = this;
        OIM.getInstance().getMessageManager().setRefreshLocalMsgListener(() -> {
            // A local refresh signal reloads this screen's history from the local store.
            loadChatHistory();
        });
        OIM.getInstance().getMessageManager().setDeleteGroupMemberMessageListener((list) -> {
            removeMessagesBySender(list);
        });
        // The lambda parameter shadows the chatId field, so this.chatId is the screen's chat.
        // Pinned messages reload only when the update belongs to this chat.
        OIM.getInstance().getMessageManager().setGroupTopMessageUpdateListener((String chatId) -> {
            if (chatId.equals(this.chatId)) {
                loadMsgTopList();
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so returning to this screen takes the shared listener slots back
        // from any other group chat screen.
        registerManagerListeners();
    }

    public final void loadChatHistory() {
        // The query is anchored at the time of the first adapter item, or 0 when the adapter is
        // empty. The converted result replaces the adapter data through setMessageList; the isOver
        // and isForward flags are not used.
        OIM.getInstance().getMessageManager().loadLocalChatHistory(chatId, isGroup,
                chatAdapter.getItemCount() == 0 ? 0 : chatAdapter.getMessageAt(0).getMsgTime(),
                new GetChatHistoryCallback() {
                    @Override
                    public void onResult(List result, boolean isOver, boolean isForward) {
                        List<MessageModel> messageModels = OIMMsgBeanConverterUtils.toMessageModels(result);
                        setMessageList(messageModels);
                    }
                });
    }

    /**
     * 刷新群信息
     *
     * @param loadState 是否同时刷新禁言状态
     */
    public final void refreshGroupInfo(boolean loadState) {
        // Never reloads the call state; only the full fetch from onEvent or onMessageListChanged
        // does that.
        fetchGroupInfo(loadState, false);
    }

    public final void fetchGroupInfo(boolean loadState, boolean loadCallState) {
        OIM.getInstance().getGroupInfoManager().fetchGroupInfo(chatId, new SimpleGroupGetInfoListener() {
            @Override
            public void onSuccess(GroupEntity entity) {
                // The entity is stored first, because the update methods called below read
                // groupEntity and getGroupRole.
                groupEntity = entity;
                // Replays the page that came in before the info, so its notice lines are judged
                // again by isInformEnabled.
                if (pageBeforeInfo != null) replaceMessages(pageBeforeInfo);
                // Sender names show only when the group has its active flag on. The full notify
                // then redraws the existing rows.
                chatAdapter.showSenderName = groupEntity.isActiveEnabled();
                chatAdapter.notifyDataSetChanged();
                long canMsgTime = entity.getCanMsgTime();
                // Scheduled messages are deleted once for each new non-zero value. For example,
                // with 500 stored and 800 from the server, the deletion runs and 800 is saved, so
                // the next fetch that returns 800 skips it.
                if (canMsgTime != 0 && SpManager.getInstance().getClearMsgTime(chatId) != canMsgTime) {
                    deleteScheduledMessages(canMsgTime, 0);
                    SpManager.getInstance().saveClearMsgTime(chatId, canMsgTime);
                }
                updateLinkHolder();
                updateGroupName(entity.getGroupName());
                updateGroupAvatar(entity.getGroupAvatar());
                updateNetCallState(entity.isNetCall());
                updateGroupNotice();
                loadMsgTopList();
                // The mute state and the call state load only when the caller asks for them.
                if (loadState) loadForbidState();
                if (loadCallState) loadCallState();

                // The schedule icon is shown for any role other than 0.
                mBinding.ivChatSchedule.setVisibility(entity.getUserGroupRole() != 0 ? View.VISIBLE : View.GONE);
            }

            @Override
            public void onGroupInvalid(GroupEntity entity, int code) {
                // The entity passed here may be null, in which case only the schedule icon and the
                // code handling below take effect.
                groupEntity = entity;
                if (groupEntity != null) {
                    updateLinkHolder();
                    updateGroupName(entity.getGroupName());
                    updateNetCallState(entity.isNetCall());
                }
                mBinding.ivChatSchedule.setVisibility(View.GONE);
                switch (code) {
                    // Codes -1, -2 and -4 post this chat id on the deleteConversation bus channel
                    // and leave the screen. Code -3 only shows a tip. Any other code changes
                    // nothing beyond the hidden schedule icon.
                    case -1:
                    case -2:
                    case -4:
                        LiveDataBus.getInstance().with("deleteConversation").setValue(chatId);
                        leaveChat();
                        break;
                    case -3:
                        showTips(StringUtils.getString(R.string.chat_group_error_interdiction));
                        break;
                }
            }

            @Override
            public void onFail(int code, String msg) {
                // On failure the title falls back to the name the screen was opened with, and
                // groupEntity keeps its previous value.
                updateGroupName(chatName);
                updateLinkHolder();

            }
        });
    }

    /**
     * 刷新置顶消息列表
     */
    public final void loadMsgTopList() {
        GroupMsgTopListSuspensionApi api = new GroupMsgTopListSuspensionApi()
                .setUserUid(userUid)
                .setGroupId(chatId);
        // GroupMsgTopCallback fills the host's pinned adapter and indicator from the response.
        HttpEngine.request(api, new GroupMsgTopCallback(this, new HttpListener<>()));
    }

    public final void loadForbidState() {
        // A failed lookup is ignored, so the input bar keeps whatever state it had.
        ChatBusinessTaskUtils.getInstance().getGroupForbid(chatId, new GroupGetForbidListener() {
            @Override
            public void onSuccess(boolean isAllForbid, boolean isSingleForbid, long currentTime, long forbidEndTime) {
                updateInputState(isAllForbid, isSingleForbid, currentTime, forbidEndTime);
            }

            @Override
            public void onFail(int code, String msg) {
            }
        });
    }

    public final void updateInputState(boolean isAllForbid, boolean isSingleForbid, long currentTime, long forbidEndTime) {
        // The keyboard is hidden and any countdown is stopped before anything else, so the
        // countdown tick can call this method to end itself.
        ImeUtils.hideSoftInput(mBinding.chatBottomBar.getInput());
        stopCountdown();
        if (groupEntity == null) return;
        // A group-wide mute applies only to role 0; other roles fall through to the single-member
        // checks.
        if (isAllForbid && groupEntity.getUserGroupRole() == 0) {
            //全员禁言
            mBinding.chatBottomBar.showPrivateChatTips(getString(R.string.chat_group_estoppel));
            return;
        }
        // Role 2 is exempt from single-member mutes. An end time of -1 is treated as permanent.
        if (groupEntity.getUserGroupRole() != 2) {
            if (isSingleForbid && forbidEndTime == -1) {
                //单成员永久禁言
                mBinding.chatBottomBar.showPrivateChatTips(getString(R.string.chat_group_estoppel_single_forever));
                return;
            } else if (isSingleForbid && forbidEndTime - currentTime > 1000) {
                //单成员限时禁言
                mBinding.chatBottomBar.showPrivateChatTips(getString(R.string.chat_group_estoppel_singling));
                startCountdown(forbidEndTime);
                return;
            }
        }
        mBinding.chatBottomBar.showChatArea();
    }

    @Override
    public void setTopState(String messageId, int msgStatus) {
        // The loading dialog is closed on both outcomes. On success the pinned list is reloaded
        // from the server, not edited locally.
        showLoadingDialog("");
        GroupMsgTopApi groupMsgTopApi = new GroupMsgTopApi()
                .setUserUid(userUid)
                .setGroupId(chatId)
                .setSmsgId(messageId)
                .setMsgStatus(msgStatus);
        HttpEngine.request(groupMsgTopApi, new SimpleHttpCallback<HttpData<Object>>(new HttpListener<>()) {
            @Override
            public void onFail(Exception e) {
                hideDialog();
                HttpExceptionHandler.resolveException(e);
            }

            @Override
            public void onSucceed(HttpData<Object> result) {
                hideDialog();
                loadMsgTopList();
            }
        });
    }

    /**
     * 发消息时间限制判断
     */
    @Override
    public boolean canSend() {
        // Roles 1 and 2 may always send. Others may send only when the preference store reports
        // this chat's send time as expired.
        if (getGroupRole() == 2 || getGroupRole() == 1 || SpManager.getInstance().isMessageExpired(chatId)) {
            long currentTime = TimeUtils.getCurrentTime();
            // An accepted send records the same time in three places: the preference store, the
            // cached entity and the group info manager.
            SpManager.getInstance().putSendTime(chatId, currentTime);
            if (groupEntity != null) groupEntity.setLocalSendTime(currentTime);
            OIM.getInstance().getGroupInfoManager().updateSendTime(chatId, currentTime);
            return true;
        } else {
            ToastUtil.show(R.string.chat_send_msg_too_fast);
            return false;
        }
    }

    public final void startCountdown(long forbidEndTime) {
        try {
            countdownTimer = new Timer();
            // Starts at once and repeats every 1,000 ms. Each tick works out the remaining
            // milliseconds and does its UI work on the main thread.
            countdownTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    long currentTime = TimeUtils.getCurrentTime();
                    // For example, a remaining time of 3,400 shows the mute tip with
                    // formatSeconds(3400). The ticks at 2,400 and 1,400 update the text the same
                    // way, and at 400 the input is restored.
                    long time = forbidEndTime - currentTime;
                    if (time > 1000) {
                        ThreadUtils.runOnUiThread(() -> mBinding.chatBottomBar.setPrivateChatText(getString(R.string.chat_group_estoppel_singling) + " " + TimeFormatUtil.formatSeconds(time)));
                    } else {
                        ThreadUtils.runOnUiThread(() -> {
                            // Passing false for both mute flags makes updateInputState stop this
                            // timer and show the chat input area.
                            updateInputState(false, false, 0, 0);
                        });
                    }
                }
            }, 0, 1000);
        } catch (Exception e) {
        }
    }

    public final void stopCountdown() {
        try {
            // Can be called when no timer is running, which is how updateInputState and onDestroy
            // use it.
            if (countdownTimer != null) {
                countdownTimer.cancel();
                countdownTimer = null;
            }
        } catch (Exception e) {
        }
    }

    @Override
    public Pair currentScore() {

        // Without the group info or a cached member record for the current user, the base class's
        // score is used.
        if (groupEntity == null) return super.currentScore();

        boolean active = groupEntity.isActiveEnabled();

        GroupMember groupMember = OIM.getInstance().getGroupMemberManager().getMember(chatId, userUid);

        if (groupMember == null) {
            return super.currentScore();
        }

        long activeScore = groupMember.getActivityScore();
        long dayScore = groupMember.getDailyScore();

        // The raw pair holds the group's active flag first, then an inner pair of activity score
        // and daily score.
        return new Pair(active, new Pair(activeScore, dayScore));
    }

    /**
     * 发起群通话
     *
     * @param isVideo 是否视频通话
     */
    @Override
    public void startCall(boolean isVideo) {
        // The checks run in this order: calls turned off for the group, a call already running
        // here, then the user already in a call somewhere.
        if (!callEnabled) {
            ToastUtil.show(R.string.chat_call_close);
            return;
        }
        if (pendingCallContent != null) {
            ToastUtil.show(R.string.chat_call_group_already_have_call);
            return;
        }
        if (CallAbilityManager.getInstance().isInCall()) {
            ToastUtil.show(R.string.chat_call_on_calling);
            return;
        }
        // The member picker is opened by class name. The current user's id is put in the invited
        // list, or an empty string when userInfo is null.
        Intent intent = IntentUtil.getIntent("com.fenrovio.imsdk.contact.activity.ContactRemoveActivity");
        intent.putExtra("mChatId", chatId);
        intent.putExtra("isGroupCall", true);
        intent.putExtra("isGroupCallVideo", isVideo);
        intent.putExtra("invitedContactIds", CollectionUtils.newArrayListNotNull(
                userInfo == null ? "" : userInfo.getUserUid()));
        startActivity(intent);
    }

    @Override
    public boolean allowRecall(MessageModel message, boolean isDisplay) {
        // A message that is not displayed can never be recalled.
        if (!isDisplay) {
            return false;
        }

        BootInfo bootInfo = SpManager.getInstance().getBootInfo();
        boolean specialGroupRecall = false;
        // With the boot config flag at 1, managers get wider recall rights. Missing config leaves
        // the flag off.
        if (bootInfo != null && bootInfo.getConfigInfo() != null &&
                bootInfo.getConfigInfo().getGroupMangerMessageRecallTime() == 1) {
            specialGroupRecall = true;
        }

        switch (getGroupRole()) {
            case 1:
                // Role 1 can recall its own messages and, with the flag on, messages from senders
                // who are neither role 1 nor role 2. Role 2 can recall its own messages, or any
                // message when the flag is on. All other roles recall only their own messages, and
                // only when the base canRecall check passes.
                return message.isMeSend() || specialGroupRecall && message.getGroupMemberRole() != 2 && message.getGroupMemberRole() != 1;
            case 2:
                return message.isMeSend() || specialGroupRecall;
            default:
                return message.isMeSend() && canRecall(message, bootInfo);
        }

    }

    @Override
    public void reloadMessages(boolean isOverlay) {
        // Locating the jump target happens only for a screen opened at a position, and only on an
        // overlay reload.
        if (comeInWithPosition && isOverlay)
            locateMessage(jumpMessage);
    }

    public final boolean isInformEnabled() {
        // Reads false before the group info arrives, so inform-dependent system lines stay hidden
        // until fetchGroupInfo replays the page.
        return groupEntity != null ? groupEntity.isGroupInformStatus() : false;
    }

    @Override
    public boolean isSpecialMessage(MessageModel message) {
        // True hides the message, false keeps it visible. Type 8 messages with a back type of 0 or
        // less are always hidden.
        if (message.getMessageType() == 8 && message.getBackMsgType() <= 0) {
            return true;
        }
        // Call messages update the call panel as well as deciding visibility. Status 1 stores the
        // call and stays visible. Statuses 3, 4, 5, 7 and 12 remove members and hide the line.
        // Statuses 9 and 10 add members and hide it. Status 11 clears the panel and stays visible.
        // Any other status is hidden.
        if (message.getMessageType() == 20) {
            MsgBizCallContent bizCallContent = (MsgBizCallContent) message.getMessageTypeBaseModel();
            switch (bizCallContent.getCallStatus()) {
                case 1:
                    updateCallContent(bizCallContent);
                    break;
                case 3:
                case 4:
                case 5:
                case 7:
                case 12:
                    updateCallMembers(bizCallContent, false);
                    return true;
                case 9:
                case 10:
                    updateCallMembers(bizCallContent, true);
                    return true;
                case 11:
                    clearCallPanel();
                    break;
                default:
                    return true;
            }
            return false;
        }
        // For the display types handled here, the side effect runs first. The line is then hidden
        // unless group inform is on, or hidden outright. Unlisted types stay visible.
        switch (message.getDisplayType()) {
            case 200:
                return !message.isNeedShow();
            case 219:
            case 208:
            case 213:
            case 2131:
                // These types trigger a full fetch that loads neither the mute state nor the call
                // state.
                fetchGroupInfo(false, false);
                return !isInformEnabled();
            case 220:
            case 232:
            case 2201:
                return !isInformEnabled();
            case 231:
                // The new avatar comes from the system content's text.
                updateGroupAvatar(((MsgSystemContent) message.getMessageTypeBaseModel()).getContent());
                return !isInformEnabled();
            case 210:
                updateGroupName(((MsgSystemContent) message.getMessageTypeBaseModel()).getContent());
                return !isInformEnabled();
            case 203:
            case 215:
            case 2032:
            case 2151:
            case 2152:
            case 2153:
            case 2154:
            case 2155:
                refreshGroupInfo(false);
                // A message marked as not to be shown is hidden before the inform setting is
                // checked.
                if (!message.isNeedShow()) {
                    return true;
                }
                return !isInformEnabled();
            case 204:
            case 2042:
                refreshGroupInfo(false);
                return true;
            case 205:
            case 216:
            case 217:
            case 2031:
            case 2041:
                // These types close the screen.
                leaveChat();
                return true;
            case 206:
            case 211:
            case 2111:
                // Besides refetching info with mute state, these types reload local history, so
                // the message list is redrawn too.
                refreshGroupInfo(true);
                loadChatHistory();
                if (!message.isNeedShow()) {
                    return true;
                }
                return !isInformEnabled();
            case 207:
            case 2071:
            case 2212:
            case 2213:
                // These types reload only the mute state.
                loadForbidState();
                return !isInformEnabled();
            case 209:
                showTips(StringUtils.getString(R.string.chat_group_error_interdiction));
                return true;
            case 212:
                // The group flag toggles below change only the cached entity. No view is refreshed
                // here; later checks simply read the new value.
                updatePrivateChat(true);
                return true;
            case 2121:
                updatePrivateChat(false);
                return true;
            case 234:
                updateNetCallState(true);
                return true;
            case 2341:
                updateNetCallState(false);
                return true;
            case 236:
                updateMessageInform(true);
                return true;
            case 2361:
                updateMessageInform(false);
                return true;
            case 238:
                updateInformStatus(true);
                return true;
            case 2381:
                updateInformStatus(false);
                return true;
            case 2044:
                // The removed users' messages are dropped from the list using the user list in the
                // message body.
                handleRemoveUsers(OIMMsgBeanConverterUtils.toMsgBean(message));
                refreshGroupInfo(false);
                return true;
            case 2061:
                refreshGroupInfo(true);
                loadChatHistory();
                return true;
            case 2091:
                dismissTips();
                return true;
        }
        return false;
    }

    /**
     * 更新群通知状态
     */
    public final void updateInformStatus(boolean groupInformStatus) {
        // Does nothing before the group info arrives. isInformEnabled reads this flag right away.
        if (groupEntity != null) groupEntity.setIsGroupInformStatus(groupInformStatus);
    }

    /**
     * 更新群成员接收状态
     */
    public final void updateMessageInform(boolean messageInform) {
        if (groupEntity != null) groupEntity.setMessageInform(messageInform);
    }

    /**
     * 更新隐私状态
     */
    public final void updatePrivateChat(boolean isPrivateChat) {
        if (groupEntity != null) groupEntity.setPrivateChat(isPrivateChat);
    }

    /**
     * 更新音视频启用状态
     */
    public final void updateNetCallState(boolean groupNetCall) {
        // Boot config with audio and video calls set to anything other than 1 turns calls off
        // whatever the group says. Missing boot info or config counts as enabled.
        boolean videoOpen;

        BootInfo bootInfo = SpManager.getInstance().getBootInfo();
        if (bootInfo != null && bootInfo.getConfigInfo() != null &&
                bootInfo.getConfigInfo().getEnableAudioAndVideoCalls() != 1) {
            if (groupEntity != null) groupEntity.setNetCall(false);
            videoOpen = false;
        } else {
            if (groupEntity != null) groupEntity.setNetCall(groupNetCall);
            // A true group flag closes calls for role 0 only. For example, with the group flag
            // true, role 0 gets false and role 2 gets true; with the flag false, every role gets
            // true.
            videoOpen = getGroupRole() == 2 || getGroupRole() == 1 || !groupNetCall;
        }

        callEnabled = videoOpen;
        // Both call menu entries follow the result, and the panel visibility is re-evaluated
        // against the new callEnabled.
        mBinding.chatBottomBar.setMenuVisible(1001, videoOpen);
        mBinding.chatBottomBar.setMenuVisible(1002, videoOpen);
        updateCallPanelVisibility();
    }

    public final void clearCallPanel() {
        // Drops the stored call, collapses and hides the panel, and empties the member list, so
        // updateCallPanelVisibility keeps the panel hidden afterwards.
        pendingCallContent = null;
        mBinding.areaCallPanel.hide(true);
        mBinding.areaCallPanel.setVisibility(View.GONE);
        callPanelAdapter.getData().clear();
    }

    public final void loadCallState() {
        // The call lookup gets the inverse of videoSourceDefault. Both outcomes hand the content
        // to updateCallContent, which clears the stored call when the content is null.
        ChatBusinessTaskUtils.getInstance().getGroupChatCall(chatId, !videoSourceDefault, new GroupGetChatCallListener() {
            @Override
            public void onSuccess(boolean isCall, MsgBizCallContent content) {
                if (isCall) {
                    updateCallContent(content);
                } else {
                    updateCallContent(content);
                }
            }

            @Override
            public void onFail(int code, String msg) {
            }
        });
    }

    public final void updateCallMembers(MsgBizCallContent content, boolean isAdd) {
        // Works only for a non-default video source and a call in this chat.
        if (!videoSourceDefault && chatId.equals(content.getChatId())) {
            // With no stored call or a hidden panel, the whole call state is reloaded instead of
            // patched.
            if (pendingCallContent == null || mBinding.areaCallPanel.getVisibility() != View.VISIBLE) {
                loadCallState();
                return;
            }
            if (content.getChangedMembers() != null) {
                for (CallMemberDTO member : content.getChangedMembers()) {
                    // Joining members are added only when not already present, by CallMemberDTO
                    // equality. Leaving members are removed.
                    if (isAdd && !callPanelAdapter.getData().contains(member)) {
                        callPanelAdapter.getData().add(member);
                    } else if (!isAdd) {
                        callPanelAdapter.getData().remove(member);
                    }
                }
                callPanelAdapter.notifyDataSetChanged();
                // A member list that ends up empty makes updateCallHeader clear the whole panel.
                updateCallHeader(content.isVideo());
            }
        }
    }

    public final void updateCallContent(MsgBizCallContent bizCallContent) {
        if (videoSourceDefault || bizCallContent == null) {
            pendingCallContent = null;
            return;
        }
        if (chatId.equals(bizCallContent.getChatId())) {
            CallMemberDTO callMemberDTO;
            (callMemberDTO = new CallMemberDTO()).setId(userInfo == null ? "" : userInfo.getUserUid());
            if (!bizCallContent.getMemberList().contains(callMemberDTO)) {
                pendingCallContent = bizCallContent;
                // In multi-select mode the call is stored but the panel stays hidden.
                // onMultiSelectEnter calls this method again with the stored call.
                if (chatAdapter != null && chatAdapter.isMultiSelectMode()) {
                    mBinding.areaCallPanel.setVisibility(View.GONE);
                    return;
                }
                mBinding.areaCallPanel.setVisibility(View.VISIBLE);
                mBinding.areaCallPanel.getHeaderLayout().findViewById(R.id.iv_call_header_mode)
                        .setBackgroundResource(bizCallContent.isVideo() ? R.drawable.ic_call_video : R.drawable.ic_call_audio);
                callPanelAdapter.setList(bizCallContent.getMemberList());
                updateCallPanelVisibility();
                updateCallHeader(bizCallContent.isVideo());
            }
        }
    }

    @Override
    public void onMultiSelectEnter() {
        // Reapplies the stored call so the panel follows the current multi-select mode; with no
        // stored call nothing happens.
        MsgBizCallContent bizCallContent = pendingCallContent;
        if (bizCallContent == null) return;
        updateCallContent(bizCallContent);
    }

    @Override
    public void onMultiSelectToggled(boolean isMultiSelectMode) {
        // Leaving multi-select restores the notice banner only when a notice with a non-empty id
        // exists. Entering hides and blanks it. The early returns skip the pinned-bar update.
        if (!isMultiSelectMode) {
            GroupEntity groupEntity = this.groupEntity;
            if (groupEntity == null) return;
            GroupEntity.GroupNoticeDTO groupNoticeDTO = groupEntity.getGroupNotice();
            if (groupNoticeDTO == null || TextUtils.isEmpty(groupNoticeDTO.getNoticeId())) return;
            mBinding.areaGroupNotice.setVisibility(View.VISIBLE);
            mBinding.tvGroupNotice.setText(TranslateLanguageHelper.getTranslatedNotice(groupNoticeDTO));
        } else {
            mBinding.areaGroupNotice.setVisibility(View.GONE);
            mBinding.tvGroupNotice.setText("");
        }
        updateTopMsgVisibility();
    }

    public final void updateCallPanelVisibility() {
        // Shown only when calls are enabled and at least one member is listed.
        if (!callEnabled || callPanelAdapter.getData().isEmpty()) {
            mBinding.areaCallPanel.setVisibility(View.GONE);
        } else {
            mBinding.areaCallPanel.setVisibility(View.VISIBLE);
        }
    }

    public final void updateCallHeader(boolean isVideo) {
        // An empty member list clears the panel first. The header text is then still set, with the
        // member count in the format, so three members give the video or voice string with 3.
        if (callPanelAdapter.getData().isEmpty()) {
            clearCallPanel();
        }
        View headerLayout = mBinding.areaCallPanel.getHeaderLayout();
        TextView tvCallHeader = headerLayout.findViewById(R.id.tv_call_header_content);
        tvCallHeader.setText(StringUtils.getString(isVideo ? R.string.chat_call_on_video_call : R.string.chat_call_on_voice_call, callPanelAdapter.getData().size()));
    }

    public final void setMessageList(List<MessageModel> data) {
        // Replaces all adapter data rather than merging.
        chatAdapter.replaceData(data);
    }

    public final void updateGroupName(String groupName) {
        String nowMemberCountString = "";
        // chatName is updated even without group info, and the settings screen is opened with it.
        chatName = groupName;
        if (groupEntity != null) {
            groupEntity.setGroupName(groupName);
            // The member count suffix shows whenever the count preference is on. Otherwise, when
            // boot info or config is missing, or the admin-only flag is 1, only roles 1 and 2 see
            // it. In every other case everyone sees it. For example, with the preference off, the
            // flag at 1 and role 0, only the name is shown.
            if (SpManager.getInstance().isShowGroupPersonNum()) {
                nowMemberCountString = "(" + groupEntity.getMemberCount() + ")";
            } else {
                BootInfo bootInfo = SpManager.getInstance().getBootInfo();
                if (bootInfo == null || bootInfo.getConfigInfo() == null
                        || bootInfo.getConfigInfo().getOnlyAllowAdminViewGroupPersonCount() == 1) {
                    if (getGroupRole() == 2 || getGroupRole() == 1) {
                        nowMemberCountString = "(" + groupEntity.getMemberCount() + ")";
                    }
                } else {
                    nowMemberCountString = "(" + groupEntity.getMemberCount() + ")";
                }
            }
            mBinding.tvNickname.setText(groupName + nowMemberCountString);
            if (TextUtils.isEmpty(nowMemberCountString)) {
                return;
            }
            String memberString = nowMemberCountString;
            // Runs after layout, so the text view has its final width when the name is shortened
            // with an ellipsis while the count suffix stays visible.
            mBinding.tvNickname.post(new Runnable() {
                @Override
                public void run() {
                    MessageExtUtils.ellipsizeWithSuffix(mBinding.tvNickname,
                            groupName, memberString, 0);
                }
            });
        } else {
            mBinding.tvNickname.setText(groupName);
        }
    }

    public final void updateGroupAvatar(String groupAvatar) {
        // Kept in chatAvatar because onSettingsClick passes it to the settings screen.
        chatAvatar = groupAvatar;
        if (groupEntity != null) groupEntity.setGroupAvatar(groupAvatar);
    }

    public final void updateGroupNotice() {
        // Only a notice with a non-empty id counts. It shows the link holder and, outside
        // multi-select, the banner with the translated notice text.
        if (groupEntity != null && groupEntity.getGroupNotice() != null && !TextUtils.isEmpty(groupEntity.getGroupNotice().getNoticeId())) {
            GroupEntity.GroupNoticeDTO groupNoticeDTO = groupEntity.getGroupNotice();
            setLinkHolderVisible(true);
            if (chatAdapter != null && chatAdapter.isMultiSelectMode()) {
                mBinding.areaGroupNotice.setVisibility(View.GONE);
                updateTopMsgVisibility();
                return;
            }
            mBinding.areaGroupNotice.setVisibility(View.VISIBLE);
            updateTopMsgVisibility();
            mBinding.tvGroupNotice.setText(TranslateLanguageHelper.getTranslatedNotice(groupNoticeDTO));
        } else {
            mBinding.areaGroupNotice.setVisibility(View.GONE);
            updateTopMsgVisibility();
            // With no notice, both the banner and the link holder are hidden.
            setLinkHolderVisible(false);
        }
    }

    public final void initCallPanel() {
        // The header background switches between the expanded and normal drawables as the panel
        // expands or collapses.
        mBinding.areaCallPanel.setStatusChangeListener(isExpand -> {
            mBinding.areaCallPanel.getHeaderLayout().findViewById(R.id.area_call_header)
                    .setBackgroundResource(isExpand ? R.drawable.bg_chat_call_panel_top : R.drawable.bg_chat_call_panel_normal);
        });
        click(mBinding.areaCallPanel.getContentLayout().findViewById(R.id.bt_call_content_join), view -> joinCall());

        callPanelAdapter = new GroupChatCallPanelAdapter(R.layout.item_chat_call_panel);
        RecyclerView rvCallContent = mBinding.areaCallPanel.getContentLayout().findViewById(R.id.rv_call_content);
        // Six avatars per row, spaced 5 dp apart without outer edges.
        rvCallContent.setLayoutManager(new GridLayoutManager(this, 6));
        rvCallContent.addItemDecoration(new GridSpacingItemDecoration(6, SizeUtils.dp2px(5), false));
        rvCallContent.setAdapter(callPanelAdapter);
    }

    public final void joinCall() {
        // The join works only while the panel is visible.
        if (mBinding.areaCallPanel.getVisibility() == View.VISIBLE
                && callPanelAdapter != null) {
            if (!videoSourceDefault && pendingCallContent == null) {
                ToastUtil.show(R.string.chat_call_get_info_failed);
                return;
            }
            // The limit is checked on the listed members: 20 or more shows the group-call size
            // toast instead of joining.
            if (callPanelAdapter.getData().size() >= 20) {
                ToastUtil.showText(StringUtils.getString(com.fenrovio.imsdk.contact.R.string.contact_group_call_num));
            } else {
                boolean isVideo = pendingCallContent.isVideo();
                String callChatId = pendingCallContent.getChatId();
                String callName = pendingCallContent.getCallId();
                // Joins with the stored call's video flag, chat id and call id.
                CallAbilityManager.getInstance().joinGroupCall2(isVideo, callChatId, callName);
            }
        }
    }

    /**
     * Registered in a field initializer, so the registration happens while the activity is being
     * built, before it starts, as the Activity Result API requires. A RESULT_OK from the contact
     * detail screen reloads local history.
     */
    public final ActivityResultLauncher contactDetailLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new ActivityResultCallback<ActivityResult>() {
        @Override
        public void onActivityResult(ActivityResult result) {
            if (result.getResultCode() == RESULT_OK) {
                loadChatHistory();
            }
        }
    });

    public final ActivityResultLauncher clearHistoryLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), result -> {
        if (result.getResultCode() == RESULT_OK) {
            Intent intent = result.getData();
            // Only a settings result carrying isClearHistory set to true empties the adapter and
            // reloads through the base loadHistory.
            if (intent != null && intent.getBooleanExtra("isClearHistory", false)) {
                chatAdapter.getData().clear();
                loadHistory(true, null);
            }
        }
    });

    @Override
    public void onSettingsClick() {
        // The settings screen goes through clearHistoryLauncher, so a history clear made there is
        // picked up on return.
        clearHistoryLauncher.launch(GroupChatSettingActivity.createIntent(this, chatId, chatName, chatAvatar));
    }

    @Override
    public void onMessageAction(MessageModel message) {
        String noticeId = "";
        // Only group notice content carries a notice id. Any other message, or a missing id, gets
        // the deleted-notice toast.
        if (message != null && message.getMessageTypeBaseModel() instanceof MsgGroupNoticeContent) {
            noticeId = ((MsgGroupNoticeContent) message.getMessageTypeBaseModel()).getNoticeId();
        }
        if (TextUtils.isEmpty(noticeId)) {
            ToastUtil.show(R.string.group_notice_deleted);
        } else {
            checkGroupNotice(noticeId);
        }
    }

    public final void checkGroupNotice(String noticeId) {
        showLoadingDialog("");
        // The notice is checked on the server before its details open. A result code of 41034
        // gives the deleted-notice toast; other errors go to the shared handler. A false result
        // also counts as deleted.
        HttpEngine.get(this, new GroupNoticeCheckApi().setNoticeId(noticeId), new SimpleHttpCallback<HttpData<Boolean>>(new HttpListener<>()) {
            @Override
            public void onFail(Exception e) {
                hideDialog();
                if (e instanceof ResultException && ((ResultException) e).getHttpData().getCode() == 41034) {
                    ToastUtil.show(R.string.group_notice_deleted);
                } else {
                    HttpExceptionHandler.resolveException(e);
                }
            }

            @Override
            public void onSucceed(HttpData<Boolean> result) {
                hideDialog();
                if (result.getData()) {
                    GroupNoticeDetailsActivity.start(GroupChatActivity.this, chatId, getGroupRole(), noticeId);
                } else {
                    ToastUtil.show(R.string.group_notice_deleted);
                }
            }
        });
    }

    @Override
    public void onAvatarLongClick(View view, MessageModel message) {
        String uid;
        // Your own messages resolve to the current user id; others resolve to the sender id. The
        // member record comes from the local member manager.
        if (message.isMeSend()) {
            uid = UserInfoUtil.getCurrentUserId();
        } else {
            uid = message.getSenderId();
        }
        GroupMember groupMember = OIM.getInstance().getGroupMemberManager().getMember(chatId, uid);
        boolean canManageMember = canManageMember(message, groupMember);
        // Mentions are offered only for other people's messages from cached members whose message
        // role is not 3.
        boolean canAtMember = groupMember != null && !message.isMeSend() && message.getGroupMemberRole() != 3;
        showMemberMenu(view, canAtMember, canManageMember, message, groupMember);
    }

    public final boolean canManageMember(MessageModel message, GroupMember groupMember) {
        // Your own messages and messages from role 3 senders cannot be managed.
        if (message == null) {
            return false;
        }
        if (message.isMeSend()) {
            return false;
        }
        if (message.getGroupMemberRole() == 3) {
            return false;
        }
        // Role 2 can manage any cached member. Role 1 can manage only members whose role is 0. For
        // example, role 1 pressing on a role 1 member gets false.
        if (getGroupRole() == 2 || getGroupRole() == 1) {
            return groupMember != null
                    && (getGroupRole() == 2 || getGroupRole() == 1 && groupMember.getRole() == 0);
        }
        return false;
    }

    public final void showMemberMenu(View view, boolean canAtMember, boolean canManageMember, MessageModel message, GroupMember groupMember) {
        // Without a cached member no menu appears, even when management would be allowed.
        if (groupMember == null) {
            return;
        }
        List<String> items = new ArrayList<>();
        // Items run in this order: the mention, then the permanent mute, then clearing messages.
        if (canAtMember) {
            items.add("@" + groupMember.getRealSendName());
        }
        if (canManageMember) {
            items.add(StringUtils.getString(R.string.contact_forbidden_forever));
            items.add(StringUtils.getString(R.string.contact_clear_user_messages));
        }

        BasePopupView menuPopup = new XPopup.Builder(this)
                .isDarkTheme(UiModeUtil.isDarkMode(this))
                .isLightStatusBar(!UiModeUtil.isDarkMode(this))
                .isCenterHorizontal(false)
                .hasNavigationBar(true)
                .atView(view)
                .asCustom(new GroupAvatarMenuPopupView(this)
                        .setItems(items)
                        .setSelectListener((position, menuText) -> {
                            // The tapped item is matched by its localized text. Anything that is
                            // neither management string is treated as the mention entry.
                            if (menuText.equals(StringUtils.getString(R.string.contact_clear_user_messages))) {
                                showClearUserMessagesDialog(message);
                            } else if (menuText.equals(StringUtils.getString(R.string.contact_forbidden_forever))) {
                                showForbidForeverDialog(message);
                            } else {
                                mBinding.chatBottomBar.mentionUser(groupMember.getUserUid(), groupMember.getRealSendName());
                            }
                        }));

        this.menuPopup = menuPopup;
        menuPopup.show();
    }

    public final void showClearUserMessagesDialog(MessageModel message) {
        // The permission checks run again here, independent of the menu that led to this dialog.
        if (message == null
                || message.isMeSend() || message.getGroupMemberRole() == 3
                || (getGroupRole() != 2 && getGroupRole() != 1)) {
            return;
        }

        GroupMember groupMember = OIM.getInstance().getGroupMemberManager().getMember(chatId, message.getSenderId());
        // Role 1 is refused for any target whose role is not 0; role 2 passes.
        if (groupMember == null || (getGroupRole() != 2 && getGroupRole() == 1 && groupMember.getRole() != 0)) {
            return;
        }

        Dialog dialog = new ShowDialog.Builder(this)
                .setTitle(getString(R.string.contact_clear_user_messages))
                .setInfo(getString(R.string.contact_clear_user_messages_tips, groupMember.getRealShowName()))
                .setSureText(getString(R.string.sure))
                .setListener(new ShowDialog.OnListener() {
                    @Override
                    public void sure() {
                        deleteMemberHistory(groupMember);
                    }

                    @Override
                    public void cancel() {
                    }
                }).build();

        // Not shown while the activity is finishing.
        if (!dialog.isShowing() && !isFinishing()) {
            dialog.show();
        }
    }

    public final void showForbidForeverDialog(MessageModel message) {
        // The same permission checks as the clear-messages dialog run before the mute
        // confirmation.
        if (message == null
                || message.isMeSend() || message.getGroupMemberRole() == 3
                || (getGroupRole() != 2 && getGroupRole() != 1)) {
            return;
        }

        GroupMember groupMember = OIM.getInstance().getGroupMemberManager().getMember(chatId, message.getSenderId());
        if (groupMember == null || (getGroupRole() != 2 && getGroupRole() == 1 && groupMember.getRole() != 0)) {
            return;
        }

        Dialog dialog = new ShowDialog.Builder(this)
                .setTitle(getString(R.string.contact_forbidden_forever_tips))
                .setInfoVisible(false)
                .setSureText(getString(R.string.sure))
                .setListener(new ShowDialog.OnListener() {
                    @Override
                    public void sure() {
                        forbidMember(groupMember);

                    }

                    @Override
                    public void cancel() {
                    }
                }).build();

        if (!dialog.isShowing() && !isFinishing()) {
            dialog.show();
        }
    }

    @Override
    public void forwardSuccess(MessageModel message) {
        // The second element of the card info is used as the user id. The detail screen opens
        // through contactDetailLauncher, so a RESULT_OK reloads history.
        Pair<Integer, String> cardInfo = MessageExtUtils.getCardInfo(message, true);
        Intent intent = IntentUtil.getIntent("com.fenrovio.imsdk.contact.activity.ContactDetailActivity");
        intent.putExtra("userId", cardInfo.second);
        contactDetailLauncher.launch(intent);
    }

    @Override
    public void onLinkClick(int position, ChatLinkRvAdapter.ChatLinkVO item) {
        // Link type 2 opens the notice list; all other types use the base handling.
        if (item.getType() == 2) {
            GroupNoticeListActivity.startForResult(this, chatId, getGroupRole());
        } else {
            super.onLinkClick(position, item);
        }
    }

    @Override
    public void onAvatarClick(MessageModel message) {
        if (groupEntity == null) return;
        String uid;
        if (message.isMeSend()) {
            uid = UserInfoUtil.getCurrentUserId();
        } else {
            uid = message.getSenderId();
        }
        GroupMember groupMember = OIM.getInstance().getGroupMemberManager().getMember(chatId, uid);
        // Opens details only for senders whose message role is not 3 and whose cached member has a
        // non-zero role id.
        if (3 != message.getGroupMemberRole()
                && groupMember != null
                && groupMember.getRoleId() != 0) {
            // Then it also needs one of these: the member-detail preference on, a group that is
            // not private, or a viewer role other than 0. For example, a private group, role 0 and
            // the preference off open nothing.
            if (SpManager.getInstance().isMemberDetailVisible()
                    || !groupEntity.isPrivateChat() || getGroupRole() != 0) {
                Intent intent = IntentUtil.getIntent("com.fenrovio.imsdk.contact.activity.ContactDetailActivity");
                intent.putExtra("userId", uid);
                intent.putExtra("groupId", chatId);
                contactDetailLauncher.launch(intent);
            }
        }
    }

    public final void removeMessagesBySender(String[] userUids) {
        if (userUids != null) {
            // Each message's sender is compared with every given uid. The whole adapter is
            // refreshed once afterwards; a null array changes nothing.
            for (MessageModel messageModel : messages) {
                for (String uid : userUids) {
                    if (messageModel.getSenderId().equals(uid)) {
                        messages.remove(messageModel);
                    }
                }
            }
            if (chatAdapter != null) {
                chatAdapter.notifyDataSetChanged();
            }
        }
    }

    public final void handleRemoveUsers(MsgBean msgBean) {
        // A null bean is ignored. The content is parsed without a null check on the parsed object.
        if (msgBean == null) return;
        String remark = msgBean.getContent();
        // The message content is parsed as JSON. Each operated user's uid is matched against the
        // sender ids.
        GroupRemoveUserBean groupRemoveUserBean = GsonUtils.getGson().fromJson(remark, GroupRemoveUserBean.class);
        List<?> operatedUsers = groupRemoveUserBean.getOperatedUsers();
        if (operatedUsers != null) {
            // Each operated-user element is cast to OperatedUsersDTO to read its uid.
            String[] userUids = operatedUsers.stream().map(user -> ((GroupRemoveUserBean.OperatedUsersDTO) user).getUid()).toArray(String[]::new);
            removeMessagesBySender(userUids);
        }
    }

    public final void deleteMemberHistory(GroupMember groupMember) {
        String uid = groupMember.getUserUid();
        // Only after the server succeeds are the member's messages removed from the local store
        // for this chat and from the visible list.
        HttpEngine.post(this,
                new GroupDeleteGroupMemberHistoryApi()
                        .setUserUid(JIMSdk.getInstance().getLoginUser().getUserUid())
                        .setGroupId(chatId)
                        .setTargetUidList(CollectionUtils.newArrayList(uid)),
                new SimpleHttpCallback<HttpData<Object>>(new HttpListener<>()) {
                    @Override
                    public void onSucceed(HttpData<Object> result) {
                        String[] uids = new String[]{uid};
                        OIM.getInstance().getMessageManager().removeMessages(chatId, uids);
                        removeMessagesBySender(uids);
                        ToastUtil.show(R.string.business_code_10000);
                    }
                });
    }

    public final void forbidMember(GroupMember groupMember) {
        String uid = groupMember.getUserUid();
        // The expire time of -1 is the same value updateInputState treats as a permanent
        // single-member mute. On success only a toast is shown.
        HttpEngine.post(this, new GroupSaveMemberForbidApi().setUserUid(JIMSdk.getInstance().getLoginUser().getUserUid())
                        .setGroupId(chatId)
                        .setOperationType(1)
                        .setExpireTime(-1)
                        .setForbidUidList(CollectionUtils.newArrayList(uid)),
                new SimpleHttpCallback<HttpData<GroupSaveMemberForbidApi.Response>>(new HttpListener<>()) {
                    @Override
                    public void onSucceed(HttpData<GroupSaveMemberForbidApi.Response> result) {
                        ToastUtil.show(R.string.business_code_10000);
                    }
                });
    }

    /**
     * 显示@用户弹窗
     */
    public final void showAtPicker(List<GroupMember> groupMembers) {
        // A null member list shows the fetch-failure toast and no picker.
        if (groupMembers == null) {
            ToastUtil.show(R.string.chat_message_toast_get_group_member_fail);
            return;
        }
        List<MessageAtPickerPopup.AtPickerVO> atPickerVOs = new CopyOnWriteArrayList<>();
        // The first entry has id "-1" and the everyone label; members with role 3 are left out
        // after it.
        atPickerVOs.add(new MessageAtPickerPopup.AtPickerVO("-1", null, getString(R.string.chat_group_at_all)));

        for (GroupMember groupMember : groupMembers) {
            if (groupMember.getRole() == 3) {
                continue;
            }
            atPickerVOs.add(new MessageAtPickerPopup.AtPickerVO(
                    groupMember.getUserUid(),
                    groupMember.getUserAvatar(),
                    groupMember.getUserNickname(),
                    groupMember.getRealSendName(),
                    groupMember.getNicknameInGroup(),
                    groupMember.getRoleName(),
                    groupMember.getRoleNameEn(),
                    groupMember.getHeadWearUrl()));
        }

        MessageAtPickerPopup atPickerPopup = this.atPickerPopup;
        // The popup is created once with a listener that inserts the picked mention. Later calls
        // only swap its items.
        if (atPickerPopup == null) {
            atPickerPopup = this.atPickerPopup = new MessageAtPickerPopup(
                    GroupChatActivity.this,
                    atPickerVOs,
                    chatId,
                    getNavigationBarHeightApi15(),
                    new MessageAtPickerPopup.OnPickerListener() {
                        @Override
                        public void onPicked(MessageAtPickerPopup.AtPickerVO vo) {
                            insertAtPicker(vo);
                        }
                    });
        } else {
            atPickerPopup.updateItems(atPickerVOs);
        }
        // The keyboard is hidden before the popup is shown without a shadow background.
        ImeUtils.hideSoftInputForWindow(getWindow());
        new XPopup.Builder(this)
                .hasShadowBg(false)
                .isDestroyOnDismiss(true)
                .asCustom(atPickerPopup).show();
    }

}
