package com.owen.im.internal.connect.http.task;

import com.owen.im.internal.connect.IMCore;
import com.owen.im.internal.connect.db.model.ConversationEntity;
import com.owen.im.internal.connect.db.model.MsgBean;

/**
 * 建立本地会话：以本地最新一条消息为会话的最后消息（对方发来且未读的计一条未读），然后通知会话监听。
 * 会话已存在时只刷新最后消息。
 */
public class ConversationCreateTask implements Runnable {
    public IMCore imCore;
    public String peerUid;
    public Boolean flag;

    public ConversationCreateTask(IMCore imCore, String peerUid, Boolean flag) {
        this.imCore = imCore;
        this.peerUid = peerUid;
        this.flag = flag;
    }

    @Override
    public void run() {
        if (!imCore.getDbManager().isOpen()) {
            return;
        }
        MsgBean last = imCore.getDbManager().queryLastMessage(peerUid);
        ConversationEntity entity;
        // a conversation sync may store the row meanwhile, its server unread count already taking in the message: the
        // row is looked up and made under the lock the sync's insertConversations holds, so the message counts once
        synchronized (imCore.getDbManager().getSqlConversation()) {
            entity = imCore.getDbManager().getSqlConversation().getConversation(peerUid);
            if (entity == null) {
                if (last != null) {
                    boolean unread = !last.isMeSend() && last.getSendStatus() != 4;
                    entity = imCore.getDbManager().getSqlConversation().updateConversationByMsg(last, peerUid, "", "", unread);
                } else {
                    entity = new ConversationEntity();
                    entity.setPeerUid(peerUid);
                    // no message tells the type (a new group's): a user's id is shorter than 9, as saveDraft reads it
                    entity.setDialogType(peerUid.length() < 9 ? 0 : 1);
                    entity.setDialogTime(System.currentTimeMillis());
                    imCore.getDbManager().getSqlConversation().saveConversation(entity);
                }
            }
        }
        imCore.getDbManager().updateConversationLastMessage(entity, last);
        imCore.getConversationCallback().onConversationChanged(3, entity);
    }
}
