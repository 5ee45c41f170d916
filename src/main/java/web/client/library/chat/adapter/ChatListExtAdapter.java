/*
 * Drives a RecyclerView of chat messages kept as MessageModel entries in a list that the caller
 * supplies and this adapter edits in place. Update calls find a message by clientSeq, scanning
 * from the end of the list, then replace or change it and refresh only that row; replaceData,
 * clear and the multi-select calls refresh the whole list. A bind passes the message, the message
 * before it, and the adapter's settings, callbacks and selection list to a MessageHandlerUtils
 * handler, chosen by the message type decoded from the view type. Holders copy their callbacks
 * when they are created, so the setters should run before the list first lays out.
 */
package web.client.library.chat.adapter;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.StringUtils;
import com.fenrovio.base.http.api.GroupActiveConfigurationApi;
import com.fenrovio.base.utils.SpManager;
import com.fenrovio.base.utils.ToastUtil;
import com.fenrovio.jimsdk.jetim.model.MessageModel;
import com.fenrovio.jimsdk.jetim.utils.ViewTypeConvert;
import com.fenrovio.jimsdk.language.MultiLanguageUtil;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import web.x5qxfe1x.libbau90ep.chat.R;
import web.x5qxfe1x.libbau90ep.chat.factory.MessageHandlerUtils;
import web.app.lib.chat.utils.MessageExtUtils;
import web.app.lib.chat.utils.MessageTypeExtUtils;
import web.app.lib.chat.viewholder.BaseMessageHolder;

/**
 * 聊天消息列表 Adapter（增强版）。
 *
 * 继承关系：
 * * ChatListExtAdapter extends RecyclerView.Adapter<BaseMessageHolder>
 *
 * 核心功能：
 * - 消息局部更新（updateMessage / updateMessageContent / updateMessageStatus）
 * - 消息已读状态更新（updateSendReadStatus）
 * - 消息列表清空与替换（clear / replaceData）
 * - 多选模式（enterMultiSelect / selectAllFrom / exitMultiSelect）
 * - 定位消息闪烁动画（playBlinkAnimation）
 * - 游戏 sticker 动画状态追踪（stickerAnimationListener / stickerAnimatingIds）
 */
public class ChatListExtAdapter extends RecyclerView.Adapter<BaseMessageHolder>
        implements BaseMessageHolder.OnItemSelectChangeListener {

    // ===== 数据 =====

    /** 消息列表数据源 */
    public final List messages;

    /** 会话唯一标识 */
    public final String chatKey;

    /** 会话 ID */
    public String conversationId;

    /** 当前用户 ID */
    public String selfId;

    /** 是否为群聊 */
    public final boolean isGroupChat;

    /** 当前语言类型 */
    public final int languageType;

    /** 多选模式下已选中的消息列表 */
    public final List selectedMessages = new ArrayList<>();

    // ===== 状态标志 =====

    /** 是否处于多选模式 */
    public boolean isMultiSelectMode;

    /** 是否为只读模式 */
    public boolean readOnly;

    /** 是否禁用翻译 */
    public boolean translateDisabled;

    /** 是否显示发送者名称 */
    public boolean showSenderName;

    /** 需要播放闪烁动画的位置，-1 表示无 */
    public int pendingScrollPosition = -1;

    // ===== 关键词与过滤 =====

    /** 关键词 */
    public String keyword;

    /** 消息过滤文本 */
    public String filterText;

    // ===== 活动与游戏配置 =====

    /** 群活跃配置 */
    public GroupActiveConfigurationApi.Result activeConfig;

    /** 游戏消息监听器 */
    public OnGameMsgListener gameMsgListener;

    /** 正在播放游戏 sticker 动画的消息 ID 集合 */
    public HashSet stickerAnimatingIds;

    // ===== 回调接口 =====

    /** 长按消息回调 */
    public BaseMessageHolder.OnLongClickCallback longClickCallback;

    /** 消息操作回调（向上转发） */
    public BaseMessageHolder.OnMsgActionCallback actionCallback;

    /** 消息未读计数回调 */
    public BaseMessageHolder.OnMsgUnReadCounter unReadCounter;

    /** 好友申请发送回调 */
    public BaseMessageHolder.OnSendFriendApplyCallback friendApplyCallback;

    /** 多选计数变化回调 */
    public OnMultiSelectCountChangeListener multiSelectListener;

    /** game sticker 动画计数变化监听 */
    public final onGameStickersHasAnimationNumChangeListener stickerAnimationListener =
            stickerIds -> stickerAnimatingIds = stickerIds;

    /** URL 点击监听器（多选模式下不响应） */
    public final MessageExtUtils.OnUrlMsgSpanClickListener urlSpanClickListener = new MessageExtUtils.OnUrlMsgSpanClickListener() {
        @Override
        public void onUrlClick(String url) {
            // Links do nothing in multi-select mode or when no action callback is set; otherwise
            // the URL goes up through onAction with the fixed arguments 0, -1, 6 and false.
            if (isMultiSelectMode || actionCallback == null) {
                return;
            }
            actionCallback.onAction(0, -1, 6, false, url);
        }
    };

    // ===== 构造方法 =====

    /**
     * 构造消息列表增强适配器。
     *
     * @param messages  消息列表数据源
     * @param chatKey   会话 key
     * @param isGroup   是否为群聊
     */
    public ChatListExtAdapter(List messages, String chatKey, boolean isGroup) {
        // The list is stored by reference, not copied, so edits made through this adapter change
        // the caller's list as well.
        this.messages = messages;
        this.chatKey = chatKey;
        this.isGroupChat = isGroup;
        // The language type and the group active configuration are read once here; this adapter
        // never reloads them itself.
        this.languageType = MultiLanguageUtil.getInstance().getLanguageType();
        // Read status is hidden only when the stored role-show-read setting is the text "false";
        // any other value leaves translateDisabled false until setFileHelperMode changes it.
        if (SpManager.getInstance().getRoleShowRead().equals("false")) {
            this.translateDisabled = true;
        }
        this.activeConfig = SpManager.getInstance().getGroupActiveConfig();
    }

    // ===== Setter =====

    /** 对方头像（单聊、文件助手） */
    public void setAvatar(String keyword) { this.keyword = keyword; }

    /** 对方已禁用：单聊收到的消息显示禁用头像 */
    public void setDisabled(boolean readOnly) { this.readOnly = readOnly; }

    /** 对方昵称（引用消息的发送者名） */
    public void setNickname(String filterText) { this.filterText = filterText; }

    /** 不显示已读状态（文件助手、关闭已读时） */
    public void setFileHelperMode(boolean translateDisabled) { this.translateDisabled = translateDisabled; }

    /**
     * 替换指定 clientSeq 的消息并局部刷新。
     *
     * @param message 新的消息模型
     */
    public void updateMessage(MessageModel message) {
        // Scans from the newest end and puts the new object at the first index whose clientSeq
        // matches; if nothing matches, nothing is added. Every stored message needs a non-null
        // clientSeq, because equals is called on it.
        int messageCount = getItemCount();
        for (int i = messageCount - 1; i >= 0; i--) {
            MessageModel model = (MessageModel) this.messages.get(i);
            if (model.getClientSeq().equals(message.getClientSeq())) {
                this.messages.set(i, message);
                notifyItemChanged(i);
                return;
            }
        }
    }

    /**
     * 更新消息内容（保留旧消息模型，仅替换 MessageTypeBaseModel）。
     *
     * @param messageModel 含新内容的消息模型
     */
    public void updateMessageContent(MessageModel messageModel) {
        int messageCount = getItemCount();
        for (int i = messageCount - 1; i >= 0; i--) {
            MessageModel model = (MessageModel) this.messages.get(i);
            // Unlike updateMessage, the stored object stays in place with its status, counts and
            // ids; only its type base model is taken from the argument.
            if (model.getClientSeq().equals(messageModel.getClientSeq())) {
                MessageModel target = (MessageModel) this.messages.get(i);
                target.setMessageTypeBaseModel(messageModel.getMessageTypeBaseModel());
                this.messages.set(i, target);
                notifyItemChanged(i);
                return;
            }
        }
    }

    /**
     * 更新消息已读状态（单聊固定为 1/1）。
     *
     * @param clientSeq  消息客户端序号
     * @param readCount  已读数
     * @param totalCount 总接收数
     */
    public void updateSendReadStatus(String clientSeq, long readCount, long totalCount) {
        int messageCount = getItemCount();
        for (int i = messageCount - 1; i >= 0; i--) {
            MessageModel model = (MessageModel) this.messages.get(i);
            if (model.getClientSeq().equals(clientSeq)) {
                MessageModel target = (MessageModel) this.messages.get(i);
                // Group messages take the given counts, but a one-to-one message is always set to
                // 1 of 1 whatever the arguments are. In both cases the message is flagged as read.
                if (target.isGroup()) {
                    target.setSendTotalCount(totalCount);
                    target.setSendReadCount(readCount);
                } else {
                    target.setSendTotalCount(1L);
                    target.setSendReadCount(1L);
                }
                target.setRead(true);
                this.messages.set(i, target);
                notifyItemChanged(i);
                return;
            }
        }
    }

    /**
     * 对方已读回执：本人发出、消息时间在 startSeq 到 endSeq 之间的消息标为已读。
     *
     * @param userUid  已读的用户
     * @param startSeq 起始
     * @param endSeq   结束
     */
    public void updateReadStatus(String userUid, long startSeq, long endSeq) {
        // a receipt from another chat leaves this one as it is
        if (!TextUtils.equals(userUid, conversationId)) return;
        // Only messages sent by this user that are still unread and have msgTime inside the
        // inclusive range change. Example: for the range 100..200, messages at 100 and at 200
        // qualify, but one at 201 does not.
        for (int i = getItemCount() - 1; i >= 0; i--) {
            MessageModel model = (MessageModel) this.messages.get(i);
            if (model.isMeSend() && !model.isRead() && model.getMsgTime() >= startSeq && model.getMsgTime() <= endSeq) {
                // Each hit raises the read count by one through updateSendReadStatus, which scans
                // again by clientSeq and refreshes the row. A group message at 2 of 5 becomes 3 of
                // 5 and is marked read, so a repeated receipt skips it.
                updateSendReadStatus(model.getClientSeq(), model.getSendReadCount() + 1, model.getSendTotalCount());
            }
        }
    }

    /**
     * 更新消息发送状态和翻译状态。
     *
     * @param messageModel    含新状态的消息模型（通过 clientSeq 匹配）
     * @param msgStatus       新消息状态
     * @param translateStatus 新翻译状态
     */
    public void updateMessageStatus(MessageModel messageModel, int msgStatus, int translateStatus) {
        int messageCount = getItemCount();
        for (int index = messageCount - 1; index >= 0; index--) {
            MessageModel model = (MessageModel) this.messages.get(index);
            if (model.getClientSeq().equals(messageModel.getClientSeq())) {
                MessageModel target = (MessageModel) this.messages.get(index);
                target.setMsgStatus(msgStatus);
                target.setTranslateStatus(translateStatus);
                // The server message id is copied only when the update carries one, so a status
                // change without an id keeps the id already stored.
                if (!TextUtils.isEmpty(messageModel.getsMsgId())) {
                    target.setsMsgId(messageModel.getsMsgId());
                }
                // The type base model is replaced with whatever the update holds, with no check.
                target.setMessageTypeBaseModel(messageModel.getMessageTypeBaseModel());
                this.messages.set(index, target);
                notifyItemChanged(index);
                return;
            }
        }
    }

    /**
     * 替换消息列表数据（同步安全，通知全量刷新）。
     *
     * @param messages 新的消息列表
     */
    public void replaceData(List messages) {
        // Locks on the adapter, the same monitor getMessageAt uses, while the held list is emptied
        // and refilled; the refresh is posted after the lock is released. Because the list is
        // cleared first, passing the list from getData leaves the adapter empty.
        synchronized (this) {
            this.messages.clear();
            this.messages.addAll(messages);
        }
        notifyDataSetChanged();
    }

    /** 设置当前会话 ID */
    public void setConversationId(String conversationId) {
        // updateReadStatus ignores receipts whose user differs from this id, so it has to be set
        // before receipts arrive.
        this.conversationId = conversationId;
    }

    public void setSelfId(String selfId) {
        // Stored only for getSelfId; binding in this adapter does not use it.
        this.selfId = selfId;
    }

    /** 设置长按回调 */
    public void setLongClickCallback(BaseMessageHolder.OnLongClickCallback callback) {
        this.longClickCallback = callback;
    }

    /** 设置消息操作回调 */
    public void setActionCallback(BaseMessageHolder.OnMsgActionCallback callback) {
        this.actionCallback = callback;
    }

    /** 设置未读计数回调 */
    public void setUnReadCounter(BaseMessageHolder.OnMsgUnReadCounter counter) {
        this.unReadCounter = counter;
    }

    /** 设置好友申请回调 */
    public void setFriendApplyCallback(BaseMessageHolder.OnSendFriendApplyCallback callback) {
        this.friendApplyCallback = callback;
    }

    /**
     * 进入多选模式，选中指定位置的消息并通知计数回调。
     *
     * @param initialPosition 初始选中的消息位置
     */
    public void enterMultiSelect(int initialPosition) {
        // Drops any earlier selection and selects only the item at initialPosition, and the count
        // reported is always 1. An out-of-range position adds null, because getMessageAt returns
        // null there. The full refresh rebinds every row, so handlers get the new mode through
        // setCanForward.
        this.isMultiSelectMode = true;
        this.selectedMessages.clear();
        MessageModel target = getMessageAt(initialPosition);
        this.selectedMessages.add(target);
        notifyDataSetChanged();
        if (this.multiSelectListener != null) {
            this.multiSelectListener.onSelectCountChanged(1);
        }
    }

    /**
     * 多选模式下切换指定位置消息的选中状态，最多选中 100 条。
     *
     * @param select   是否选中
     * @param position 消息位置
     * @return 超出上限时返回 false
     */
    @Override
    public boolean onSelectChange(boolean select, int position) {
        MessageModel model = getMessageAt(position);
        if (select) {
            // Selecting is refused once 100 messages are held: a toast is shown, false is returned
            // and the listener is not called. selectedMessages is a list, so selecting the same
            // item twice stores it twice, and deselecting removes one equals-matched entry.
            if (this.selectedMessages.size() >= 100) {
                ToastUtil.show(StringUtils.getString(R.string.chat_select_max_msg));
                return false;
            }
            this.selectedMessages.add(model);
        } else {
            this.selectedMessages.remove(model);
        }
        if (this.multiSelectListener != null) {
            this.multiSelectListener.onSelectCountChanged(this.selectedMessages.size());
        }
        return true;
    }

    /** 清空消息列表并全量刷新 */
    public void clear() {
        // Only the message list is emptied; the selection, multi-select mode and the pending blink
        // position stay as they are.
        this.messages.clear();
        notifyDataSetChanged();
    }

    /**
     * 将消息插入末尾并通知增量刷新。
     *
     * @param messageModel 消息模型
     */
    public void addMessage(MessageModel messageModel) {
        if (messageModel == null) {
            return;
        }
        // The old size becomes the new index. Example: with 10 messages the new one goes to index
        // 10, which is the value notifyItemInserted receives.
        int size = this.messages.size();
        this.messages.add(messageModel);
        notifyItemInserted(size);
    }

    /**
     * 增量更新消息：若存在则替换，不存在则追加。
     *
     * @param message 新的消息模型
     * @return true 表示消息已追加到末尾，false 表示原地更新
     */
    public boolean addOrUpdateMessage(MessageModel message) {
        // Matches on clientSeq from the newest end. A hit replaces that entry and returns false; a
        // miss appends at the old size and returns true.
        int count = getItemCount();
        for (int i = count - 1; i >= 0; i--) {
            if (((MessageModel) this.messages.get(i)).getClientSeq().equals(message.getClientSeq())) {
                this.messages.set(i, message);
                notifyItemChanged(i);
                return false;
            }
        }
        int size = this.messages.size();
        this.messages.add(message);
        notifyItemInserted(size);
        return true;
    }

    /** 退出多选模式 */
    public void exitMultiSelect() {
        // The selection list is kept; clearSelection empties it. The full refresh rebinds rows
        // with multi-select switched off.
        this.isMultiSelectMode = false;
        notifyDataSetChanged();
    }

    /**
     * 获取消息列表数据。
     *
     * @return 消息列表
     */
    public List getData() {
        // Returns the live list, so changes made through it skip the adapter's notify calls.
        return this.messages;
    }

    /**
     * A null list counts as zero, so each scan loop in this adapter then runs no iterations.
     */
    @Override
    public int getItemCount() {
        if (this.messages != null) {
            return this.messages.size();
        }
        return 0;
    }

    /**
     * 根据位置返回 item 类型，带引用的消息按类型 500 处理。
     *
     * @return 最终视图类型标识
     */
    @Override
    public int getItemViewType(int position) {
        int viewType = -1;
        if (this.messages != null && !this.messages.isEmpty() && position < this.messages.size() && position >= 0) {
            MessageModel model = (MessageModel) this.messages.get(position);
            if (model == null) {
                return -1;
            }
            int messageType = model.getMessageType();
            // A non-empty quote id that is not the text "null" in any letter case changes the
            // message type to 500, so quoted messages get their own view type whatever their
            // content type.
            if (!TextUtils.isEmpty(model.getQuoteID()) && !"null".equals(model.getQuoteID().toLowerCase())) {
                messageType = 500;
            }
            // ViewTypeConvert combines direction (1 when this user sent it, 0 otherwise) and type
            // into one view type. Positions out of range and null entries give -1.
            viewType = ViewTypeConvert.getViewType(model.isMeSend() ? 1 : 0, messageType);
        }
        return viewType;
    }

    /** 释放资源：清空游戏消息监听并重置消息处理器 */
    public void release() {
        // Resets only the game listener and the handlers obtained through MessageHandlerUtils; the
        // message list, selection and other callbacks remain.
        this.gameMsgListener = null;
        MessageHandlerUtils.clearHandlers(false);
    }

    /** 清空当前已选消息 */
    public void clearSelection() {
        // Empties the selection without leaving multi-select mode or refreshing rows, and always
        // reports a count of 0.
        getSelectedMessages().clear();
        if (this.multiSelectListener != null) {
            this.multiSelectListener.onSelectCountChanged(0);
        }
    }

    /** 获取当前过滤文本 */
    public String getFilterText() { return this.filterText; }

    /**
     * Checks bounds but does not take the lock, unlike getMessageAt; returns null outside
     * 0..size-1.
     */
    public MessageModel getMessage(int position) {
        if (position >= 0 && position < this.messages.size()) {
            return (MessageModel) this.messages.get(position);
        }
        return null;
    }

    /**
     * 线程安全地获取指定位置的消息。
     *
     * @param position 消息位置
     */
    public MessageModel getMessageAt(int position) {
        MessageModel messageModel;
        // Holds the adapter lock shared with replaceData, so a read cannot fall between its clear
        // and refill. Returns null for an empty list or any index outside 0..size-1.
        synchronized (this) {
            if (this.messages == null || this.messages.isEmpty()) {
                messageModel = null;
            } else if (position >= 0 && position <= this.messages.size() - 1) {
                messageModel = (MessageModel) this.messages.get(position);
            } else {
                messageModel = null;
            }
        }
        return messageModel;
    }

    /** 获取消息列表第一条消息 */
    public MessageModel getFirstMessage() {
        if (this.messages.isEmpty()) {
            return null;
        }
        return (MessageModel) this.messages.get(0);
    }

    /**
     * 返回指定消息的位置索引。
     *
     * @param model 消息模型
     */
    public int indexOfMessage(MessageModel model) {
        // Uses the list's equals-based indexOf, so -1 means the list is empty or the message is
        // absent.
        if (this.messages == null || this.messages.isEmpty()) {
            return -1;
        }
        return this.messages.indexOf(model);
    }

    /** 返回当前用户 ID */
    public String getSelfId() { return this.selfId; }

    /** 获取多选模式下已选消息列表 */
    public List getSelectedMessages() {
        return this.selectedMessages;
    }

    /** 将带有 clientSeq 和服务端消息 ID 的消息交给未读计数回调 */
    public void reportUnread(MessageModel message) {
        // Only messages with both a clientSeq and a server message id reach the counter. This runs
        // on every bind, so a row bound again reports again, and unReadCounter must be set before
        // such a message binds.
        if (TextUtils.isEmpty(message.getClientSeq()) || TextUtils.isEmpty(message.getsMsgId())) {
            return;
        }
        this.unReadCounter.onUnReadCount(message);
    }

    /** 返回当前是否处于多选模式 */
    public boolean isMultiSelectMode() {
        return this.isMultiSelectMode;
    }

    /**
     * 对指定消息执行局部刷新。
     *
     * @param messageModel 要刷新的消息
     */
    public void refreshMessage(MessageModel messageModel) {
        if (this.messages.isEmpty()) {
            return;
        }
        // Finds the row by equals; a message not in the list leaves every view as it is.
        int messageIndex = this.messages.indexOf(messageModel);
        if (messageIndex >= 0) {
            notifyItemChanged(messageIndex);
        }
    }

    /** 设置游戏消息监听器 */
    public void setOnGameMsgListener(OnGameMsgListener listener) {
        this.gameMsgListener = listener;
    }

    /** 设置多选计数变化监听 */
    public void setOnMultiSelectCountChangeListener(OnMultiSelectCountChangeListener listener) {
        this.multiSelectListener = listener;
    }

    /**
     * 绑定消息数据到视图，使用 MessageHandlerUtils 获取对应策略后构建。
     *
     * @param viewHolder 消息视图 Holder
     * @param position   消息位置索引
     */
    @Override
    public void onBindViewHolder(BaseMessageHolder viewHolder, int position) {
        if (this.messages == null || position >= this.messages.size() || position < 0) {
            return;
        }
        // The adapter registers itself as the holder's select listener on every bind, so toggles
        // from that holder reach onSelectChange.
        viewHolder.setOnItemSelectChangeListener(this);
        // The view type is decoded back to a message type, so a quoted message binds with the
        // handler for type 500, not the handler for its content type.
        int messageType = ViewTypeConvert.getMessageType(getItemViewType(position));
        MessageModel prevMessage = null;
        // The previous message, null for the first row, is passed to the handler along with the
        // current one.
        if (position - 1 >= 0) {
            prevMessage = (MessageModel) this.messages.get(position - 1);
        }
        MessageModel message = (MessageModel) this.messages.get(position);
        if (message == null) {
            return;
        }
        reportUnread(message);
        // Several setters receive adapter fields with different names: chatKey goes to
        // setQuoteText, keyword to setOtherAvatarUrl, filterText to setRemarkName, readOnly to
        // setShowDisabledIcon, translateDisabled to setShowHeader, languageType to
        // setNameDisplayMode, isMultiSelectMode to setCanForward and selectedMessages to
        // setReadList.
        MessageHandlerUtils.getHandler(messageType, false)
                .setHolder(viewHolder)
                .setMessage(message)
                .setPreviousMessage(prevMessage)
                .setQuoteText(this.chatKey)
                .setOtherAvatarUrl(this.keyword)
                .setRemarkName(this.filterText)
                .setShowDisabledIcon(this.readOnly)
                .setShowHeader(this.translateDisabled)
                .setGroupChat(this.isGroupChat)
                .setNameDisplayMode(this.languageType)
                .setUrlSpanClickListener(this.urlSpanClickListener)
                .setFriendApplyCallback(this.friendApplyCallback)
                .setCanForward(this.isMultiSelectMode)
                .setPreview(false)
                .setReadList(this.selectedMessages)
                .setGameMsgListener(this.gameMsgListener)
                .setGameStickersListener(this.stickerAnimationListener)
                .setAnimatedStickerIds(this.stickerAnimatingIds)
                .setActiveConfig(this.activeConfig)
                .setShowRole(this.showSenderName)
                .bind();
        // The blink plays once for the marked row, and the mark is reset to -1 so later rebinds of
        // that row do not blink again.
        if (this.pendingScrollPosition != -1 && this.pendingScrollPosition == position) {
            playBlinkAnimation(viewHolder.getBgItemView());
            this.pendingScrollPosition = -1;
        }
    }

    /**
     * 根据 ViewType 创建 Holder 并绑定回调。
     *
     * @param viewGroup  父容器
     * @param viewType   视图类型
     * @return 新创建的消息 Holder
     */
    @Override
    public BaseMessageHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // Callbacks are copied into the holder here, so a callback set after a holder exists
        // reaches only holders created later. chatKey goes to setSenderId and isGroupChat to
        // setShowRole.
        BaseMessageHolder viewHolder = MessageTypeExtUtils.createViewHolder(viewGroup, viewType);
        viewHolder.setSenderId(chatKey);
        viewHolder.setShowRole(isGroupChat);
        viewHolder.setOnMsgActionCallback(actionCallback);
        viewHolder.setOnLongClickCallback(longClickCallback);
        viewHolder.setOnUnReadCounter(unReadCounter);
        return viewHolder;
    }

    /**
     * 多选模式：从指定位置开始全选（跳过部分消息类型），最多选中 100 条。
     *
     * @param startPosition 起始位置
     */
    public void selectAllFrom(int startPosition) {
        // Starts from an empty selection, reporting 0, then walks from startPosition to the last
        // item.
        clearSelection();
        int count = getItemCount();
        for (int index = startPosition; index < count; index++) {
            MessageModel model = getMessageAt(index);
            // The 100 limit is checked before the type test, so once 100 are held the loop stops
            // at the next index with a toast, whatever that message's type.
            if (this.selectedMessages.size() >= 100) {
                ToastUtil.show(StringUtils.getString(R.string.chat_select_max_msg));
                break;
            }
            // Messages of the eleven listed types are never selected; any other type is added.
            if (model.getMessageType() != 19 && model.getMessageType() != -1
                    && model.getMessageType() != 6 && model.getMessageType() != 8
                    && model.getMessageType() != 9 && model.getMessageType() != 15
                    && model.getMessageType() != 20 && model.getMessageType() != 16
                    && model.getMessageType() != 21 && model.getMessageType() != 100
                    && model.getMessageType() != 18) {
                this.selectedMessages.add(model);
            }
        }
        // The full refresh lets every row show its new state, and the listener then receives the
        // final count.
        notifyDataSetChanged();
        if (this.multiSelectListener != null) {
            this.multiSelectListener.onSelectCountChanged(this.selectedMessages.size());
        }
    }

    /**
     * 从动画追踪集合中移除指定 sticker ID。
     *
     * @param stickerId 要移除的 sticker ID
     */
    public void removeStickerId(String stickerId) {
        // Removes the id from the set most recently stored by stickerAnimationListener; before a
        // handler reports a set, nothing happens.
        if (this.stickerAnimatingIds != null) {
            this.stickerAnimatingIds.remove(stickerId);
        }
    }

    /** 设置是否显示发送者名称 */
    public void setShowSenderName(boolean showSenderName) { this.showSenderName = showSenderName; }

    /**
     * 标记目标位置，bindViewHolder 时触发闪烁动画。
     *
     * @param position 目标位置
     */
    public void setPendingScrollPosition(int position) { this.pendingScrollPosition = position; }

    /** 对指定 View 播放闪烁动画，结束后透明度置 0 */
    public final void playBlinkAnimation(final View view) {
        if (view == null) {
            return;
        }
        // Alpha goes from 0 to 1 in 300 ms and repeats 5 more times with repeat mode 2 (reverse),
        // changing direction each time. That makes six runs, about 1.8 s, ending on a reverse pass
        // at alpha 0.
        ObjectAnimator animator = ObjectAnimator.ofFloat(view, "alpha", 0.0f, 1.0f);
        animator.setDuration(300L);
        animator.setRepeatCount(5);
        animator.setRepeatMode(2);
        animator.start();
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation, boolean isReverse) {
                super.onAnimationEnd(animation, isReverse);
                // Once the animation ends, the view is left at alpha 0, not restored to 1.
                view.setAlpha(0.0f);
            }
        });
    }

    /**
     * 游戏消息监听器接口。
     */
    public interface OnGameMsgListener {
        /**
         * Passed to each handler at bind; release sets the adapter's reference to null.
         */
        void onGameMessage(String message, MessageModel model);
    }

    /**
     * 多选计数变化监听接口。
     */
    public interface OnMultiSelectCountChangeListener {
        /**
         * Receives the selection size after each change, and 0 after clearSelection.
         */
        void onSelectCountChanged(int count);
    }

    /**
     * Game sticker 动画数量变化监听接口。
     */
    public interface onGameStickersHasAnimationNumChangeListener {
        /**
         * Implemented by stickerAnimationListener, which stores the received set as
         * stickerAnimatingIds for later binds.
         */
        void onStickerAnimatingChanged(HashSet list);
    }
}
