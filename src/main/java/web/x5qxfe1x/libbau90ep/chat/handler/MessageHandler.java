/*
 * Base class for per-type message binders in a chat list. A caller fills the public fields through
 * chained setters and then calls bind. Bind sets the time, the selection and checked state, the
 * nickname, the avatar and the role label, then hands off to the subclass's bindContent and
 * finally bindExtra. Preview mode replaces lookups in local contact and group data with values
 * carried on the message itself. Subclasses implement bindContent and may override bindExtra; the
 * nickname, avatar and role helpers are final.
 */
package web.x5qxfe1x.libbau90ep.chat.handler;

import android.text.TextUtils;

import com.blankj.utilcode.util.StringUtils;
import com.fenrovio.base.http.api.GroupActiveConfigurationApi;
import com.fenrovio.base.utils.SpManager;
import com.fenrovio.jimsdk.db.DbManager;
import com.fenrovio.jimsdk.db.entity.ContactEntity;
import com.fenrovio.jimsdk.http.model.LoginModel;
import com.fenrovio.jimsdk.jetim.model.MessageModel;
import com.owen.im.OIM;
import com.owen.im.internal.connect.db.model.GroupMember;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;

import web.x5qxfe1x.libbau90ep.chat.R;
import web.client.library.chat.adapter.ChatListExtAdapter;
import web.app.lib.chat.utils.MessageExtUtils;
import web.app.lib.chat.utils.TimeFormatUtil;
import web.app.lib.chat.viewholder.BaseMessageHolder;

/** 消息handler */
public abstract class MessageHandler {

    /**
     * The target view holder. It must be set before bind, which dereferences it on its first line.
     */
    public BaseMessageHolder holder;
    public MessageModel message;
    /**
     * The message shown just above this one, or null. It drives the day divider and the collapsing
     * of repeated avatars in group chats.
     */
    public MessageModel previousMessage;
    /**
     * Set once by the constructor and passed to bindExtraArea. The system handler also branches on
     * it.
     */
    public int messageType; // 消息类型
    public boolean isGroupChat; // 是否是群聊
    public boolean isMaxForwardLayer; // 超过合并转发最大层数
    public boolean isPreview; // 消息预览模式
    public boolean showHeader;
    public boolean showRole; // 是否显示群角色
    public boolean showDisabledIcon; // 是否显示禁用发言的头像
    /**
     * Chooses between the Chinese and English role names in bindRoleName. Modes 1 and 2 pick
     * Chinese, mode 0 follows the device language, and any other value picks English.
     */
    public int nameDisplayMode;
    public GroupActiveConfigurationApi.Result activeConfig;
    public boolean canForward; // 是否允许转发
    public String groupName;
    public String avatarUrl; // 对方头像
    public String myAvatarUrl; // 我的头像
    public String remarkName;
    public String quoteText; // 引用的消息
    /**
     * Checked with contains against the current message in bind to set the checked state.
     */
    public List readList = new ArrayList<>();

    public MessageExtUtils.OnUrlMsgSpanClickListener urlSpanClickListener;
    public BaseMessageHolder.OnSendFriendApplyCallback friendApplyCallback;
    public ChatListExtAdapter.OnGameMsgListener gameMsgListener;
    public onAudioPlayingViewNumChangeListener audioPlayingListener;
    public ChatListExtAdapter.onGameStickersHasAnimationNumChangeListener gameStickersListener;
    /**
     * Client sequences of game stickers that have already been handled. The same set can be shared
     * across handlers through setAnimatedStickerIds.
     */
    public HashSet animatedStickerIds;

    public MessageHandler(int messageType) {
        this.messageType = messageType;
    }

    // region 数据

    public MessageHandler setHolder(BaseMessageHolder holder) {
        // Like every setter below, this stores the value and returns this, so configuration can be
        // chained before bind.
        this.holder = holder;
        return this;
    }

    public MessageHandler setMessage(MessageModel message) {
        this.message = message;
        return this;
    }
    public MessageHandler setPreviousMessage(MessageModel message) {
        this.previousMessage = message;
        return this;
    }

    public MessageHandler setGroupName(String groupName) {
        this.groupName = groupName;
        return this;
    }

    public MessageHandler setOtherAvatarUrl(String url) {
        this.avatarUrl = url;
        return this;
    }

    public MessageHandler setMyAvatarUrl(String url) {
        this.myAvatarUrl = url;
        return this;
    }

    public MessageHandler setRemarkName(String remarkName) {
        this.remarkName = remarkName;
        return this;
    }

    public MessageHandler setQuoteText(String quoteText) {
        this.quoteText = quoteText;
        return this;
    }
    public MessageHandler setUrlSpanClickListener(MessageExtUtils.OnUrlMsgSpanClickListener l) {
        this.urlSpanClickListener = l;
        return this;
    }

    public MessageHandler setFriendApplyCallback(BaseMessageHolder.OnSendFriendApplyCallback l) {
        this.friendApplyCallback = l;
        return this;
    }

    public MessageHandler setAudioPlayingListener(onAudioPlayingViewNumChangeListener l) {
        this.audioPlayingListener = l;
        return this;
    }

    public MessageHandler setGameStickersListener(ChatListExtAdapter.onGameStickersHasAnimationNumChangeListener l) {
        this.gameStickersListener = l;
        return this;
    }

    public MessageHandler setGameMsgListener(ChatListExtAdapter.OnGameMsgListener l) {
        this.gameMsgListener = l;
        return this;
    }
    public MessageHandler setGroupChat(boolean groupChat) {
        isGroupChat = groupChat;
        return this;
    }

    public MessageHandler setCanForward(boolean canForward) {
        this.canForward = canForward;
        return this;
    }

    public MessageHandler setPreview(boolean preview) {
        this.isPreview = preview;
        return this;
    }

    public MessageHandler setMaxForwardLayer(boolean maxForwardLayer) {
        this.isMaxForwardLayer = maxForwardLayer;
        return this;
    }

    public MessageHandler setAnimatedStickerIds(HashSet animatedStickerIds) {
        // Stores the caller's set reference, so ids added while binding are visible to every
        // handler given the same set.
        this.animatedStickerIds = animatedStickerIds;
        return this;
    }

    public MessageHandler setNameDisplayMode(int mode) {
        this.nameDisplayMode = mode;
        return this;
    }

    public MessageHandler setActiveConfig(GroupActiveConfigurationApi.Result config) {
        this.activeConfig = config;
        return this;
    }

    public MessageHandler setShowDisabledIcon(boolean showDisabledIcon) {
        this.showDisabledIcon = showDisabledIcon;
        return this;
    }

    public MessageHandler setShowHeader(boolean showHeader) {
        this.showHeader = showHeader;
        return this;
    }

    public MessageHandler setShowRole(boolean show) {
        this.showRole = show;
        return this;
    }

    public MessageHandler setReadList(List readList) {
        this.readList = readList;
        return this;
    }

    // endregion

    /** 消息绑定 */
    public void bind() {
        // previousMessage is passed as is, including null, to decide whether this message starts a
        // new day.
        this.holder.setTimeVisible(TimeFormatUtil.isDifferentDay(message, previousMessage));
        this.holder.setTimeText(message.getMsgTime());
        this.holder.setSecondaryTime(message.getMsgTime());

        // 预览模式
        if (isPreview) {
            // Preview hides the status and disables selection. It skips the checked state, the
            // role label and click binding entirely.
            this.holder.hideStatus();
            this.holder.setSelectable(false);
        } else {
            // 一些属性
            boolean isRead = readList.contains(message);
            // The checked state is true when readList contains this message, as decided by the
            // list's contains.
            this.holder.setChecked(isRead);
            this.holder.bindMessage(message, showHeader);
            this.holder.setRoleLabel(
                message.getGroupMemberRole(),
                message.getActivityScore(),
                showRole,
                activeConfig);
            this.holder.bindItemClick();
            // 同时需要条件满足
            this.holder.setSelectable(canForward && message.isEnableForward());
            // setSelf receives canForward alone, while selectable above also requires that the
            // message allows forwarding.
            this.holder.setSelf(canForward);
        }
        // Order matters here: bindAvatar sets the avatar visibility that the check below reads.
        bindNickname(this.holder, message);
        bindAvatar(this.holder, message);
        if (this.holder.isAvatarVisible()) {
            bindRoleName(this.holder, message);
        } else {
            // 被折叠需要 隐藏角色名称
            this.holder.setNameText(false, "");
        }
        // 消息内容
        bindContent();
        // 消息扩展
        bindExtra();
    }

    /** 消息内容绑定 */
    public abstract void bindContent();

    /** 消息扩展区域绑定 */
    public void bindExtra() {
        // The extra area is chosen by messageType. The system and not-supported handlers override
        // this method with an empty body.
        this.holder.bindExtraArea(this.messageType);
    }

    public final void bindRoleName(BaseMessageHolder holder, MessageModel message) {
        // Hides the label first, so every path starts from a hidden label before a name is chosen.
        holder.setNameText(false, "");

        String roleName = "";
        String roleNameEn = "";
        // Preview reads role names from the message. Otherwise they come from the login info for
        // own messages, from the group member manager in group chats, or from the contact table in
        // one-to-one chats. They stay empty when no record is found.
        if (isPreview) {
            roleName = message.getRoleName();
            roleNameEn = message.getRoleNameEn();
        } else {
            if (message.isMeSend()) {
                LoginModel loginInfo = SpManager.getInstance().getLoginInfo();
                roleName = loginInfo.getRoleName();
                roleNameEn = loginInfo.getRoleNameEn();
            } else if (isGroupChat) {
                GroupMember member =
                    OIM.getInstance()
                        .getGroupMemberManager()
                        .getMember(message.getChatId(), message.getSenderId());
                if (member != null) {
                    roleName = member.getRoleName();
                    roleNameEn = member.getRoleNameEn();
                }
            } else {
                ContactEntity entity =
                    DbManager.getInstance().getContactManager().getContact(message.getSenderId());
                if (entity != null) {
                    roleName = entity.getRoleName();
                    roleNameEn = entity.getRoleNameEn();
                }
            }
        }

        // 模式1、2，或模式0且系统语言为中文时，使用中文角色名
        boolean useRoleName =
            nameDisplayMode == 1
                || nameDisplayMode == 2
                || nameDisplayMode == 0
                    && "zh".equals(Locale.getDefault().getLanguage());
        // For example, mode 0 on a device whose language is "en" picks roleNameEn, and so does
        // mode 3. An empty chosen name hides the label rather than falling back to the other
        // language.
        String finalRoleName = useRoleName ? roleName : roleNameEn;
        if (TextUtils.isEmpty(finalRoleName))
            holder.setNameText(false, "");
        else holder.setNameText(true, finalRoleName);
    }

    /** 绑定昵称 */
    public final void bindNickname(BaseMessageHolder holder, MessageModel message) {
        // Preview always shows the sender display name carried on the message.
        if (isPreview) {
            holder.setExtraText(true, message.getSenderRealShowName());
            return;
        }

        // One-to-one messages sent by the current user show no name. In group chats, own messages
        // still go through the rules below.
        if (!isGroupChat && message.isMeSend()) {
            holder.setExtraText(false, "");
            return;
        }

        // A disabled sender shows a fixed status string instead of any name.
        if (message.isFromStatusDisabled()) {
            holder.setExtraText(true, StringUtils.getString(R.string.member_status_disabled));
            return;
        }

        // A contact remark wins. The contact nickname is used only in one-to-one chats, and
        // otherwise the message's sender display name is shown. For example, a group message from
        // a contact with no remark shows the sender display name, not the contact nickname.
        String nickname = "", remarkName = "";
        ContactEntity entity =
            DbManager.getInstance().getContactManager().getContact(message.getSenderId());
        if (entity != null) {
            nickname = entity.getNickNameOrUserName();
            remarkName = entity.getRemarks();
        }

        if (!TextUtils.isEmpty(remarkName)) {
            holder.setExtraText(true, remarkName);
            return;
        }

        if (!isGroupChat && !TextUtils.isEmpty(nickname)) {
            holder.setExtraText(true, nickname);
            return;
        }
        holder.setExtraText(true, message.getSenderRealShowName());
    }

    /** 绑定头像 */
    public final void bindAvatar(BaseMessageHolder holder, MessageModel message) {
        // Preview loads the sender avatar from the message and skips the visibility rules.
        if (isPreview) {
            holder.loadAvatar(message.getSenderAvatar());
            return;
        }

        // Own messages hide the avatar view but still load the user's own URL into it, then return
        // before the visibility and disabled rules.
        if (message.isMeSend()) {
            holder.hideAvatar();
            holder.loadAvatar(myAvatarUrl);
            return;
        }

        if (!isGroupChat) {
            // One-to-one chats always show the other party's avatar view.
            this.holder.setAvatarVisible(true);
        } else {
            // 群聊，用连续消息来处理是否显示头像
            if (previousMessage == null || previousMessage.getMessageType() == 8)
                this.holder.setAvatarVisible(true);
            else {
                // A null or empty previous sender id is compared as "", so it differs from any
                // non-empty current id. The avatar shows only when the sender changed. For
                // example, two consecutive messages from the same id collapse the second avatar.
                String senderId = previousMessage.getSenderId();
                if (TextUtils.isEmpty(senderId)) senderId = "";
                boolean differentSender = !senderId.equals(message.getSenderId());
                this.holder.setAvatarVisible(differentSender);
            }
        }

        // 禁用用户特殊显示
        if (isGroupChat && message.isFromStatusDisabled()) {
            // In group chats a disabled sender gets the fixed disabled drawable instead of a
            // loaded avatar.
            holder.setAvatarImageResource(R.drawable.ic_contact_disabled);
            return;
        }

        // 群聊显示发送者头像
        if (isGroupChat) {
            holder.loadAvatar(message.getSenderAvatar());
            return;
        }

        // For one-to-one chats, the caller's showDisabledIcon flag chooses the disabled drawable
        // over the stored other-party URL.
        if (showDisabledIcon) {
            holder.setAvatarImageResource(R.drawable.ic_contact_disabled);
        } else {
            holder.loadAvatar(avatarUrl);
        }
    }

    /** 格式化自己的消息 */
    public CharSequence formatSelfText(MessageModel message) {
        // Same builder as formatText but with the flag set to true. Link clicks go to
        // urlSpanClickListener.
        return MessageExtUtils.buildTextWithLinks(message, urlSpanClickListener, true);
    }
    /** 格式化消息 */
    public CharSequence formatText(MessageModel message) {
        return MessageExtUtils.buildTextWithLinks(message, urlSpanClickListener, false);
    }
    /** 格式化别人的消息 */
    public CharSequence formatOtherText(MessageModel message) {
        // The text and quote handlers pair this alternate builder with getRealShowTranslateStatus
        // for messages from others.
        return MessageExtUtils.buildAlternateTextWithLinks(message, urlSpanClickListener, false);
    }
}
