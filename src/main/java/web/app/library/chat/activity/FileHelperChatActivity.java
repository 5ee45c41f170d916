/*
 * Chat screen for the file helper conversation, built on BaseChatActivity. It forces a non-group
 * chat without links, hides the call, schedule, tips and IP views, and leaves several base hooks
 * empty. Two static starters pass the chatId, name and avatar, and one also passes a message to
 * scroll to. Settings and contact details open through result launchers: an OK from settings
 * reloads messages, and an OK from contact details updates the avatar and nickname. The screen
 * leaves when a "showFileHelper" event arrives while SpManager.showFileAssistant is false.
 */
package web.app.library.chat.activity;

import android.app.Activity;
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

import com.blankj.utilcode.util.ArrayUtils;
import com.fenrovio.base.utils.IntentUtil;
import com.fenrovio.base.utils.LiveDataBus;
import com.fenrovio.base.utils.SpManager;
import com.fenrovio.jimsdk.jetim.model.MessageModel;
import com.lxj.xpopup.XPopup;

import java.util.ArrayList;
import java.util.List;

import web.app.lib.chat.pop.MessageDeleteConfirmPopup;
import web.app.lib.chat.utils.MessageExtUtils;
import web.app.lib.chat.utils.UserInfoUtil;

/**
 * 文件助手独立的聊天界面
 */
public class FileHelperChatActivity extends BaseChatActivity {


    /**
     * Registered as a field initializer because AndroidX requires result launchers to be
     * registered before the activity starts.
     */
    public ActivityResultLauncher settingsLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), result -> {
        if (result.getResultCode() == Activity.RESULT_OK) {
            refreshMessages(true, null);
        }
    });

    /**
     * The jump message travels as a Serializable in a Bundle, and isComeInWithPosition tells
     * reloadMessages to scroll to it. An empty chatId makes the call a silent no-op.
     */
    public static void startChatAtMessage(Context context, String chatId, String chatName, String chatAvatar, MessageModel jumpMessageModel) {
        if (TextUtils.isEmpty(chatId)) {
            return;
        }
        Intent intent = new Intent(context, FileHelperChatActivity.class);
        intent.putExtra("chatId", chatId);
        intent.putExtra("chatName", chatName);
        intent.putExtra("chatAvatar", chatAvatar);
        intent.putExtra("isComeInWithPosition", true);
        Bundle bundle = new Bundle();
        bundle.putSerializable("jumpMessageModel", jumpMessageModel);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    public static void startChat(Context context, String chatId, String chatName, String chatAvatar) {
        if (TextUtils.isEmpty(chatId)) {
            return;
        }
        Intent intent = new Intent(context, FileHelperChatActivity.class);
        intent.putExtra("chatId", chatId);
        intent.putExtra("chatName", chatName);
        intent.putExtra("chatAvatar", chatAvatar);
        context.startActivity(intent);
    }

    @Override
    public void openMentionPicker() {

    }

    @Override
    public void onSettingsClick() {
        Intent intent = SingleChatManageActivity.createIntentWithFileHelper(this, chatId, chatName, chatAvatar, false, true);
        settingsLauncher.launch(intent);


    }


    @Override
    public void setTopState(String topState, int isStickyTop) {

    }

    @Override
    public void initView() {
        // Set before super.initView so they are already in place when the base setup runs.
        isGroup = false;
        linkEnabled = false;
        super.initView();

        mBinding.tvNickname.setText(chatName);
        mBinding.tvTips.setVisibility(View.GONE);
        mBinding.ivChatSchedule.setVisibility(View.GONE);
        mBinding.tvIp.setVisibility(View.GONE);
        chatAdapter.setFileHelperMode(true);
        mBinding.chatBottomBar.getVideoCallMenuWidget().setVisibility(View.GONE);
        mBinding.chatBottomBar.getVoiceCallMenuWidget().setVisibility(View.GONE);
        // Tied to this activity's lifecycle; each post on the channel rechecks the flag and leaves
        // the chat if the file assistant is turned off.
        LiveDataBus.get().with("showFileHelper").observe(this, data -> {
            if (!SpManager.showFileAssistant) {
                leaveChat();
            }
        });

    }


    @Override
    public int getChatMenuType() {
        return 0;
    }

    @Override
    public boolean isSpecialMessage(MessageModel model) {
        return false;
    }

    @Override
    public void onMessageAction(MessageModel messageModel) {

    }


    @Override
    public void onAvatarClick(MessageModel messageModel) {
        // Only the user's own avatar opens a detail page; taps on other avatars do nothing.
        if (messageModel.isMeSend()) {
            String userId = UserInfoUtil.getCurrentUserId();
            Intent intent = IntentUtil.createActionIntent("com.fenrovio.imsdk.contact.activity.ContactDetailActivity");
            intent.putExtra("userId", userId);
            contactDetailLauncher.launch(intent);
        }
    }

    @Override
    public void onAvatarLongClick(View view, MessageModel messageModel) {

    }

    /**
     * On OK with data, the returned avatar and nickname replace the fields, the adapter values and
     * the title, then the whole list is redrawn. A missing extra is stored as null.
     */
    public ActivityResultLauncher contactDetailLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new ActivityResultCallback<ActivityResult>() {
        @Override
        public void onActivityResult(ActivityResult result) {
            if (result.getResultCode() == Activity.RESULT_OK) {
                Intent data = result.getData();
                if (data != null) {
                    String avatar = data.getStringExtra("avatar");
                    chatAvatar = avatar;
                    chatAdapter.setAvatar(avatar);
                    String nick = data.getStringExtra("nickOrRemark");
                    chatName = nick;
                    chatAdapter.setNickname(nick);
                    mBinding.tvNickname.setText(nick);
                    chatAdapter.notifyDataSetChanged();

                }
            }
        }
    });

    @Override
    public void onMessageSent(MessageModel msgModel) {
        // Takes the user id from the second item of the card info pair and opens that contact's
        // details.
        Pair pair = MessageExtUtils.getCardInfo(msgModel, true);
        //打开联系人详情
        Intent intent = IntentUtil.createActionIntent("com.fenrovio.imsdk.contact.activity.ContactDetailActivity");
        intent.putExtra("userId", (String) pair.second);
        contactDetailLauncher.launch(intent);
    }

    @Override
    public void confirmDelete(boolean isMuliSelect, MessageModel msgModel, List msgModels) {

        // The listener is attached after show(); that is enough because confirmation only happens
        // on a later user tap. The deleteSamePeer value is ignored and both paths pass true.
        MessageDeleteConfirmPopup pop = new MessageDeleteConfirmPopup(this, true);
        new XPopup.Builder(this)
                .isDestroyOnDismiss(false)
                .asCustom(pop)
                .show();

        pop.setOnConfirmClickListener(deleteSamePeer -> {
            if (isMuliSelect) {
                deleteMessages(msgModels, true);
            } else {
                // A single message is wrapped in a list so both paths share one deleteMessages
                // call.
                List<MessageModel> msgModelList = ArrayUtils.asArrayList(msgModel);
                deleteMessages(msgModelList, true);
            }
        });
    }

    @Override
    public void reloadMessages(boolean clearGroupNotice) {
        // Scrolls only when the screen was opened at a message and the caller passes true.
        if (isComeInWithPosition && clearGroupNotice) {
            scrollToMessage(jumpMessageModel);
        }
    }

    @Override
    public boolean canSend() {
        return true;
    }

    @Override
    public void startCall(boolean isVideo) {

    }

    @Override
    public void openContactsSelect(ArrayList msgFpList, boolean isMerge) {
        Intent intent = new Intent(this, ContactsSelectActivity.class);
        intent.putExtra("action", 275);
        intent.putExtra("chatId", chatId);
        intent.putExtra("msgFpList", msgFpList);
        intent.putExtra("isGroupMsg", isGroup);
        intent.putExtra("isMergeMsg", isMerge);
        // Marks the forward as coming from the file helper; the messages to forward go in by their
        // fp list.
        intent.putExtra("isFileHelper", true);
        forwardLauncher.launch(intent);
    }

}
