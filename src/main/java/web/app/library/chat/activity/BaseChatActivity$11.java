package web.app.library.chat.activity;

import android.os.Handler;
import android.view.View;

import com.blankj.utilcode.util.ColorUtils;
import com.blankj.utilcode.util.LogUtil;
import com.fenrovio.base.R;
import com.fenrovio.base.utils.ImeUtils;
import com.fenrovio.base.utils.SpManager;
import com.fenrovio.base.utils.ToastUtil;
import com.fenrovio.jimsdk.http.HttpEngine;
import com.fenrovio.jimsdk.http.HttpListener;
import com.fenrovio.jimsdk.jetim.model.MessageModel;
import com.lxj.xpopup.util.XPopupUtils;

import web.app.lib.chat.api.GroupMsgTopCheckApi;
import web.app.lib.chat.api.SingleMsgTopCheckApi;
import web.x5qxfe1x.libbau90ep.chat.databinding.ActivityBaseChatBinding;
import web.app.lib.chat.pop.MessageMenuPopUp;
import web.app.lib.chat.utils.KeyBoardUtils;
import web.app.lib.chat.utils.MessageMenu;
import web.app.lib.chat.viewholder.BaseMessageHolder;

/**
 * Handles long presses on avatars and message bubbles. A position with no message is ignored.
 */
class BaseChatActivity$11 implements BaseMessageHolder.OnLongClickCallback {

    public final BaseChatActivity chatActivity;

    public BaseChatActivity$11(BaseChatActivity chatActivity) {
        this.chatActivity = chatActivity;
    }

    @Override
    public void onAvatarLongClick(View view, int position) {
        LogUtil.dTag("BaseChatActivity", "onAvatarLongClick:-------> " + position);
        MessageModel singleMsgBean = chatActivity.chatAdapter.getMessage(position);
        if (singleMsgBean == null) return;
        chatActivity.onMessageView(view, singleMsgBean);
    }

    // 长按消息
    @Override
    public void onMessageLongClick(final int type, final View view, final int position, BaseMessageHolder holder) {
        final MessageModel messageModel = chatActivity.chatAdapter.getMessage(position);
        if (messageModel == null) return;
        // Any status other than 3, 1 or 4 counts as sent here. This flag gates quoting and the pin
        // check request below.
        final boolean isSendOrSuccess = messageModel.getMsgStatus() != 3 &&
                messageModel.getMsgStatus() != 1 &&
                messageModel.getMsgStatus() != 4;
        // MessageMenu is one shared instance rebuilt on every long press. refresh runs first, and
        // the setters then adjust it for this message.
        MessageMenu.getInstance()
                .refresh(type, messageModel, chatActivity.linkEnabled)
                .setQuotable(type, chatActivity.checkQuotable(messageModel, isSendOrSuccess))
                .setCollectable(chatActivity.isTranslated(messageModel))
                .setPinnable(chatActivity.canCopyTranslate(messageModel), chatActivity.isTranslated(messageModel));

        // No popup opens when no action applies to the message.
        if (!MessageMenu.getInstance().hasAnyAction()) {
            return;
        }
        // Keyboard visibility is read before the popup is built and shown.
        final boolean isBackForMore = KeyBoardUtils.isSoftInputVisible(chatActivity);
        MessageMenuPopUp messageMenuPopUp = new MessageMenuPopUp(chatActivity, type, messageModel.isMeSend,
                chatActivity.isGroup,
                chatActivity.closeReply(),
                isBackForMore,
                BaseChatActivity.isMsgTabVisible(chatActivity),
                holder
        );
        messageMenuPopUp.setBubbleBgColor(ColorUtils.getColor(R.color.color_2E3033_C2C5CC))
                .setArrowHeight(XPopupUtils.o(chatActivity, 9))
                .setArrowWidth(XPopupUtils.o(chatActivity, 18));
        MessageMenu.getInstance().setPopUp(messageMenuPopUp);
        messageMenuPopUp.setOnMenuClickListener((holder1, action) -> {
            // Multi-select is handled before the message is re-read, so it depends only on the
            // position.
            if (action == 295) {
                //多选
                chatActivity.chatAdapter.enterSelectMode(position);
                ImeUtils.hideIme(chatActivity);
                BaseChatActivity.setItemSelectionMode(chatActivity, true);
                return;
            }

            LogUtil.dTag("BaseChatActivity", "onMenuClick:-------> " + position + "   action:  " + action);
            // The message is looked up again at click time instead of reusing the one captured at
            // long press. If the position now holds nothing, the click does nothing.
            final MessageModel msgBean = chatActivity.chatAdapter.getMessage(position);
            if (msgBean == null) {
                return;
            }
            if (action == 296) {
                BaseChatActivity.pinMessage(chatActivity, msgBean);
            } else if (action == 297) {
                chatActivity.translateMessage(msgBean);
            } else if (action == 289) {
                // The copied text comes from the holder's displayed text, not from the model.
                String messageText = holder1.getMessageText();
                BaseChatActivity.copyText(chatActivity, messageText);
            } else if (action == 290) {
                BaseChatActivity.replyToMessage(chatActivity, msgBean);
            } else if (action == 291) {
                chatActivity.confirmDelete(false, msgBean, null);
            } else if (action == 292) {
                BaseChatActivity.copyMessage(chatActivity, msgBean);
            } else if (action == 293) {
                BaseChatActivity.retrySend(chatActivity, msgBean);
            } else if (action == 294) {
                BaseChatActivity.complaintMessage(chatActivity, msgBean);
            } else if (action == 304) {
                chatActivity.collectMessage(msgBean);
            } else if (action == 305) {
                // This copies the holder's translated text rather than the original.
                String aloneTranslateText = holder1.getTranslateText(); // 获取独立翻译的文本
                BaseChatActivity.copyText(chatActivity, aloneTranslateText);
            } else if (action == 306) {
                BaseChatActivity.forwardMessage(chatActivity, msgBean);
            } else if (action == 307) {
                BaseChatActivity.unpinMessage(chatActivity, msgBean);
            } else if (action == 308) {
                // The tip shows at once, and the audio plays 2000 ms later. One handler on the
                // main looper is created lazily and then reused. The delayed task is skipped if
                // the activity is finishing or destroyed by then.
                ToastUtil.show(chatActivity.getString(web.app.library.chat.R.string.chat_message_menu_ear_tips));
                if (BaseChatActivity.getHandler(chatActivity) == null) {
                    BaseChatActivity.setHandler(chatActivity, new Handler(chatActivity.getMainLooper()));
                }
                BaseChatActivity.getHandler(chatActivity).postDelayed(() -> {
                    if (chatActivity.isFinishing() || chatActivity.isDestroyed()) {
                        return;
                    }
                    BaseChatActivity.playAudio(chatActivity, msgBean, false);
                }, 2000);
            }

        });
        ((ActivityBaseChatBinding) chatActivity.mBinding).chatBottomBar.setmEnabledRecyclerViewTouch(false);
        // List touch is turned off before the popup shows and turned back on 1000 ms later through
        // the bottom bar's post.
        chatActivity.popupBuilder.f(view)
                .u(true)
                .r(true)
                .e(messageMenuPopUp).show();
        ((ActivityBaseChatBinding) chatActivity.mBinding).chatBottomBar.postDelayed(() -> ((ActivityBaseChatBinding) chatActivity.mBinding).chatBottomBar.setmEnabledRecyclerViewTouch(true), 1000);

        // Pin state is requested only for sent messages of type 0 or 10, and only when linkEnabled
        // and the matching group or one-to-one switch are on. The answer arrives after the popup
        // is already shown.
        if (isSendOrSuccess && (type == 0 || type == 10)) {
            if (chatActivity.linkEnabled && chatActivity.isGroup && SpManager.groupPinningSwitch) {
                // For groups, chatId is sent as the group id.
                HttpEngine.postAsyncApp(new GroupMsgTopCheckApi().setUserUid(chatActivity.userUid).setGroupId(chatActivity.chatId).setSmsgId(messageModel.getsMsgId()),
                        new BaseChatActivity$11$1(this, new HttpListener<>(), messageMenuPopUp, messageModel));
            } else if (chatActivity.linkEnabled && !chatActivity.isGroup && SpManager.userDialogPinningSwitch) {
                // For one-to-one chats, the same chatId is sent as the friend uid.
                HttpEngine.postAsyncApp(new SingleMsgTopCheckApi().setUserUid(chatActivity.userUid).setFriendUid(chatActivity.chatId).setSmsgId(messageModel.getsMsgId()),
                        new BaseChatActivity$11$2(this, new HttpListener<>(), messageMenuPopUp, messageModel));
            }
        }
    }
};
