package web.app.library.chat.activity;

import android.util.Pair;

import com.blankj.utilcode.util.LogUtil;
import com.fenrovio.base.view.web.ChatLinkActivity;
import com.fenrovio.jimsdk.jetim.model.MessageModel;
import com.fenrovio.jimsdk.jetim.model.content.chat.MsgFileContent;
import com.lxj.xpopup.XPopup;

import web.app.lib.chat.pop.MessageResendConfirmPopup;
import web.app.lib.chat.viewholder.BaseMessageHolder;

/**
 * Routes taps on a message row to the activity. position indexes the chat adapter, and a position
 * with no message ends the tap.
 */
class BaseChatActivity$10 implements BaseMessageHolder.OnMsgActionCallback {

    public final BaseChatActivity chatActivity;

    public BaseChatActivity$10(BaseChatActivity chatActivity) {
        this.chatActivity = chatActivity;
    }

    @Override
    public void onMsgClick(final int position, int status, int clickType, boolean isbackForService, String text) {
        LogUtil.dTag("BaseChatActivity", "onMsgClick:-------> " + position + "------------------>" + status + "------------------>" + clickType);
        MessageModel singleMsgBean = chatActivity.chatAdapter.getMessage(position);
        if (singleMsgBean == null) return;
        // clickType picks the gesture. Inside clickType 0, status picks the handler, and a status
        // with no branch does nothing.
        if (clickType == 0) {
            if (status == 1 || status == 2 || status == 500) {
                BaseChatActivity.openMedia(chatActivity, status, singleMsgBean);
            } else if (status == 4) {
                BaseChatActivity.playAudio(chatActivity, singleMsgBean, true);
            } else if (status == 5) {
                // Status 5 messages are cast to file content here. A null content skips opening.
                MsgFileContent fileInfo = (MsgFileContent) singleMsgBean.getMessageTypeBaseModel();
                if (fileInfo != null) {
                    BaseChatActivity.openFileMessage(chatActivity, singleMsgBean);
                }
            } else if (status == 6) {
                // While the adapter is in select mode this tap is ignored.
                if (!chatActivity.chatAdapter.isSelectMode()) {
                    chatActivity.onMessageSent(singleMsgBean);
                }
            } else if (status == 16) {
                chatActivity.onMessageAction(singleMsgBean);
            } else if (status == 18) {
                BaseChatActivity.showSfnDescriptionDialog(chatActivity, singleMsgBean);
            }

        } else if (clickType == 3) {
            BaseChatActivity.onReplyMessageClick(chatActivity, singleMsgBean, isbackForService);
        } else if (clickType == 4) {
            chatActivity.onMessageLongPress(singleMsgBean);
        } else if (clickType == 5) {
            chatActivity.closeReply();
        } else if (clickType == 6) {
            ChatLinkActivity.launch(chatActivity, 1, text, singleMsgBean.getClientSeq() + "");
        } else if (clickType == 8) {
            // a failed message of our own is resent instead of translated
            if (singleMsgBean.isMeSend() && singleMsgBean.getMsgStatus() == 3) {
                // The return keeps this message from also going on to translation.
                onMsgClick(position, -1, 1, false, null);
                return;
            }
            chatActivity.translateMessage(singleMsgBean);
        } else if (clickType == 9) {
            // The activity opens only when the first flag is true, and it receives the first value
            // of the inner pair.
            final Pair<Boolean, Pair<Long, Long>> casinoData = chatActivity.currentScore();
            if (casinoData.first) {
                GroupActiveConfigActivity.start(chatActivity, casinoData.second.first);
            }
        }
    }

    @Override
    public void onResendClick(MessageModel singleMsgBean) {
        MessageResendConfirmPopup messageResendConfirmPopup = new MessageResendConfirmPopup(chatActivity);
        new XPopup.Builder(chatActivity)
                .m(false)
                .e(messageResendConfirmPopup)
                .show();
        // The listener is attached after show(). The resend runs only from the confirm callback,
        // so closing the popup any other way sends nothing.
        messageResendConfirmPopup.setOnConfirmClickListener(() -> BaseChatActivity.resendMessage(chatActivity, singleMsgBean));
    }

};
