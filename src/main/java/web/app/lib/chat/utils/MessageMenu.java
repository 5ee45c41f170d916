/*
 * Works out which long-press menu actions apply to one chat message and stores the results as
 * public flags on a shared, lazily created instance. refresh sets most flags from the message
 * type, the message's status and SpManager settings. setCollectable and setPinnable read textType
 * and sendable, so they must run after refresh, while setQuotable does not depend on it. The
 * getters and hasAnyAction then read these flags, and the instance also holds the popup that shows
 * them. Each refresh overwrites the state left by the previous message.
 */
package web.app.lib.chat.utils;

import com.fenrovio.base.utils.SpManager;
import com.fenrovio.jimsdk.jetim.model.MessageModel;
import com.fenrovio.jimsdk.jetim.model.content.chat.MsgBaseContent;
import com.fenrovio.jimsdk.jetim.model.content.chat.MsgStickersContent;
import com.fenrovio.jimsdk.jetim.model.content.chat.MsgTextContent;

import web.app.lib.chat.pop.MessageMenuPopUp;

public class MessageMenu {
    public static MessageMenu instance;
    public MessageModel message;
    public boolean sendable; // 是否已发送
    public boolean textType;
    public boolean spEnabled;  // 是否启用删除
    public boolean forwardable;
    public boolean quotable;  // 是否可以引用
    public boolean collectable;
    public boolean recallable; // 是否可撤回
    public boolean editable;
    public boolean replyable;   // 是否可回复
    public boolean translatable; // 翻译
    public boolean favoritable;  // （收藏）针对所有文本
    public boolean pinnable;   // 置顶   针对所有文本
    public boolean stickersType; // 是否是表情包类型
    public boolean stickerSavable; // 是否是可收藏表情包
    public boolean voiceType;
    public MessageMenuPopUp popUp;

    public boolean getStickerSavable(){
        return this.stickerSavable;
    }


    /**
     * Returns false for a null message and for status values 1, 3 and 4, and true for any other
     * status. Through the sendable field, this result gates recall, forward, edit, favorite and
     * collect.
     */
    public boolean isSendable(MessageModel messageModel) {
        return messageModel != null && messageModel.getMsgStatus() != 3 && messageModel.getMsgStatus() != 1 && messageModel.getMsgStatus() != 4;
    }

    /**
     * Reads textType and sendable as left by the last refresh, so calling it before refresh leaves
     * the flag false. It also needs the caller's relation flag and the global
     * SpManager.translateSwitch.
     */
    public MessageMenu setCollectable(boolean isRelationStatus){
        this.collectable = getTextType() && sendable && isRelationStatus && SpManager.translateSwitch;
        return this;
    }

    public boolean getQuotable(){
        return this.quotable;
    }

    /**
     * Excludes types 6, 18, 20 and 21, so any other value, including an unknown one, can be
     * replied to. Unlike the checks around it, it ignores sendable.
     */
    public boolean isReplyable(int i) {
        return i != 20
                && i != 21
                && i != 6
                && i != 18;
    }

    /**
     * Recall needs sendable to have been set first, which refresh does one step earlier.
     */
    public boolean isRecallable(int messageType) {
        return sendable && messageType != 20;
    }

    public boolean checkSpEnabled() {
        return SpManager.getInstance().isDeleteMessage() || SpManager.getInstance().isRemoteDeleteMessage();
    }

    /**
     * Forwarding needs a sendable message and excludes types 6, 18, 20 and 21.
     */
    public boolean isForwardable(int messageType) {
        return sendable && messageType != 6
                && messageType != 21
                && messageType != 20
                && messageType != 18;
    }

    /**
     * Reads the forwardable field instead of recomputing it, so refresh must set forwardable
     * first. It then also drops types 4, 12, 18 and 21. Example: type 0 with status 2 is sendable,
     * then forwardable, then editable, while type 4 is never editable.
     */
    public boolean isEditable(int messageType) {
        return getForwardable()
                && messageType != 18
                && messageType != 4
                && messageType != 12
                && messageType != 21;
    }

    public boolean getEditable() {
        return editable;
    }

    public boolean getForwardable(){
        return this.forwardable;
    }

    /**
     * Creates the instance lazily without locking. Every caller shares that instance, whose flags
     * describe whichever message was refreshed last.
     */
    public static MessageMenu getInstance() {
        if (instance == null) {
            instance = new MessageMenu();
        }
        return instance;
    }

    public boolean isTextType(int messageType) {
        return messageType == 0 || messageType == 10 || messageType == 500;
    }

    /**
     * Returns true only for types 0 and 10 that have non-empty text and a true relation flag. The
     * content is cast to MsgTextContent, so messages of these types must carry that class. Type
     * 500 counts as text in isTextType but always returns false here.
     */
    public boolean hasText(MessageModel messageModel, boolean isRelationStatus) {
        if (!isRelationStatus){
            return false;
        }
        if (messageModel.getMessageType() == 0
                || messageModel.getMessageType() == 10) {
            MsgTextContent msgTextContent = (MsgTextContent) messageModel.getMessageTypeBaseModel();
            if (msgTextContent.getText() != null && !msgTextContent.getText().isEmpty()) {
                return true;
            }
        }
        return false;
    }

    public boolean getReplyable(){
        return this.replyable;
    }

    public boolean getRecallable(){
        return this.recallable;
    }

    /**
     * Only sticker content can be savable; any other content class gives false.
     */
    public boolean isStickerSavable(MessageModel messageModel) {
        MsgBaseContent msgBaseContent = messageModel.getMessageTypeBaseModel();
        if (msgBaseContent instanceof MsgStickersContent) {
            return ((MsgStickersContent) msgBaseContent).isSavable();
        }
        return false;
    }

    public boolean getTranslatable(){
        return this.translatable;
    }

    public boolean getFavoritable(){
        return this.favoritable;
    }

    public boolean getCollectable(){
        return this.collectable;
    }
    public boolean getPinnable(){
        return this.pinnable;
    }

    public boolean getStickersType(){
        return this.stickersType;
    }

    public boolean getTextType(){
        return this.textType;
    }

    public boolean getVoiceType(){
        return this.voiceType;
    }

    public boolean getSpEnabled(){
        return this.spEnabled;
    }

    public MessageModel getMessage(){
        return this.message;
    }
    /**
     * Because the type flags textType, stickersType and voiceType are ORed in, a message of type
     * 0, 10, 500, 12 or 4 reports at least one action even when every action flag is false.
     */
    public boolean hasAnyAction(){
        return this.getTextType() ||
                this.getSpEnabled() ||
                this.getForwardable() ||
                this.getQuotable() ||
                this.getRecallable() ||
                this.getEditable() ||
                this.getReplyable() ||
                this.getTranslatable() ||
                this.getFavoritable() ||
                this.getCollectable() ||
                this.getPinnable() ||
                this.getStickersType() ||
                this.getStickerSavable() ||
                this.getVoiceType();

    }
    public MessageMenuPopUp getPopUp() {
        return popUp;
    }

    public MessageMenu setPinnable(boolean isChangesPinnedStatus,boolean isRelationStatus){
        this.pinnable = getTextType() && isChangesPinnedStatus && isRelationStatus;
        return this;
    }

    public void setPopUp(MessageMenuPopUp popUp) {
        this.popUp = popUp;
    }

    /**
     * The order matters: sendable is computed before forwardable and recallable, and forwardable
     * before editable, because those checks read the fields. Example: type 0 with status 2 makes
     * sendable, textType, forwardable, recallable, editable and replyable all true.
     */
    public MessageMenu refresh(int messageType, MessageModel messageModel, boolean isRelationStatus) {
        this.message = messageModel;
        this.sendable = isSendable(messageModel);
        this.textType = isTextType(messageType);
        this.spEnabled = checkSpEnabled();
        this.forwardable = isForwardable(messageType);
        this.recallable = isRecallable(messageType);
        this.editable = isEditable(messageType);
        this.replyable = isReplyable(messageType);
        this.translatable = getTextType() && hasText(messageModel,isRelationStatus);
        this.favoritable = getTextType() && sendable && SpManager.translateSwitch;
        this.stickersType = messageType == 12;
        // The type check runs first, so isStickerSavable is only asked about type 12 messages.
        this.stickerSavable = messageType == 12 && isStickerSavable(messageModel);
        this.voiceType = messageType == 4 ;
        return this;
    }

    /**
     * Does not depend on refresh: quoting is allowed whenever the caller's flag is true and the
     * type is not 20.
     */
    public MessageMenu setQuotable(int messageType, boolean isRelationDelete) {
        this.quotable = isRelationDelete && messageType != 20;
        return this;
    }

    public void clearPopUp() {
        popUp = null;
    }

}
