/*
 * Runs one chat screen for its subclasses. initView reads the intent and builds the adapters and
 * bottom bar; onEvent registers this screen's receive, send and history listeners under chatId and
 * asks for the newest page; onDestroy removes the same registrations. Sends go from the bottom bar
 * or pickers through send(), which adds any quote, hands the bean to the message manager and lists
 * it at once. Long-pressing a row builds the message menu, which maps each action code to a
 * helper. Subclasses adjust behaviour through overridable hooks such as canSend, isSpecialMessage
 * and setTopState.
 */
package web.app.library.chat.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Pair;
import android.view.View;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.ColorUtils;
import com.blankj.utilcode.util.LogUtil;
import com.fenrovio.base.R;
import com.fenrovio.base.activity.BaseActivity;
import com.fenrovio.base.http.HttpExceptionHandler;
import com.fenrovio.base.http.api.TranslateToApi;
import com.fenrovio.base.http.api.UserInfoApi;
import com.fenrovio.base.message.AttachUploadManager;
import com.fenrovio.base.utils.ClipboardUtils;
import com.fenrovio.base.utils.ImeUtils;
import com.fenrovio.base.utils.SpManager;
import com.fenrovio.base.utils.ToastUtil;
import com.fenrovio.base.view.web.ChatLinkActivity;
import com.fenrovio.jimsdk.http.HttpEngine;
import com.fenrovio.jimsdk.http.HttpListener;
import com.fenrovio.jimsdk.http.SimpleHttpCallback;
import com.fenrovio.jimsdk.http.core.HttpData;
import com.fenrovio.jimsdk.jetim.model.MessageModel;
import com.fenrovio.jimsdk.jetim.model.content.chat.MsgBaseContent;
import com.fenrovio.jimsdk.jetim.model.content.chat.MsgFileContent;
import com.fenrovio.jimsdk.jetim.model.content.chat.MsgRecallContent;
import com.fenrovio.jimsdk.jetim.model.content.chat.MsgStickersContent;
import com.fenrovio.jimsdk.jetim.model.content.chat.MsgTextContent;
import com.fenrovio.jimsdk.jetim.utils.OIMMsgBeanConverterUtils;
import com.fenrovio.jimsdk.model.BootInfo;
import com.fenrovio.mediapick.PicturePreviewUtil;
import com.fenrovio.mediapick.PictureSelectorUtil;
import com.fenrovio.mediapick.PreviewModel;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.interfaces.OnResultCallbackListener;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.util.XPopupUtils;
import com.owen.im.OIM;
import com.owen.im.OIMCenter;
import com.owen.im.callback.interfaces.HistoryMessageCallback;
import com.owen.im.internal.connect.db.model.ConversationEntity;
import com.owen.im.internal.connect.db.model.MsgBean;
import com.owen.im.internal.connect.http.task.GetChatHistoryMessageTask;
import com.owen.im.internal.listener.MessageReceiveListener;
import com.owen.im.internal.listener.PreprocessingCallback;
import com.owen.im.internal.listener.ReadStatusChangedListener;
import com.owen.im.internal.listener.SendMessageListener;
import com.owen.im.internal.model.message.FileMsgContent;
import com.owen.im.internal.model.message.ImageMsgContent;
import com.owen.im.internal.model.message.StickersMsgContent;
import com.owen.im.internal.model.message.TextMsgContent;
import com.owen.im.internal.model.message.VideoMsgContent;
import com.owen.im.internal.model.message.VoiceMsgContent;
import com.owen.im.internal.tool.TimeUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import web.app.lib.chat.api.ChatLinkDeleteApi;
import web.app.lib.chat.api.ChatLinkGetListApi;
import web.app.lib.chat.api.GroupMsgTopCheckApi;
import web.app.lib.chat.api.ScheduleGetInfoApi;
import web.app.lib.chat.api.ScheduleSetInfoApi;
import web.app.lib.chat.api.SingleMsgTopCheckApi;
import web.app.lib.chat.api.StickersCollectAddApi;
import web.app.lib.chat.pop.ChatLinkModifyPopup;
import web.app.lib.chat.pop.ChatLinksSettingPopup;
import web.app.lib.chat.pop.FileReUploadPop;
import web.app.lib.chat.pop.ForwardHasNotSupportTipsPopup;
import web.app.lib.chat.pop.MessageAtPickerPopup;
import web.app.lib.chat.pop.MessageDeleteConfirmPopup;
import web.app.lib.chat.pop.MessageMenuPopUp;
import web.app.lib.chat.pop.MessageResendConfirmPopup;
import web.app.lib.chat.pop.MessageStickersSearchPopup;
import web.app.lib.chat.pop.MessageTopPopup;
import web.app.lib.chat.pop.MessageWithdrawConfirmPopup;
import web.app.lib.chat.utils.EmojiManage;
import web.app.lib.chat.utils.KeyBoardUtils;
import web.app.lib.chat.utils.MessageMenu;
import web.app.lib.chat.utils.UserInfoUtil;
import web.app.lib.chat.viewholder.BaseMessageHolder;
import web.app.library.chat.view.ChatBottomBar;
import web.client.library.chat.adapter.ChatLinkRvAdapter;
import web.client.library.chat.adapter.ChatListExtAdapter;
import web.client.library.chat.adapter.ChatSuspensionMsgTopAdapter;
import web.client.library.chat.adapter.MsgTopIndicatorAdapter;
import web.x5qxfe1x.libbau90ep.chat.bean.StickersBean;
import web.x5qxfe1x.libbau90ep.chat.databinding.ActivityBaseChatBinding;

/**
 * The chat screen shared by the one-to-one, group and file-helper chats: the message list with
 * history paging, the bottom bar (text with @, emoji, stickers, voice, album, file), the message
 * menu (copy, forward, delete, recall, quote, collect, multi-select, links, pin, translation), the
 * pinned bar, the links bar and the multi-select bar. Subclasses fill in the chat kind through the
 * hooks below.
 */
public abstract class BaseChatActivity extends BaseActivity<ActivityBaseChatBinding>
        implements ChatBottomBar.ChatBottomBarCallback, ChatBottomBar.OnChatBottomMenuClickListener {

    /**
     * Read from the "chatId" extra in initView. It keys the receive and send listeners and the
     * history callback, which onEvent registers and onDestroy removes by this same value, so it
     * must not change between those two calls.
     */
    public String chatId;
    /**
     * chatName and chatAvatar are taken from the intent only while still null, so a value set
     * before initView runs is kept.
     */
    public String chatName;
    public String chatAvatar;
    /**
     * The current user's id from UserInfoUtil, passed as the user id on every API request made
     * from this screen.
     */
    public String userUid;
    /**
     * Read by initView when the adapter is built, and everywhere a chat kind is sent: chat type 1
     * or 0, tag and dialog type 2 or 1, collect chat type "2" or "1".
     */
    public boolean isGroup;
    /**
     * Whether chat links (and the pin check) are offered. The file helper turns it off.
     */
    public boolean linkEnabled = true;
    /**
     * Both spellings are read by the subclasses; both come from the "isComeInWithPosition" extra.
     */
    public boolean comeInWithPosition;
    public boolean isComeInWithPosition;
    /**
     * jumpMessage and jumpMessageModel both hold the same "jumpMessageModel" extra, or null when
     * the intent carries none.
     */
    public MessageModel jumpMessage;
    public MessageModel jumpMessageModel;
    /**
     * Built in initView over the messages list; onDestroy and onHandleOnBackPressed check it for
     * null before use.
     */
    public ChatListExtAdapter chatAdapter;
    /**
     * Mutated while iterated (removal by sender), hence copy-on-write.
     */
    public List<MessageModel> messages = new CopyOnWriteArrayList<>();
    /**
     * One builder shared by every message menu; each long press points it at the pressed view with
     * atView before showing.
     */
    public XPopup.Builder popupBuilder;
    /**
     * Backs the pinned bar; updateTopMsgVisibility reads its data to decide visibility and to show
     * the pinned count.
     */
    public ChatSuspensionMsgTopAdapter topMsgAdapter;
    public MsgTopIndicatorAdapter topIndicatorAdapter;
    /**
     * May be null; initView then gives the adapter an empty self name.
     */
    public UserInfoApi.UserInfo userInfo;
    /**
     * linkAdapter shows the links list; loadLinks clears and refills that list, and onLinkClick
     * reads it by adapter position, so both must stay in step.
     */
    public ChatLinkRvAdapter linkAdapter;
    public List<ChatLinkRvAdapter.ChatLinkVO> links = new ArrayList<>();
    /**
     * When true, updateLinkHolder shows the links bar and its holder view even with no links and
     * links not allowed.
     */
    public boolean linkHolderVisible;
    /**
     * The message being quoted by the next send, or null.
     */
    public MessageModel quoteMessage;
    /**
     * The count shown with the scroll-to-bottom button; it is only written through
     * showUnreadCount, which keeps it at 0 or above.
     */
    public int unreadCount;
    /**
     * Created on first use by the earpiece-playback menu action; onDestroy removes its pending
     * callbacks so a delayed playback does not run after destroy.
     */
    public Handler handler;

    /**
     * Returns from ContactsSelectActivity: a successful forward leaves multi-select.
     */
    public ActivityResultLauncher<Intent> forwardLauncher = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(), result -> {
                // Serves both the single forward (action 274) and the selected-messages forward
                // (action 275); a cancelled picker keeps multi-select as it was.
                if (result.getResultCode() == Activity.RESULT_OK) {
                    setItemSelectionMode(this, false);
                }
            });

    /**
     * Returns from FileSelectorActivity with the chosen paths.
     */
    public ActivityResultLauncher<Intent> fileLauncher = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(), result -> {
                // A missing result intent or path list sends nothing.
                if (result.getResultCode() == Activity.RESULT_OK && result.getData() != null) {
                    ArrayList<String> pathList = result.getData().getStringArrayListExtra("pathList");
                    if (pathList != null) {
                        // Each chosen path becomes its own file message; sendFile skips empty
                        // paths and does nothing while canSend is false.
                        for (String path : pathList) {
                            sendFile(path);
                        }
                    }
                }
            });

    // ===================================================================== listeners

    static class ReceiveListener implements MessageReceiveListener {
        /**
         * Holds the activity directly; onDestroy removes this listener by chatId.
         */
        public final BaseChatActivity chatActivity;

        public ReceiveListener(BaseChatActivity chatActivity) {
            this.chatActivity = chatActivity;
        }

        @Override
        public void onMessageReceive(MsgBean msgBean, final String chatId) {
            // 有匹配后才调 runOnUi... 判断
            if (chatId.equals(chatActivity.chatId)) {
                // The bean is converted and merged on the main thread, as onNewMessage changes the
                // list and reads view state.
                chatActivity.runOnUiThread(() -> {
                    MessageModel msg = OIMMsgBeanConverterUtils.toMessageModel(msgBean);
                    chatActivity.onNewMessage(msg);
                });
            }

        }

    }

    /**
     * Takes this chat's outgoing messages through the IM core: each is stored and dispatched, and
     * the row shows the acknowledged or failed state with the server id.
     */
    static class SendListener implements SendMessageListener {
        public final BaseChatActivity chatActivity;

        public SendListener(BaseChatActivity chatActivity) {
            this.chatActivity = chatActivity;
        }

        /**
         * Image, video, voice and file messages go on once their attachment is uploaded.
         */
        @Override
        public void onSendStart(MsgBean msgBean, PreprocessingCallback callback) {
            int type = msgBean.getMessageType();
            // The upload manager is handed the same callback, so these messages continue only when
            // it reports back; every other type continues at once.
            if (type == 1 || type == 2 || type == 4 || type == 5) {
                AttachUploadManager.getInstance().uploadMessage(OIMMsgBeanConverterUtils.toMessageModel(msgBean), callback);
            } else {
                callback.onPreprocess(msgBean);
            }
        }

        @Override
        public void onSendSuccess(MsgBean msgBean) {
            MessageModel model = OIMMsgBeanConverterUtils.toMessageModel(msgBean);
            // The row is updated from the acknowledged bean, so it takes the status and
            // translation status the IM core reports.
            chatActivity.runOnUiThread(() -> chatActivity.chatAdapter.updateMessageStatus(model, model.getMsgStatus(), model.getTranslateStatus()));
        }

        @Override
        public void onSendFailed(MsgBean msgBean, Throwable throwable) {
            MessageModel model = OIMMsgBeanConverterUtils.toMessageModel(msgBean);
            // Status 3 is forced here; the same value is what the resend paths check (clickType 8,
            // onReplyMessageClick) and what isSendOrSuccess excludes from the menu.
            chatActivity.runOnUiThread(() -> chatActivity.chatAdapter.updateMessageStatus(model, 3, model.getTranslateStatus()));
        }
    }

    static class ReadListener implements ReadStatusChangedListener {
        public final BaseChatActivity chatActivity;

        public ReadListener(BaseChatActivity chatActivity) {
            this.chatActivity = chatActivity;
        }

        @Override
        public void onReadStatusChanged(String userUid, String remoteUid, int chatType, final long startSeq, final long endSeq) {
            // An empty reader uid, or a screen whose chatId is not set yet, is ignored; remoteUid
            // and chatType are not checked here.
            if (TextUtils.isEmpty(userUid) || TextUtils.isEmpty(chatActivity.chatId)) {
                return;
            }
            // The sequence range from startSeq to endSeq is handed to the adapter on the main
            // thread.
            chatActivity.runOnUiThread(() -> chatActivity.chatAdapter.updateReadStatus(userUid, startSeq, endSeq));
        }
    }

    static class HistoryCallback implements HistoryMessageCallback {

        public final BaseChatActivity chatActivity;

        public HistoryCallback(BaseChatActivity chatActivity) {
            this.chatActivity = chatActivity;
        }

        @Override
        public void onSuccess(List msgBeans, boolean isScrollBottom) {
            ActivityBaseChatBinding mBinding = chatActivity.mBinding;
            // The refresh spinner is stopped and the list shown whatever the page holds, so an
            // empty or duplicate page still ends the pull.
            mBinding.srlMsg.finishRefresh();
            mBinding.loadingView.setVisibility(View.GONE);
            mBinding.srlMsg.setVisibility(View.VISIBLE);

            List<MessageModel> messages = OIMMsgBeanConverterUtils.toMessageModels(msgBeans);

            // An empty page loaded for the bottom clears the adapter instead of inserting
            // anything.
            if (isScrollBottom && msgBeans.isEmpty()) {
                chatActivity.chatAdapter.clear();
            } else {
                // skip messages that are already shown
                Iterator<MessageModel> iterator = messages.iterator();
                while (iterator.hasNext()) {
                    MessageModel messageModel = iterator.next();
                    // contains uses MessageModel.equals, so duplicates are judged by that method,
                    // not by identity.
                    if (chatActivity.messages.contains(messageModel)) {
                        iterator.remove();
                    }
                }

                // Older pages go in front, e.g. 20 fetched with 5 already shown: 15 rows inserted
                // at positions 0 to 14.
                chatActivity.messages.addAll(0, messages);
                chatActivity.chatAdapter.notifyItemRangeInserted(0, messages.size());
                if (isScrollBottom) {
                    BaseChatActivity.scrollToBottom(chatActivity);
                } else {
                    // The rows already there are rebound at their new positions, e.g. 15 new plus
                    // 40 old: range from 15 with count 40.
                    int itemCount = chatActivity.chatAdapter.getItemCount() - messages.size();
                    if (itemCount > 0) {
                        chatActivity.chatAdapter.notifyItemRangeChanged(messages.size(), itemCount);
                    }
                }
                // After a page arrives on an entry with a position, reloadMessages(true) runs 800
                // ms later and the flag is cleared inside that delayed step.
                if (chatActivity.comeInWithPosition) {
                    mBinding.rvMsgData
                            .postDelayed(() -> {
                                chatActivity.reloadMessages(true);
                                chatActivity.comeInWithPosition = false;
                            }, 800);
                }
            }


        }

        @Override
        public void onComplete() {
            // With no rows after loading, the loading view comes back and the list is hidden.
            if (chatActivity.chatAdapter.getItemCount() == 0) {
                ActivityBaseChatBinding mBinding = chatActivity.mBinding;
                mBinding.loadingView.setVisibility(View.VISIBLE);
                mBinding.srlMsg.setVisibility(View.GONE);
            }
        }

        @Override
        public void onUpdate(List msgBeans, int unReadCount) {
            // Only a positive unread count updates the badge; 0 leaves the current count as it is.
            if (unReadCount > 0) {
                BaseChatActivity.showUnreadCount(chatActivity, unReadCount);
            }
            ActivityBaseChatBinding mBinding = chatActivity.mBinding;
            mBinding.loadingView.setVisibility(View.GONE);
            mBinding.srlMsg.setVisibility(View.VISIBLE);
            List<MessageModel> messages = OIMMsgBeanConverterUtils.toMessageModels(msgBeans);
            // The whole list is swapped, with special messages dropped, and scrolled to the
            // bottom.
            chatActivity.replaceMessages(messages);
        }


    }

    static class MsgActionCallback implements BaseMessageHolder.OnMsgActionCallback {

        public final BaseChatActivity chatActivity;

        public MsgActionCallback(BaseChatActivity chatActivity) {
            this.chatActivity = chatActivity;
        }

        @Override
        public void onAction(final int position, int status, int clickType, boolean isbackForService, String text) {
            LogUtil.dTag("BaseChatActivity", "onMsgClick:-------> " + position + "------------------>" + status + "------------------>" + clickType);
            // A position with no message in the adapter makes the tap do nothing.
            MessageModel singleMsgBean = chatActivity.chatAdapter.getMessage(position);
            if (singleMsgBean == null) return;
            // clickType 0 is a tap on the content, and status then carries the message's kind: 1,
            // 2 and 500 media, 4 voice, 5 file, 6 card, 16 group notice, 18 merged forward.
            if (clickType == 0) {
                if (status == 1 || status == 2 || status == 500) {
                    BaseChatActivity.openMedia(chatActivity, status, singleMsgBean);
                } else if (status == 4) {
                    // A tap plays through the speaker; menu action 308 plays the same voice with
                    // speaker false.
                    BaseChatActivity.playAudio(chatActivity, singleMsgBean, true);
                } else if (status == 5) {
                    // The cast content is only checked for null; openFileMessage passes the client
                    // sequence on, not the content.
                    MsgFileContent fileInfo = (MsgFileContent) singleMsgBean.getMessageTypeBaseModel();
                    if (fileInfo != null) {
                        BaseChatActivity.openFileMessage(chatActivity, singleMsgBean);
                    }
                } else if (status == 6) {
                    // In multi-select a tap on a card does not reach onMessageSent.
                    if (!chatActivity.chatAdapter.isMultiSelectMode()) {
                        chatActivity.onMessageSent(singleMsgBean);
                    }
                } else if (status == 16) {
                    chatActivity.onMessageAction(singleMsgBean);
                } else if (status == 18) {
                    BaseChatActivity.showSfnDescriptionDialog(chatActivity, singleMsgBean);
                }

            } else if (clickType == 3) {
                // isbackForService is passed on as isSelf.
                BaseChatActivity.onReplyMessageClick(chatActivity, singleMsgBean, isbackForService);
            } else if (clickType == 4) {
                chatActivity.onAvatarClick(singleMsgBean);
            } else if (clickType == 5) {
                chatActivity.closeReply();
            } else if (clickType == 6) {
                // A link tapped inside a message opens in mode 1, with the message's client
                // sequence passed as a string.
                ChatLinkActivity.launch(chatActivity, 1, text, singleMsgBean.getClientSeq() + "");
            } else if (clickType == 8) {
                // a failed message of our own is resent instead of translated
                if (singleMsgBean.isMeSend() && singleMsgBean.getMsgStatus() == 3) {
                    onSendFailed(singleMsgBean);
                    return;
                }
                chatActivity.translateMessage(singleMsgBean);
            } else if (clickType == 9) {
                // The role label opens the active-level settings with the activity score only
                // while the first value is true; the base currentScore returns false, so nothing
                // opens here unless a subclass overrides it.
                final Pair<Boolean, Pair<Long, Long>> casinoData = chatActivity.currentScore();
                if (casinoData.first) {
                    GroupActiveConfigActivity.start(chatActivity, casinoData.second.first);
                }
            }
        }

        @Override
        public void onSendFailed(MessageModel singleMsgBean) {
            // The popup is kept on dismiss, and its confirm listener is set after show; confirming
            // sets status 1 and sends the message again.
            MessageResendConfirmPopup messageResendConfirmPopup = new MessageResendConfirmPopup(chatActivity);
            new XPopup.Builder(chatActivity)
                    .isDestroyOnDismiss(false)
                    .asCustom(messageResendConfirmPopup)
                    .show();
            messageResendConfirmPopup.setOnConfirmClickListener(() -> BaseChatActivity.resendMessage(chatActivity, singleMsgBean));
        }

    }

    static class LongClickCallback implements BaseMessageHolder.OnLongClickCallback {

        public final BaseChatActivity chatActivity;

        public LongClickCallback(BaseChatActivity chatActivity) {
            this.chatActivity = chatActivity;
        }

        @Override
        public void onLongClick(View view, int position) {
            LogUtil.dTag("BaseChatActivity", "onAvatarLongClick:-------> " + position);
            MessageModel singleMsgBean = chatActivity.chatAdapter.getMessage(position);
            if (singleMsgBean == null) return;
            // The long-pressed avatar's view is passed on so a subclass can anchor UI to it.
            chatActivity.onAvatarLongClick(view, singleMsgBean);
        }

        // 长按消息
        @Override
        public void onContentLongClick(final int type, final View view, final int position, BaseMessageHolder holder) {
            final MessageModel messageModel = chatActivity.chatAdapter.getMessage(position);
            if (messageModel == null) return;
            // False for status 3 (failed), status 1 (what resendMessage sets before sending again)
            // and status 4; only other messages get the quote option and the pin check below.
            final boolean isSendOrSuccess = messageModel.getMsgStatus() != 3 &&
                    messageModel.getMsgStatus() != 1 &&
                    messageModel.getMsgStatus() != 4;
            // MessageMenu is a shared instance, so it is rebuilt from this message on every long
            // press before hasAnyAction is read.
            MessageMenu.getInstance()
                    .refresh(type, messageModel, chatActivity.linkEnabled)
                    .setQuotable(type, chatActivity.checkQuotable(messageModel, isSendOrSuccess))
                    .setCollectable(chatActivity.isTranslated(messageModel))
                    .setPinnable(chatActivity.canCopyTranslate(messageModel), chatActivity.isTranslated(messageModel));

            // When the refreshed menu offers no action, no popup opens and no pin check is made.
            if (!MessageMenu.getInstance().hasAnyAction()) {
                return;
            }
            // isBackForMore records whether the keyboard was up when the menu opened.
            final boolean isBackForMore = KeyBoardUtils.isSoftInputShown(chatActivity);
            // closeReply is called here for the group role it returns, and as a side effect drops
            // any quote waiting in the bottom bar.
            MessageMenuPopUp messageMenuPopUp = new MessageMenuPopUp(chatActivity, type, messageModel.isMeSend,
                    chatActivity.isGroup,
                    chatActivity.closeReply(),
                    isBackForMore,
                    BaseChatActivity.isMsgTabVisible(chatActivity),
                    holder
            );
            messageMenuPopUp.setBubbleBgColor(ColorUtils.getColor(R.color.color_2E3033_C2C5CC))
                    .setArrowHeight(XPopupUtils.dp2px(chatActivity, 9))
                    .setArrowWidth(XPopupUtils.dp2px(chatActivity, 18));
            // The shared menu keeps this popup, so later code can reach the popup that is open
            // now.
            MessageMenu.getInstance().setPopUp(messageMenuPopUp);
            messageMenuPopUp.setOnMenuClickListener((menuHolder, action) -> {
                // The long-pressed message is found again where it stands now: history prepended or a
                // row removed while the menu is open moves it from the long-pressed position.
                final int at = chatActivity.chatAdapter.indexOfMessage(messageModel);
                // 295 opens multi-select at the message's current index, hides the keyboard and
                // swaps the bottom bar for the selection bar.
                if (action == 295) {
                    //多选
                    chatActivity.chatAdapter.enterMultiSelect(at);
                    ImeUtils.hideIme(chatActivity);
                    BaseChatActivity.setItemSelectionMode(chatActivity, true);
                    return;
                }

                LogUtil.dTag("BaseChatActivity", "onMenuClick:-------> " + position + "   action:  " + action);
                // The message is looked up again at click time instead of reusing the one captured at
                // long press. If it is no longer listed, the click does nothing.
                final MessageModel msgBean = chatActivity.chatAdapter.getMessage(at);
                if (msgBean == null) {
                    return;
                }
                // Every action below uses msgBean, looked up at click time, and not the
                // messageModel captured at long press.
                if (action == 296) {
                    BaseChatActivity.pinMessage(chatActivity, msgBean);
                } else if (action == 297) {
                    chatActivity.translateMessage(msgBean);
                } else if (action == 289) {
                    // 289 copies the text read from the menu's holder, not text taken from
                    // msgBean.
                    String messageText = menuHolder.getMessageText();
                    BaseChatActivity.copyText(chatActivity, messageText);
                } else if (action == 290) {
                    BaseChatActivity.replyToMessage(chatActivity, msgBean);
                } else if (action == 291) {
                    // 291 deletes this one message; the popup decides whether the delete is
                    // synced.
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
                    String aloneTranslateText = menuHolder.getTranslateText(); // 获取独立翻译的文本
                    BaseChatActivity.copyText(chatActivity, aloneTranslateText);
                } else if (action == 306) {
                    BaseChatActivity.forwardMessage(chatActivity, msgBean);
                } else if (action == 307) {
                    BaseChatActivity.unpinMessage(chatActivity, msgBean);
                } else if (action == 308) {
                    // 308 shows a tip, then plays the voice through the earpiece (speaker false)
                    // after 2000 ms on the activity's own handler.
                    ToastUtil.show(chatActivity.getString(web.app.library.chat.R.string.chat_message_menu_ear_tips));
                    if (BaseChatActivity.getHandler(chatActivity) == null) {
                        BaseChatActivity.setHandler(chatActivity, new Handler(chatActivity.getMainLooper()));
                    }
                    BaseChatActivity.getHandler(chatActivity).postDelayed(() -> {
                        // The check covers the screen finishing during the two seconds, before
                        // onDestroy has cleared the handler.
                        if (chatActivity.isFinishing() || chatActivity.isDestroyed()) {
                            return;
                        }
                        BaseChatActivity.playAudio(chatActivity, msgBean, false);
                    }, 2000);
                }

            });
            // Touches on the message list are turned off while the menu appears and turned back on
            // by a post 1000 ms later.
            chatActivity.mBinding.chatBottomBar.setmEnabledRecyclerViewTouch(false);
            chatActivity.popupBuilder.atView(view)
                    .autoDismiss(true)
                    .moveUpToKeyboard(true)
                    .asCustom(messageMenuPopUp).show();
            chatActivity.mBinding.chatBottomBar.postDelayed(() -> chatActivity.mBinding.chatBottomBar.setmEnabledRecyclerViewTouch(true), 1000);

            // The pin check runs only for messages past sending of type 0 or 10, with links on and
            // the server switch on for this chat kind; group and one-to-one use different APIs.
            if (isSendOrSuccess && (type == 0 || type == 10)) {
                if (chatActivity.linkEnabled && chatActivity.isGroup && SpManager.groupPinningSwitch) {
                    // The request goes out after the menu is shown, so its reply can only add an
                    // item to a menu that is already open.
                    HttpEngine.postAsyncApp(new GroupMsgTopCheckApi().setUserUid(chatActivity.userUid).setGroupId(chatActivity.chatId).setSmsgId(messageModel.getsMsgId()),
                            new GroupPinCheckCallback(this, new HttpListener<>(), messageMenuPopUp, messageModel));
                } else if (chatActivity.linkEnabled && !chatActivity.isGroup && SpManager.userDialogPinningSwitch) {
                    HttpEngine.postAsyncApp(new SingleMsgTopCheckApi().setUserUid(chatActivity.userUid).setFriendUid(chatActivity.chatId).setSmsgId(messageModel.getsMsgId()),
                            new SinglePinCheckCallback(this, new HttpListener<>(), messageMenuPopUp, messageModel));
                }
            }
        }
    }

    static class GroupPinCheckCallback extends SimpleHttpCallback<HttpData<GroupMsgTopCheckApi.Response>> {

        public final LongClickCallback longClickCallback;
        public final MessageMenuPopUp menuPopUp;
        public final MessageModel model;
        /**
         * Keeps the open popup and the pressed message so the reply can add a pin entry for that
         * same message.
         */
        public GroupPinCheckCallback(LongClickCallback longClickCallback, HttpListener listener, MessageMenuPopUp menuPopUp, MessageModel model) {
            super(listener);
            this.longClickCallback = longClickCallback;
            this.menuPopUp = menuPopUp;
            this.model = model;
        }

        @Override
        public void onSucceed(HttpData<GroupMsgTopCheckApi.Response> data) {
            // A failed reply, an unsuccessful body or missing data gives null, and then the menu
            // is left as shown.
            Integer type = data != null && data.isSucceed() && data.getData() != null ? data.getData().getType() : null;
            // The pin entry is added only while the popup is still showing, since the reply may
            // arrive after it closed.
            if (type != null && this.menuPopUp.isShow()) {
                this.menuPopUp.addTopMenuItem(true, longClickCallback.chatActivity.isGroup, type, () -> BaseChatActivity.showPinDialog(longClickCallback.chatActivity, type, this.model.getsMsgId()));
            }
        }

        /**
         * A failed check leaves the menu without a pin entry and shows nothing to the user.
         */
        @Override
        public void onFail(Exception e) {

        }

    }

    static class SinglePinCheckCallback extends SimpleHttpCallback<HttpData<SingleMsgTopCheckApi.Response>> {
        public final LongClickCallback longClickCallback;
        public final MessageMenuPopUp menuPopUp;
        public final MessageModel model;
        public SinglePinCheckCallback(LongClickCallback longClickCallback, HttpListener listener, MessageMenuPopUp menuPopUp, MessageModel model) {
            super(listener);
            this.longClickCallback = longClickCallback;
            this.menuPopUp = menuPopUp;
            this.model = model;
        }

        @Override
        public void onSucceed(HttpData<SingleMsgTopCheckApi.Response> data) {
            // Same rule as the group check: a non-null type is added only while the popup is
            // showing.
            Integer type = data != null && data.isSucceed() && data.getData() != null ? data.getData().getType() : null;
            if (type != null && this.menuPopUp.isShow()) {
                this.menuPopUp.addTopMenuItem(true, longClickCallback.chatActivity.isGroup, type, () -> BaseChatActivity.showPinDialog(longClickCallback.chatActivity, type, this.model.getsMsgId()));
            }
        }

        @Override
        public void onFail(Exception e) {

        }
    }

    static class MediaResultListener implements OnResultCallbackListener<LocalMedia> {

        public final BaseChatActivity chatActivity;

        public MediaResultListener(BaseChatActivity chatActivity) {
            this.chatActivity = chatActivity;
        }

        @Override
        public void onResult(ArrayList<LocalMedia> result) {
            // A null or empty pick sends nothing.
            if (result != null && !result.isEmpty()) {
                BaseChatActivity.handleSelectedMedia(chatActivity, result);
            }
        }

        @Override
        public void onCancel() {

        }
    }

    /**
     * One instance of each per activity; onEvent registers these exact objects and onDestroy
     * removes them by chatId.
     */
    public final ReceiveListener receiveListener = new ReceiveListener(this);
    public final SendListener sendListener = new SendListener(this);
    public final ReadListener readListener = new ReadListener(this);
    public final HistoryCallback historyCallback = new HistoryCallback(this);

    // ===================================================================== set-up

    @Override
    public boolean isShowActionBar() {
        // The layout has its own header with back, settings and schedule buttons.
        return false;
    }

    @Override
    public void initView() {
        Intent intent = getIntent();
        // chatId is always taken from the intent, unlike chatName and chatAvatar, and is null when
        // the extra is missing.
        chatId = intent.getStringExtra("chatId");
        if (chatName == null) chatName = intent.getStringExtra("chatName");
        if (chatAvatar == null) chatAvatar = intent.getStringExtra("chatAvatar");
        // Both flags get the same boolean; false when the extra is absent.
        comeInWithPosition = isComeInWithPosition = intent.getBooleanExtra("isComeInWithPosition", false);
        // The serializable extra is cast to MessageModel, giving null when absent.
        jumpMessage = jumpMessageModel = (MessageModel) intent.getSerializableExtra("jumpMessageModel");
        userInfo = SpManager.getInstance().getUserInfo();
        userUid = UserInfoUtil.getCurrentUserId();
        popupBuilder = new XPopup.Builder(this);

        // The adapter is given isGroup as it stands at this point in initView.
        chatAdapter = new ChatListExtAdapter(messages, chatId, isGroup);
        chatAdapter.setConversationId(chatId);
        // the adapter's selfId is read as the name on a quote of one's own message
        chatAdapter.setSelfId(userInfo == null ? "" : userInfo.getNickname());
        chatAdapter.setActionCallback(new MsgActionCallback(this));
        chatAdapter.setLongClickCallback(new LongClickCallback(this));
        // A received message that is shown counts as read, and the conversation's unread count in
        // the local store goes back to 0 (no message row has an empty client sequence). While it had
        // unread messages, the server is told too (its read tag cleared), as a later login syncs
        // the count from there.
        chatAdapter.setUnReadCounter(messageModel -> {
            // Only an incoming message not yet read triggers the update, and it is marked read
            // first so later binds of the same row do nothing.
            if (!messageModel.isMeSend() && !messageModel.isRead()) {
                messageModel.setRead(true);
                ConversationEntity conversation = OIM.getInstance().getConversationManager().getConversation(chatId);
                if (conversation != null && conversation.getUnReadCount() > 0) {
                    OIM.getInstance().getConversationManager().updateUnreadCount(conversation, 0, true);
                } else {
                    OIM.getInstance().getMessageManager().updateUnreadCount(chatId, "", 0);
                }
            }
        });
        // Each change in the selection updates the "selected" label with the count and tells
        // subclasses whether any row is selected.
        chatAdapter.multiSelectListener = count -> {
            mBinding.tvMultiple.setText(getString(web.app.library.chat.R.string.chat_multi_selected, count));
            onMultiSelectChanged(count > 0);
        };
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        // Stacking from the end keeps a short list pinned to the bottom, as a chat expects.
        layoutManager.setStackFromEnd(true);
        mBinding.rvMsgData.setLayoutManager(layoutManager);
        mBinding.rvMsgData.setAdapter(chatAdapter);

        topMsgAdapter = new ChatSuspensionMsgTopAdapter(web.x5qxfe1x.libbau90ep.chat.R.layout.item_chat_msg_top_suspension);
        mBinding.rvChatMsgTop.setLayoutManager(new LinearLayoutManager(this));
        mBinding.rvChatMsgTop.setAdapter(topMsgAdapter);
        mBinding.rvChatMsgTopIndicator.setLayoutManager(new LinearLayoutManager(this));
        // The indicator adapter starts at 0.
        topIndicatorAdapter = new MsgTopIndicatorAdapter(0);
        mBinding.rvChatMsgTopIndicator.setAdapter(topIndicatorAdapter);

        linkAdapter = new ChatLinkRvAdapter(links);
        // Links scroll horizontally in one row.
        mBinding.rvLink.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));
        mBinding.rvLink.setAdapter(linkAdapter);

        // The bar gets the content root and the message list so it can work with them, and this
        // activity takes its send and menu callbacks.
        mBinding.chatBottomBar.bindActivity(this);
        mBinding.chatBottomBar.setContentView(mBinding.rlChatContentListRoot);
        mBinding.chatBottomBar.setRecyclerView(mBinding.rvMsgData);
        mBinding.chatBottomBar.setCallback(this);
        mBinding.chatBottomBar.setOnChatBottomMenuClickListener(this);
        // The optional bars start hidden; setItemSelectionMode(false) then lays out the normal
        // bars and updateLinkHolder decides the links bar.
        mBinding.tvTips.setVisibility(View.GONE);
        mBinding.areaGroupNotice.setVisibility(View.GONE);
        mBinding.llChatMsgTop.setVisibility(View.GONE);
        mBinding.areaCallPanel.setVisibility(View.GONE);
        mBinding.scrollBottomIv.setVisibility(View.GONE);
        setItemSelectionMode(this, false);
        updateLinkHolder();
    }

    @Override
    public void onEvent() {
        click(mBinding.headerLeftBackIv, v -> finish());
        click(mBinding.ivChatSetting, v -> onSettingsClick());
        click(mBinding.tvCancel, v -> setItemSelectionMode(this, false));
        click(mBinding.scrollBottomIv, v -> scrollToBottom(this));
        click(mBinding.ivChatSchedule, v -> showScheduleSetting());
        // The add button calls pinMessage with no message, so the new-link popup opens without a
        // URL.
        click(mBinding.btLinkAdd, v -> pinMessage(this, null));
        click(mBinding.btLinkSetting, v -> showLinksSetting());
        click(mBinding.mergeForwardTv, v -> forwardSelected(true));
        click(mBinding.singleForwardTv, v -> forwardSelected(false));
        click(mBinding.deleteTv, v -> {
            // The selection is copied before the confirm dialog, so later changes to it do not
            // alter what gets deleted.
            List<MessageModel> selected = new ArrayList<>(chatAdapter.getSelectedMessages());
            if (!selected.isEmpty()) confirmDelete(true, null, selected);
        });
        linkAdapter.setOnItemClickListener((adapter, view, position) -> onLinkClick(position, links.get(position)));
        topMsgAdapter.setOnItemClickListener((adapter, view, position) -> {
            MessageModel model = topMsgAdapter.getData().get(position).getMessageModel();
            // Tapping a pinned item scrolls to its message only when that item carries one.
            if (model != null) locateMessage(model);
        });
        // Pull-to-refresh asks for the page before the first listed message.
        mBinding.srlMsg.setOnRefreshListener(layout -> loadHistory(false, chatAdapter.getFirstMessage()));
        mBinding.rvMsgData.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // canScrollVertically(1) being false means the list cannot move further down; the
                // button hides and the unread count resets.
                boolean atBottom = !recyclerView.canScrollVertically(1);
                mBinding.scrollBottomIv.setVisibility(atBottom ? View.GONE : View.VISIBLE);
                if (atBottom) showUnreadCount(BaseChatActivity.this, 0);
            }
        });

        // Listeners and the history callback are registered before the first load, so its result
        // finds them.
        OIM.getInstance().getMessageManager().addMessageReceiveListener(chatId, receiveListener);
        OIM.getInstance().getMessageManager().addSendMessageListener(chatId, sendListener);
        OIM.getInstance().getMessageManager().setReadStatusChangedListener(readListener);
        // History arrives through this callback keyed by chatId, not through a return value of
        // loadHistory.
        OIMCenter.getInstance().registerHistoryCallback(chatId, historyCallback);
        loadHistory(true, null);
        // loadLinks returns at once when links are disabled.
        loadLinks();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The removals mirror onEvent, and the read listener slot is cleared to null.
        OIM.getInstance().getMessageManager().removeReceiveListener(chatId);
        OIM.getInstance().getMessageManager().removeSendListener(chatId);
        OIM.getInstance().getMessageManager().setReadStatusChangedListener(null);
        OIMCenter.getInstance().unregisterHistoryCallback(chatId);
        // Drops the delayed earpiece playback if one is still pending.
        if (handler != null) handler.removeCallbacksAndMessages(null);
        if (chatAdapter != null) chatAdapter.release();
    }

    @Override
    public boolean onHandleOnBackPressed() {
        // Back first leaves multi-select and consumes the press; only outside it does the default
        // handling run.
        if (chatAdapter != null && chatAdapter.isMultiSelectMode()) {
            setItemSelectionMode(this, false);
            return true;
        }
        return false;
    }

    // ===================================================================== hooks

    public abstract void onSettingsClick();

    /**
     * "@" typed in the input: opens the member picker.
     */
    public void openMentionPicker() {
    }

    /**
     * Starts a call; the flag is true for video.
     */
    public void startCall(boolean video) {
    }

    /**
     * Receives the pin state chosen in showPinDialog, a value from 1 to 4; empty in this class.
     */
    public void setTopState(String smsgId, int status) {
    }

    /**
     * Every send path checks this first; returning false drops the send silently.
     */
    public boolean canSend() {
        return true;
    }

    /**
     * HistoryCallback calls this with true 800 ms after a page when the screen was entered with a
     * position.
     */
    public void reloadMessages(boolean select) {
    }

    /**
     * True when an incoming message only updates the screen's state and is not listed.
     */
    public boolean isSpecialMessage(MessageModel messageModel) {
        return false;
    }

    /**
     * Tap on a group-notice message.
     */
    public void onMessageAction(MessageModel messageModel) {
    }

    /**
     * Tap on a card message.
     */
    public void onMessageSent(MessageModel messageModel) {
        // By default a tap on a card is handled as forwardSuccess.
        forwardSuccess(messageModel);
    }

    public void forwardSuccess(MessageModel messageModel) {
    }

    /**
     * Tap on an avatar.
     */
    public void onAvatarClick(MessageModel messageModel) {
    }

    /**
     * Long press on an avatar.
     */
    public void onAvatarLongClick(View view, MessageModel messageModel) {
    }

    /**
     * Asks before deleting one message or the selected ones; the sync box deletes for both sides.
     */
    public void confirmDelete(boolean isMultiSelect, MessageModel msgModel, List msgModels) {
        // The popup gets whether links are allowed, the chat kind and the group role.
        MessageDeleteConfirmPopup pop = new MessageDeleteConfirmPopup(this, allowLinks(), isGroup, getGroupRole());
        new XPopup.Builder(this).isDestroyOnDismiss(false).asCustom(pop).show();
        pop.setOnConfirmClickListener(sync -> {
            List<MessageModel> list = new ArrayList<>();
            // In multi-select the given list is used and msgModel is ignored; otherwise only
            // msgModel is deleted.
            if (isMultiSelect) {
                list.addAll(msgModels);
            } else {
                list.add(msgModel);
            }
            deleteMessages(list, sync);
        });
    }

    /**
     * Opens the contact picker to forward the given messages one by one or merged.
     */
    public void openContactsSelect(ArrayList msgFpList, boolean isMerge) {
        Intent intent = new Intent(this, ContactsSelectActivity.class);
        // Action 275 forwards a list of client sequences, merged or one by one; replyToMessage
        // uses 274 for a single one.
        intent.putExtra("action", 275);
        intent.putExtra("chatId", chatId);
        intent.putExtra("msgFpList", msgFpList);
        intent.putExtra("isGroupMsg", isGroup);
        intent.putExtra("isMergeMsg", isMerge);
        forwardLauncher.launch(intent);
    }

    public boolean allowLinks() {
        // By default links are offered only in one-to-one chats.
        return !isGroup;
    }

    public int getGroupRole() {
        return 0;
    }

    /**
     * (active-level enabled, (activity score, daily score)) for the role label.
     */
    public Pair<Boolean, Pair<Long, Long>> currentScore() {
        return new Pair<>(false, new Pair<>(0L, 0L));
    }

    public boolean allowRecall(MessageModel message, boolean isDisplay) {
        // Recall is allowed only when shown, for an own message, and within the window from
        // canRecall.
        return isDisplay && message.isMeSend() && canRecall(message, SpManager.getInstance().getBootInfo());
    }

    public void onMessageListChanged() {
    }

    public void onMultiSelectEnter() {
    }

    public void onMultiSelectToggled(boolean isMultiSelectMode) {
    }

    public void onMultiSelectChanged(boolean hasSelection) {
    }

    public void onLinkClick(int position, ChatLinkRvAdapter.ChatLinkVO item) {
        // A link item without link data ignores the tap; otherwise it opens in mode 2 with its
        // title and icon.
        if (item.getLink() != null) {
            ChatLinkActivity.launchWithTitle(this, 2, item.getLink().getTagUrl(), item.getLink().getTagName(),
                    item.getLink().getTagIcon(), item.getLink().getTagId());
        }
    }

    /**
     * 0 one-to-one, 1 group.
     */
    public int getChatType() {
        return isGroup ? 1 : 0;
    }

    /**
     * The menu type is the group role unless a subclass overrides it.
     */
    public int getChatMenuType() {
        return getGroupRole();
    }

    // ===================================================================== helpers

    /**
     * Loads a page of history: the newest page when isNew, else the page before the message.
     */
    public void loadHistory(boolean isNew, MessageModel message) {
        GetChatHistoryMessageTask.MsgInfoBean messageInfoBean = null;
        // A null message sends no anchor; otherwise the page is asked for relative to its server
        // id and time.
        if (message != null) {
            messageInfoBean = new GetChatHistoryMessageTask.MsgInfoBean();
            messageInfoBean.setMsgId(message.getsMsgId());
            messageInfoBean.setTime(message.getMsgTime());
        }
        // The number of rows already shown is sent along with the chat kind.
        OIM.getInstance().getMessageManager().loadChatHistoryMessage(chatId, isNew, isGroup, messageInfoBean, messages.size(), 0);
    }

    public void refreshMessages(boolean isNew, MessageModel message) {
        // The list is emptied and redrawn before the load, so the screen is blank until the page
        // arrives.
        messages.clear();
        chatAdapter.notifyDataSetChanged();
        loadHistory(isNew, message);
    }

    /**
     * Deletes locally, and for every member too when sync is set.
     */
    public void deleteMessages(List<MessageModel> list, boolean sync) {
        List<MsgBean> beans = new ArrayList<>();
        for (MessageModel model : list) {
            // Null models are skipped; the rest are converted to beans for the manager.
            if (model != null) beans.add(OIMMsgBeanConverterUtils.toMsgBean(model));
        }
        OIM.getInstance().getMessageManager().deleteMultipleMessages(beans, sync, (result, isSuccess) -> runOnUiThread(() -> {
            // On failure a toast is shown and the list and selection mode stay as they were.
            if (!isSuccess) {
                ToastUtil.show(web.app.library.chat.R.string.chat_delete_failed);
                return;
            }
            // removeAll matches by MessageModel.equals, then multi-select ends and subclasses hear
            // of the change.
            messages.removeAll(list);
            chatAdapter.notifyDataSetChanged();
            setItemSelectionMode(this, false);
            onMessageListChanged();
        }));
    }

    public void scrollToMessage(MessageModel message) {
        locateMessage(message);
    }

    /**
     * Scrolls to the message when it is loaded; otherwise tells the user it is out of range.
     */
    public void locateMessage(MessageModel message) {
        if (message == null) return;
        int index = -1;
        for (int i = 0; i < messages.size(); i++) {
            // A row matches on client sequence, or on server id when the target has one; e.g. a
            // pinned item with only a server id finds its row by that id.
            if (TextUtils.equals(messages.get(i).getClientSeq(), message.getClientSeq())
                    || (!TextUtils.isEmpty(message.getsMsgId()) && TextUtils.equals(messages.get(i).getsMsgId(), message.getsMsgId()))) {
                index = i;
                break;
            }
        }
        if (index < 0) {
            ToastUtil.show(web.app.library.chat.R.string.chat_message_not_found);
            return;
        }
        // The adapter is told the target position before the scroll, and that row is rebound after
        // it.
        chatAdapter.pendingScrollPosition = index;
        ((LinearLayoutManager) mBinding.rvMsgData.getLayoutManager()).scrollToPositionWithOffset(index, 0);
        chatAdapter.notifyItemChanged(index);
    }

    public void leaveChat() {
        finish();
    }

    /**
     * Drops messages older than the server's clear time, for this chat only.
     */
    public void deleteScheduledMessages(long canMsgTime, int type) {
        List<MessageModel> old = new ArrayList<>();
        for (MessageModel model : messages) {
            // The limit is inclusive: with canMsgTime 1000, a message timed 1000 is dropped as
            // well as older ones.
            if (model.getMsgTime() <= canMsgTime) old.add(model);
        }
        if (old.isEmpty()) return;
        // Rows leave the screen first; the store delete follows without sync and its result is not
        // checked.
        messages.removeAll(old);
        chatAdapter.notifyDataSetChanged();
        List<MsgBean> beans = new ArrayList<>();
        for (MessageModel model : old) beans.add(OIMMsgBeanConverterUtils.toMsgBean(model));
        OIM.getInstance().getMessageManager().deleteMultipleMessages(beans, false, (result, isSuccess) -> { });
    }

    /**
     * Own messages may be recalled within the boot config's recall window (minutes, 2 by default).
     */
    public boolean canRecall(MessageModel message, BootInfo bootInfo) {
        // The default is 2 minutes, 120000 ms; a positive configured time replaces it with the
        // config's millisecond value.
        long window = 2 * 60_000L;
        if (bootInfo != null && bootInfo.getConfigInfo() != null && bootInfo.getConfigInfo().getMessageRecallTime() > 0) {
            window = bootInfo.getConfigInfo().getMessageRecallTimeMilli();
        }
        // E.g. sent at 100000 and now 220000: the difference 120000 equals the default window, so
        // recall is still allowed.
        return TimeUtils.getCurrentTime() - message.getMsgTime() <= window;
    }

    public void showTips(String tips) {
        mBinding.tvTips.setText(tips);
        mBinding.tvTips.setVisibility(View.VISIBLE);
    }

    public void dismissTips() {
        mBinding.tvTips.setVisibility(View.GONE);
    }

    public void insertAtPicker(MessageAtPickerPopup.AtPickerVO vo) {
        // The send name is used when present, else the nickname; false is passed as the last
        // argument.
        mBinding.chatBottomBar.addAtUser(vo.userUid, TextUtils.isEmpty(vo.userSendName) ? vo.userNickname : vo.userSendName, false);
    }

    /**
     * Shows the links bar when links are allowed or any link exists.
     */
    public void updateLinkHolder() {
        // E.g. a group with no links and the holder off: allowLinks is false, the list is empty,
        // so the bar hides; multi-select or links disabled always hides it.
        boolean show = linkEnabled && !chatAdapter.isMultiSelectMode() && (allowLinks() || !links.isEmpty() || linkHolderVisible);
        mBinding.areaLink.setVisibility(show ? View.VISIBLE : View.GONE);
        mBinding.btLinkAdd.setVisibility(allowLinks() ? View.VISIBLE : View.GONE);
        // The settings button needs both permission to add links and at least one link.
        mBinding.btLinkSetting.setVisibility(allowLinks() && !links.isEmpty() ? View.VISIBLE : View.GONE);
        mBinding.viewLinkHolder.setVisibility(linkHolderVisible ? View.VISIBLE : View.GONE);
    }

    public void setLinkHolderVisible(boolean visible) {
        // The flag is stored before the redraw, since updateLinkHolder reads it.
        linkHolderVisible = visible;
        updateLinkHolder();
    }

    /**
     * The pinned bar shows while there are pinned messages, outside multi-select and the notice bar.
     */
    public void updateTopMsgVisibility() {
        boolean show = topMsgAdapter != null && !topMsgAdapter.getData().isEmpty()
                && !chatAdapter.isMultiSelectMode()
                && mBinding.areaGroupNotice.getVisibility() != View.VISIBLE;
        mBinding.llChatMsgTop.setVisibility(show ? View.VISIBLE : View.GONE);
        // The count text is set even while the bar is hidden, 0 when there is no adapter.
        mBinding.tvChatMsgTopUp.setText(String.valueOf(topMsgAdapter == null ? 0 : topMsgAdapter.getData().size()));
    }

    /**
     * A received message or a sent one's update. Special (state) messages are not listed.
     */
    public void onNewMessage(MessageModel message) {
        if (message == null) return;
        // a recall takes the message it recalls out of the list
        if (message.getMessageTypeBaseModel() instanceof MsgRecallContent) {
            String recalled = ((MsgRecallContent) message.getMessageTypeBaseModel()).getsMsgId();
            // The loop runs backward so removing a row does not shift the indexes still to visit.
            for (int i = messages.size() - 1; i >= 0; i--) {
                if (TextUtils.equals(messages.get(i).getsMsgId(), recalled)) {
                    messages.remove(i);
                    chatAdapter.notifyItemRemoved(i);
                }
            }
        }
        if (isSpecialMessage(message)) return;
        // The bottom check runs before the add, since the added row would make the list
        // scrollable.
        boolean atBottom = !mBinding.rvMsgData.canScrollVertically(1);
        boolean added = chatAdapter.addOrUpdateMessage(message);
        if (added) {
            // Own messages and messages arriving while at the bottom scroll down; others raise the
            // unread count by one.
            if (message.isMeSend() || atBottom) {
                scrollToBottom(this);
            } else {
                showUnreadCount(this, unreadCount + 1);
            }
            onMessageListChanged();
        }
    }

    public void replaceMessages(List<MessageModel> list) {
        List<MessageModel> shown = new ArrayList<>();
        for (MessageModel model : list) {
            // Null models and special messages are left out of the replacement.
            if (model != null && !isSpecialMessage(model)) shown.add(model);
        }
        chatAdapter.replaceData(shown);
        scrollToBottom(this);
        onMessageListChanged();
    }

    /**
     * Drops the quote in the bottom bar; returns the group role the message menu needs.
     */
    public int closeReply() {
        // Only an existing quote clears the bar; the role is returned either way.
        if (quoteMessage != null) {
            quoteMessage = null;
            mBinding.chatBottomBar.clearQuote();
        }
        return getGroupRole();
    }

    /**
     * Translates a text message into the app language and shows the translation under it.
     */
    public void translateMessage(MessageModel message) {
        // Only text messages translate; other types return without a request.
        if (!(message.getMessageTypeBaseModel() instanceof MsgTextContent)) return;
        MsgTextContent content = (MsgTextContent) message.getMessageTypeBaseModel();
        // Status 1 shows the row as translating, 2 translated, 3 failed; the target language is
        // the device's default locale.
        message.setTranslateStatus(1);
        chatAdapter.updateMessage(message);
        HttpEngine.requestWithoutLifecycle(new TranslateToApi().setUserUid(userUid).setContent(content.getText())
                        .setTo(java.util.Locale.getDefault().getLanguage()),
                new SimpleHttpCallback<HttpData<String>>(new HttpListener<>()) {
                    @Override
                    public void onSucceed(HttpData<String> result) {
                        // The translated text is stored on the content object before the row is
                        // redrawn.
                        content.setTranslateText(result.getData());
                        message.setTranslateStatus(2);
                        chatAdapter.updateMessage(message);
                    }

                    @Override
                    public void onFail(Exception e) {
                        message.setTranslateStatus(3);
                        chatAdapter.updateMessage(message);
                        // A failed request shows the failed state, and the exception goes to the
                        // app's shared HTTP error handling.
                        HttpExceptionHandler.resolveException(e);
                    }
                });
    }

    public boolean checkQuotable(MessageModel message, boolean isSent) {
        // A message can be quoted under the same rule as recall, and only once it is past sending.
        return isSent && allowRecall(message, true);
    }

    public boolean isTranslated(MessageModel message) {
        // Either the live translate status or the shown one being 2 counts as translated.
        return message.getTranslateStatus() == 2 || message.getRealShowTranslateStatus() == 2;
    }

    public boolean canCopyTranslate(MessageModel message) {
        // Copying the translation needs a translated text message with non-empty translated text.
        return isTranslated(message) && message.getMessageTypeBaseModel() instanceof MsgTextContent
                && !TextUtils.isEmpty(((MsgTextContent) message.getMessageTypeBaseModel()).getTranslateText());
    }

    /**
     * Menu 304: hides the translation again.
     */
    public void collectMessage(MessageModel message) {
        message.setTranslateStatus(0);
        chatAdapter.updateMessage(message);
    }

    // ===================================================================== bottom bar

    @Override
    public void onQuoteCleared() {
        // Only the field is cleared here.
        quoteMessage = null;
    }

    @Override
    public void onAudioRecorded(String path) {
        if (!canSend()) return;
        // Type 4 is the voice type that SendListener uploads before dispatch.
        MsgBean msgBean = newOutgoing(4);
        VoiceMsgContent content = VoiceMsgContent.obtain(path);
        // The content's protobuf bytes go in the bean along with the local path and the content
        // object.
        msgBean.setContent(content.getVoiceMessage().toByteArray());
        msgBean.setLocalFilePath(path);
        msgBean.setVoiceMsgContent(content);
        send(msgBean);
    }

    @Override
    public void onEmojiSearchClick() {
        // Choosing a sticker sends it, saving adds it to the liked list, and "more" opens the
        // sticker mall for this chat.
        new XPopup.Builder(this).isDestroyOnDismiss(true).asCustom(new MessageStickersSearchPopup(this, userUid, "",
                new MessageStickersSearchPopup.OnActionListener() {
                    @Override
                    public void onMoreClick() {
                        StickersMallActivity.start(BaseChatActivity.this, chatId);
                    }

                    @Override
                    public void onSelect(StickersBean item) {
                        onStickerClick(item);
                    }

                    @Override
                    public void onSave(StickersBean item) {
                        EmojiManage.getInstance().addToMyLike(item);
                    }
                })).show();
    }

    @Override
    public void onStickerClick(StickersBean sticker) {
        if (!canSend()) return;
        // Type 12 is not in SendListener's upload set, so stickers go straight on by URL.
        MsgBean msgBean = newOutgoing(12);
        StickersMsgContent content = StickersMsgContent.obtain(sticker.getId(), sticker.getName(), sticker.isStickersSet(),
                sticker.getContentUrl(), sticker.getThumbUrl(), sticker.getHeight(), sticker.getSize(), sticker.getWidth());
        msgBean.setContent(content.getStickersMessage().toByteArray());
        msgBean.setStickersMsgContent(content);
        send(msgBean);
    }

    @Override
    public void onMentionInput() {
        openMentionPicker();
    }

    /**
     * Sends the typed text, with its @ list and the quoted message. Blank text is refused.
     */
    @Override
    public void onSend(String content, ArrayList<HashMap<String, Object>> atInfo) {
        // A null or whitespace-only text, e.g. "   ", is refused with a toast before canSend is
        // checked.
        if (TextUtils.isEmpty(content == null ? null : content.trim())) {
            ToastUtil.show(web.app.library.chat.R.string.chat_send_empty);
            return;
        }
        if (!canSend()) return;
        // the @ list goes in as the bar gives it (uid, name, start, end, length each)
        TextMsgContent textContent = atInfo == null || atInfo.isEmpty() ? TextMsgContent.obtain(content) : TextMsgContent.obtain(content, atInfo);
        MsgBean msgBean = MsgBean.obtainTextMsg(chatId, getChatType(), textContent);
        send(msgBean);
        // The input clears only after send() has listed the message.
        mBinding.chatBottomBar.clearInput();
    }

    @Override
    public void onMenuClick(int menuType) {
        switch (menuType) {
            case 1000:
                // The album limit comes from the stored max size string, parsed as a long.
                PictureSelectorUtil.pickAllMedia(this, Long.parseLong(SpManager.getInstance().getMaxUpImageVideoFileSize()), new MediaResultListener(this));
                break;
            case 1001:
                // 1001 starts a video call and 1002 a voice call; codes not listed here do
                // nothing.
                startCall(true);
                break;
            case 1002:
                startCall(false);
                break;
            case 1003:
                fileLauncher.launch(new Intent(this, FileSelectorActivity.class));
                break;
            case 1004:
                onEmojiSearchClick();
                break;
            case 1006:
                TranslateSettingActivity.start(this, chatId);
                break;
        }
    }

    /**
     * A message of the given type addressed to this chat, ready for the send queue.
     */
    public final MsgBean newOutgoing(int messageType) {
        // The text factory gives the addressing and chat type; the text content is then cleared
        // and the type replaced, so callers must set the content themselves.
        MsgBean msgBean = MsgBean.obtainTextMsg(chatId, getChatType(), TextMsgContent.obtain(""));
        msgBean.setTextMsgContent(null);
        msgBean.setMessageType(messageType);
        return msgBean;
    }

    /**
     * Adds the quote, lists the message at once and hands it to the IM core.
     */
    public final void send(MsgBean msgBean) {
        if (quoteMessage != null) {
            // The quote is referenced by the quoted message's client sequence, and the quote is
            // dropped after use.
            msgBean.setQuoteID(quoteMessage.getClientSeq());
            closeReply();
        }
        // The bean is handed to the manager before it is listed, and the listed row is built from
        // that same bean.
        OIM.getInstance().getMessageManager().sendMessage(msgBean);
        onNewMessage(OIMMsgBeanConverterUtils.toMessageModel(msgBean));
    }

    public final void sendFile(String path) {
        if (TextUtils.isEmpty(path) || !canSend()) return;
        // The file factory builds the content from the path, and the path is also kept as the
        // local file path.
        MsgBean msgBean = MsgBean.obtainFileMsg(chatId, getChatType(), FileMsgContent.obtain(path));
        msgBean.setLocalFilePath(path);
        send(msgBean);
    }

    // ===================================================================== links and schedule

    public final void loadLinks() {
        if (!linkEnabled) return;
        // The request asks for tag type 2 in groups, 1 in one-to-one chats.
        HttpEngine.requestWithoutLifecycle(new ChatLinkGetListApi().setUserUid(userUid).setDialog(chatId).setTagType(isGroup ? 2 : 1),
                new SimpleHttpCallback<HttpData<ChatLinkGetListApi.Response>>(new HttpListener<>()) {
                    @Override
                    public void onSucceed(HttpData<ChatLinkGetListApi.Response> result) {
                        // The list is cleared only on success, so a failed load keeps the links
                        // shown before.
                        links.clear();
                        if (result.getData() != null && result.getData().getConversationTagVos() != null) {
                            for (Object dto : result.getData().getConversationTagVos()) {
                                // Each returned item is cast to ChatLinkDTO and wrapped for the
                                // adapter.
                                links.add(new ChatLinkRvAdapter.ChatLinkVO((ChatLinkGetListApi.ChatLinkDTO) dto));
                            }
                        }
                        linkAdapter.notifyDataSetChanged();
                        updateLinkHolder();
                    }

                    @Override
                    public void onFail(Exception e) {
                    }
                });
    }

    public final void showLinksSetting() {
        List<ChatLinkRvAdapter.ChatLinkVO> editable = new ArrayList<>();
        for (ChatLinkRvAdapter.ChatLinkVO vo : links) {
            // Only items that carry link data can be edited or deleted.
            if (vo.getLink() != null) editable.add(vo);
        }
        ChatLinksSettingPopup popup = new ChatLinksSettingPopup(this, editable);
        popup.setOnOperateListener(new ChatLinksSettingPopup.OnOperateListener() {
            @Override
            public void onEdit(ChatLinkRvAdapter.ChatLinkVO link) {
                showLinkModify(link.getLink(), null);
            }

            @Override
            public void onDelete(ChatLinkRvAdapter.ChatLinkVO link) {
                HttpEngine.requestWithoutLifecycle(new ChatLinkDeleteApi().setUserUid(userUid).setDialog(chatId)
                                .setTagType(isGroup ? 2 : 1).setTagId(link.getLink().getTagId()),
                        new SimpleHttpCallback<HttpData<Object>>(new HttpListener<>()) {
                            @Override
                            public void onSucceed(HttpData<Object> result) {
                                // After a server delete the popup drops the row and the bar
                                // reloads from the server.
                                popup.removeLink(link);
                                loadLinks();
                            }
                        });
            }
        });
        new XPopup.Builder(this).atView(mBinding.areaLink).asCustom(popup).show();
    }

    public final void showLinkModify(ChatLinkGetListApi.ChatLinkDTO link, String url) {
        // A null link opens the popup for a new link, prefilled with the url when one is given.
        ChatLinkModifyPopup popup = new ChatLinkModifyPopup(this, chatId, isGroup, link, url);
        popup.setOnSaveListener(new ChatLinkModifyPopup.OnSaveListener() {
            @Override
            public void onSaved(ChatLinkGetListApi.ChatLinkDTO linkData) {
                // Any save reloads the whole list; a duplicate changes nothing here.
                loadLinks();
            }

            @Override
            public void onDuplicate() {
            }
        });
        new XPopup.Builder(this).isDestroyOnDismiss(true).asCustom(popup).show();
    }

    /**
     * Scheduled deletion of this chat's messages: reads the current period, offers the choices.
     */
    public final void showScheduleSetting() {
        HttpEngine.requestWithoutLifecycle(new ScheduleGetInfoApi().setUserUid(userUid).setPeerUid(chatId).setDialogType(isGroup ? 2 : 1),
                new SimpleHttpCallback<HttpData<ScheduleGetInfoApi.Response>>(new HttpListener<>()) {
                    @Override
                    public void onSucceed(HttpData<ScheduleGetInfoApi.Response> result) {
                        // Missing data reads as frequency 0.
                        int freq = result.getData() == null ? 0 : result.getData().getFreq();
                        String[] items = getResources().getStringArray(web.app.library.chat.R.array.chat_schedule_items);
                        int[] values = getResources().getIntArray(web.app.library.chat.R.array.chat_schedule_values);
                        int checked = -1;
                        for (int i = 0; i < values.length; i++) {
                            // The choice whose value equals the current frequency is checked; with
                            // no match, -1 checks none.
                            if (values[i] == freq) checked = i;
                        }
                        new XPopup.Builder(BaseChatActivity.this).asBottomList(getString(web.app.library.chat.R.string.chat_schedule_title),
                                items, null, checked, (position, text) -> HttpEngine.requestWithoutLifecycle(new ScheduleSetInfoApi()
                                                .setUserUid(userUid).setPeerUid(chatId).setDialogType(isGroup ? 2 : 1).setFreq(values[position]),
                                        new SimpleHttpCallback<HttpData<Object>>(new HttpListener<>()) {
                                            @Override
                                            public void onSucceed(HttpData<Object> data) {
                                                ToastUtil.show(web.app.library.chat.R.string.chat_schedule_saved);
                                            }
                                        }), web.app.library.chat.R.layout.pop_bottom_list, web.app.library.chat.R.layout.pop_bottom_list_item).show();
                    }
                });
    }

    // ===================================================================== static helpers

    public static void scrollToBottom(BaseChatActivity activity) {
        int count = activity.chatAdapter.getItemCount();
        // An empty list skips the scroll, but the unread count is reset either way.
        if (count > 0) {
            activity.mBinding.rvMsgData.scrollToPosition(count - 1);
        }
        showUnreadCount(activity, 0);
    }

    public static void showUnreadCount(BaseChatActivity activity, int count) {
        activity.unreadCount = Math.max(0, count);
        // A count above 0 shows the button; 0 leaves its visibility for the scroll listener to
        // decide.
        activity.mBinding.scrollBottomIv.setVisibility(activity.unreadCount > 0 ? View.VISIBLE : activity.mBinding.scrollBottomIv.getVisibility());
    }

    /**
     * Image (1), video (2) or the media of a quote (500) in the previewer.
     */
    public static void openMedia(BaseChatActivity activity, int type, MessageModel message) {
        MsgBaseContent content = message.getMessageTypeBaseModel();
        if (content == null) return;
        // The local file is used only when its path is set and the file exists; otherwise the
        // remote URL.
        String origin = !TextUtils.isEmpty(content.getLocalPath()) && new File(content.getLocalPath()).exists()
                ? content.getLocalPath() : content.getUrl();
        // The thumbnail path goes with it, and the video flag is true only for type 2.
        PicturePreviewUtil.preview(activity, new PreviewModel(content.getThumbPath(), origin, type == 2));
    }

    /** One listener for every voice row: a second tap on the playing message stops it, a tap on another switches. */
    private static final com.fenrovio.base.audio.VoicePlayListener VOICE_ROWS = new com.fenrovio.base.audio.VoicePlayListener() {
        @Override
        public void onPlayStarted(String key) {
        }

        @Override
        public void onProgress(String key, int progress) {
        }

        @Override
        public void onPlayStopped(String key) {
        }
    };

    public static void playAudio(BaseChatActivity activity, MessageModel message, boolean speaker) {
        MsgBaseContent content = message.getMessageTypeBaseModel();
        if (content == null) return;
        // Here the local path only needs to be non-empty, with no check that the file exists.
        String path = !TextUtils.isEmpty(content.getLocalPath()) ? content.getLocalPath() : content.getUrl();
        // The client sequence is the key that tells rows apart for the shared listener.
        com.fenrovio.base.audio.VoicePlayer.getInstance().play(VOICE_ROWS, message.getClientSeq(), path, activity, speaker);
    }

    public static void openFileMessage(BaseChatActivity activity, MessageModel message) {
        Intent intent = new Intent(activity, FileDetailActivity.class);
        // The file screen receives the chat, the message's client sequence and the chat kind.
        intent.putExtra("chatId", activity.chatId);
        intent.putExtra("msgFp", message.getClientSeq());
        intent.putExtra("isGroup", activity.isGroup);
        activity.startActivity(intent);
    }

    /**
     * A merged-forward message opens its detail.
     */
    public static void showSfnDescriptionDialog(BaseChatActivity activity, MessageModel message) {
        ForwardDetailActivity.startTopLevel(activity, activity.chatId, message.getClientSeq(), activity.isGroup);
    }

    /**
     * The upload-state button of a file row: a failed upload of our own can be sent again.
     */
    public static void onReplyMessageClick(BaseChatActivity activity, MessageModel message, boolean isSelf) {
        // Only an own message in the failed state (3) offers the re-upload popup; isSelf is not
        // read.
        if (!message.isMeSend() || message.getMsgStatus() != 3) return;
        new XPopup.Builder(activity).asCustom(new FileReUploadPop(activity).setOnActionListener(() -> resendMessage(activity, message))).show();
    }

    public static void resendMessage(BaseChatActivity activity, MessageModel message) {
        // The row turns to status 1 before the bean is sent again, so the menu treats it as still
        // sending.
        message.setMsgStatus(1);
        activity.chatAdapter.updateMessage(message);
        OIM.getInstance().getMessageManager().sendMessage(OIMMsgBeanConverterUtils.toMsgBean(message));
    }

    /**
     * The keyboard height the message menu keeps clear of, 0 when hidden.
     */
    public static int isMsgTabVisible(BaseChatActivity activity) {
        // The height comes from the value the bottom bar stored under its key, 0 if none; 0 as
        // well while the keyboard is hidden.
        return KeyBoardUtils.isSoftInputShown(activity) ? activity.getSharedPreferences("softInputHeight", MODE_PRIVATE)
                .getInt(ChatBottomBar.SP_SOFT_INPUT_HEIGHT, 0) : 0;
    }

    public static void copyText(BaseChatActivity activity, String text) {
        // Empty text copies nothing and shows no toast.
        if (TextUtils.isEmpty(text)) return;
        ClipboardUtils.copyToClipboard(activity, text);
        ToastUtil.show(web.app.library.chat.R.string.chat_copied);
    }

    /**
     * Menu 296: a new chat link, prefilled with the message's first URL when it has one.
     */
    public static void pinMessage(BaseChatActivity activity, MessageModel message) {
        String url = null;
        // Only a text message gives a URL: its first URL, or none when the list is empty.
        if (message != null && message.getMessageTypeBaseModel() instanceof MsgTextContent) {
            List<String> urls = ((MsgTextContent) message.getMessageTypeBaseModel()).getUrls();
            if (urls != null && !urls.isEmpty()) url = urls.get(0);
        }
        activity.showLinkModify(null, url);
    }

    /**
     * Menu 290: forwards one message.
     */
    public static void replyToMessage(BaseChatActivity activity, MessageModel message) {
        // A message that cannot be forwarded shows the unsupported tip instead of the picker.
        if (!message.isEnableForward()) {
            new XPopup.Builder(activity).asCustom(new ForwardHasNotSupportTipsPopup(activity)).show();
            return;
        }
        Intent intent = new Intent(activity, ContactsSelectActivity.class);
        intent.putExtra("action", 274);
        intent.putExtra("chatId", activity.chatId);
        intent.putExtra("msgFp", message.getClientSeq());
        intent.putExtra("isGroupMsg", activity.isGroup);
        activity.forwardLauncher.launch(intent);
    }

    /**
     * Menu 292: recalls the message after a confirmation.
     */
    public static void copyMessage(BaseChatActivity activity, MessageModel message) {
        MessageWithdrawConfirmPopup popup = new MessageWithdrawConfirmPopup(activity);
        new XPopup.Builder(activity).isDestroyOnDismiss(false).asCustom(popup).show();
        // Only failure is reported, with the server's message; success relies on the recall event
        // reaching the list through onNewMessage.
        popup.setOnConfirmClickListener(() -> OIM.getInstance().getMessageManager().withdrawMessage(
                OIMMsgBeanConverterUtils.toMsgBean(message), (isSuccess, code, msg) -> activity.runOnUiThread(() -> {
                    if (!isSuccess) {
                        ToastUtil.showText(msg);
                    }
                })));
    }

    /**
     * Menu 293: quotes the message in the next send.
     */
    public static void retrySend(BaseChatActivity activity, MessageModel message) {
        activity.quoteMessage = message;
        MsgBaseContent content = message.getMessageTypeBaseModel();
        // The bar shows the sender's nickname and the content summary, or an empty summary when
        // the content is null.
        activity.mBinding.chatBottomBar.showQuote(message.getSenderNickName(), content == null ? "" : content.getSummary());
    }

    /**
     * Menu 294: saves the message to the favourites.
     */
    public static void complaintMessage(BaseChatActivity activity, MessageModel message) {
        MsgBaseContent content = message.getMessageTypeBaseModel();
        // A message without content sends no request.
        if (content == null) return;
        // The request names the message by server id, with chat type "2" for groups and "1"
        // otherwise.
        HttpEngine.requestWithoutLifecycle(new com.fenrovio.base.http.api.CollectAddApi().setUserUid(activity.userUid)
                        .setChatType(activity.isGroup ? "2" : "1").setSmsgId(message.getsMsgId()),
                new SimpleHttpCallback<HttpData<Object>>(new HttpListener<>()) {
                    @Override
                    public void onSucceed(HttpData<Object> result) {
                        ToastUtil.show(web.app.library.chat.R.string.chat_collected);
                    }
                });
    }

    /**
     * Menu 306: adds the sticker to the favourite stickers.
     */
    public static void forwardMessage(BaseChatActivity activity, MessageModel message) {
        // Only sticker messages are handled; any other type returns without a request.
        if (!(message.getMessageTypeBaseModel() instanceof MsgStickersContent)) return;
        MsgStickersContent sticker = (MsgStickersContent) message.getMessageTypeBaseModel();
        HttpEngine.requestWithoutLifecycle(new StickersCollectAddApi().setUserUid(activity.userUid)
                        .setContentUrl(sticker.getImg()).setThumbUrl(sticker.getThumbImg()).setStickersKey(sticker.getId())
                        .setHeight(sticker.getHeight()).setWidth(sticker.getWidth()).setSize(sticker.getSize()),
                new SimpleHttpCallback<HttpData<String>>(new HttpListener<>()) {
                    @Override
                    public void onSucceed(HttpData<String> result) {
                        ToastUtil.show(web.app.library.chat.R.string.chat_sticker_added);
                    }
                });
    }

    /**
     * Menu 307: opens the sticker's package in the mall.
     */
    public static void unpinMessage(BaseChatActivity activity, MessageModel message) {
        // The mall opens with this chat's id; the message is not read.
        StickersMallActivity.start(activity, activity.chatId);
    }

    /**
     * Pins (type 0) or unpins (1 all, 2 me, 3 both) after the confirmation.
     */
    public static void showPinDialog(BaseChatActivity activity, Integer topType, String smsgId) {
        MessageTopPopup popup = new MessageTopPopup(activity, activity.isGroup, topType);
        // E.g. topType 0 gives 1 for all or 2 for me; topType 2 gives 3 for all, else 4; topType 3
        // always gives 3.
        popup.setOnConfirmClickListener(isAllTop -> activity.setTopState(smsgId,
                topType == 0 ? (isAllTop ? 1 : 2) : (isAllTop || topType == 3 ? 3 : 4)));
        new XPopup.Builder(activity).isDestroyOnDismiss(false).asCustom(popup).show();
    }

    /**
     * Enters or leaves multi-select: the bottom bar gives way to the forward/delete bar.
     */
    public static void setItemSelectionMode(BaseChatActivity activity, boolean selectMode) {
        ActivityBaseChatBinding binding = activity.mBinding;
        // Leaving clears the selection before exiting, so a later entry starts empty.
        if (!selectMode && activity.chatAdapter.isMultiSelectMode()) {
            activity.chatAdapter.clearSelection();
            activity.chatAdapter.exitMultiSelect();
        }
        binding.bottomMultiLl.setVisibility(selectMode ? View.VISIBLE : View.GONE);
        binding.flMultiple.setVisibility(selectMode ? View.VISIBLE : View.GONE);
        binding.chatBottomBar.setVisibility(selectMode ? View.GONE : View.VISIBLE);
        binding.tvCancel.setVisibility(selectMode ? View.VISIBLE : View.GONE);
        // The top buttons and back arrow hide in select mode, where the cancel label takes their
        // place.
        binding.llTopButton.setVisibility(selectMode ? View.GONE : View.VISIBLE);
        binding.headerLeftBackIv.setVisibility(selectMode ? View.GONE : View.VISIBLE);
        // onMultiSelectEnter runs only on entry, while onMultiSelectToggled runs on both entry and
        // exit.
        if (selectMode) activity.onMultiSelectEnter();
        activity.onMultiSelectToggled(selectMode);
        activity.updateLinkHolder();
    }

    /**
     * Sends the picked photos and videos, each as its own message.
     */
    public static void handleSelectedMedia(BaseChatActivity activity, ArrayList<LocalMedia> result) {
        // canSend is checked once for the whole pick.
        if (!activity.canSend()) return;
        for (LocalMedia media : result) {
            // The real path is preferred, falling back to the picker's path.
            String path = !TextUtils.isEmpty(media.getRealPath()) ? media.getRealPath() : media.getPath();
            if (media.getMimeType() != null && media.getMimeType().startsWith("video")) {
                // A video whose thumbnail cannot be made is sent with an empty thumbnail path.
                File thumb = PictureSelectorUtil.createVideoThumbnail(activity, path);
                VideoMsgContent content = VideoMsgContent.obtain(path, thumb == null ? "" : thumb.getAbsolutePath());
                activity.send(MsgBean.obtainVideoMsg(activity.chatId, activity.getChatType(), content));
            } else {
                ImageMsgContent content = ImageMsgContent.obtain(path, null);
                activity.send(MsgBean.obtainImageMsg(activity.chatId, activity.getChatType(), content));
            }
        }
    }

    public static Handler getHandler(BaseChatActivity activity) {
        return activity.handler;
    }

    public static void setHandler(BaseChatActivity activity, Handler handler) {
        activity.handler = handler;
    }

    /**
     * Forwards the selected messages (merged or one by one).
     */
    public final void forwardSelected(boolean merge) {
        ArrayList<String> msgFpList = new ArrayList<>();
        // Only selected messages that can be forwarded are collected, by client sequence.
        for (Object o : chatAdapter.getSelectedMessages()) {
            MessageModel model = (MessageModel) o;
            if (model != null && model.isEnableForward()) msgFpList.add(model.getClientSeq());
        }
        // E.g. 3 selected, 2 forwardable: the tip shows, and confirming forwards those 2; with
        // none forwardable the tip has no confirm action.
        if (msgFpList.isEmpty() || msgFpList.size() < chatAdapter.getSelectedMessages().size()) {
            ForwardHasNotSupportTipsPopup popup = new ForwardHasNotSupportTipsPopup(this);
            if (!msgFpList.isEmpty()) popup.setOnConfirmClickListener(() -> openContactsSelect(msgFpList, merge));
            new XPopup.Builder(this).asCustom(popup).show();
            return;
        }
        openContactsSelect(msgFpList, merge);
    }
}
