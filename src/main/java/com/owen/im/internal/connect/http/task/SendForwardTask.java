/*
 * Forwards messages to several receivers over the live connection. For each receiver in list
 * order, every message is copied with a fresh client sequence, retargeted and sent through the
 * message manager. The leave message follows as a text when one is given. Nothing is sent if the
 * client is missing or disconnected. The listener learns only that connection state, on the UI
 * thread.
 */
package com.owen.im.internal.connect.http.task;

import android.text.TextUtils;

import com.blankj.utilcode.util.ThreadUtils;
import com.owen.im.OIM;
import com.owen.im.callback.interfaces.SendForwardResultListener;
import com.owen.im.internal.connect.IMCore;
import com.owen.im.internal.connect.db.model.MsgBean;
import com.owen.im.internal.model.message.TextMsgContent;
import com.owen.im.internal.tool.IDGenerator;

import java.util.List;

/**
 * 逐条转发：每个接收方收到每条消息的副本（新的 clientSeq），有留言时再发一条文本
 */
public class SendForwardTask implements Runnable {
    public IMCore imCore;
    public List<ForwardInfo> receivers;
    public List<MsgBean> messages;
    public boolean burnAfterReadingVisible;
    public String leaveMessage;
    public SendForwardResultListener listener;

    /**
     * Raw Lists go into typed fields unchecked; elements that are not ForwardInfo or MsgBean fail
     * with ClassCastException in the loop.
     */
    public SendForwardTask(IMCore imCore, List receivers, List messages, boolean burnAfterReadingVisible, String leaveMessage, SendForwardResultListener listener) {
        this.imCore = imCore;
        this.receivers = receivers;
        this.messages = messages;
        this.burnAfterReadingVisible = burnAfterReadingVisible;
        this.leaveMessage = leaveMessage;
        this.listener = listener;
    }

    @Override
    public void run() {
        // The connection is checked once, up front, and not rechecked during the loop.
        boolean connected = imCore.getClient() != null && imCore.getClient().isConnected();
        if (connected) {
            for (ForwardInfo receiver : receivers) {
                for (MsgBean source : messages) {
                    OIM.getInstance().getMessageManager().sendMessageDirect(copyFor(source, receiver));
                }
                // A null or empty note is skipped; for example, 2 receivers, 3 messages and a note
                // give 8 sends.
                if (!TextUtils.isEmpty(leaveMessage)) {
                    OIM.getInstance().getMessageManager().sendMessageDirect(
                            MsgBean.obtainTextMsg(receiver.getPeerUid(), receiver.isGroup() ? 1 : 0, TextMsgContent.obtain(leaveMessage)));
                }
            }
        }
        if (listener != null) {
            // Result is (true, 0, "") when connected and (false, -1, "disconnected") otherwise.
            ThreadUtils.runOnUiThread(() -> listener.onResult(connected, connected ? 0 : -1, connected ? "" : "disconnected"));
        }
    }

    private MsgBean copyFor(MsgBean source, ForwardInfo receiver) {
        MsgBean copy = new MsgBean(source.getDisplayType());
        // A new client sequence keeps each copy distinct from its source and from the other
        // copies.
        copy.setClientSeq(IDGenerator.generateId());
        copy.setTargetId(receiver.getPeerUid());
        copy.setMessage_mode(receiver.isGroup() ? 1 : 0);
        copy.setMessageType(source.getMessageType());
        copy.setContent(source.getContent());
        copy.setNoticeID(source.getNoticeID());
        copy.setFilePath(source.getFilePath());
        copy.setFileName(source.getFileName());
        copy.setThumbPath(source.getThumbPath());
        copy.setLocalFilePath(source.getLocalFilePath());
        copy.setLocalFileThumbPath(source.getLocalFileThumbPath());
        // The copy counts as sent by me and already read, with send and message status 1, stamped
        // by the local clock.
        copy.setMeSend(true);
        copy.setSendStatus(1);
        copy.setMsgStatus(1);
        copy.setIsRead(1);
        copy.setUploadFileStatus(source.getUploadFileStatus());
        copy.setLocalSendTime(System.currentTimeMillis());
        return copy;
    }

    /**
     * 转发目标
     */
    public static class ForwardInfo {
        private final String peerUid;
        private final boolean group;

        public ForwardInfo(String peerUid, boolean group) {
            this.peerUid = peerUid;
            this.group = group;
        }

        public String getPeerUid() {
            return peerUid;
        }

        public boolean isGroup() {
            return group;
        }
    }
}
