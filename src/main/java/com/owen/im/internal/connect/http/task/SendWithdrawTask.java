/*
 * Sends a recall as a BackMessage chat message over the live connection, addressed to the original
 * conversation. The chat type is group or single according to message_mode. If the client is
 * absent or disconnected, nothing is sent. The listener hears only that connection state, on the
 * UI thread.
 */
package com.owen.im.internal.connect.http.task;

import com.blankj.utilcode.util.ThreadUtils;
import com.owen.im.callback.interfaces.SendResultListener;
import com.owen.im.internal.connect.IMCore;
import com.owen.im.internal.connect.UserConfig;
import com.owen.im.internal.connect.db.model.MsgBean;
import com.owen.im.internal.tool.IDGenerator;
import com.owen.im.internal.tool.TimeUtils;
import com.owen.im.proto.message.BackDelMessage;
import com.owen.im.proto.message.ChatType;
import com.owen.im.proto.message.IMChatMessage;
import com.owen.im.proto.message.IMMessage;

/**
 * 撤回：向会话发送 BackMessage（backDelMessage.sMsgId 为被撤回消息的服务端 id）。
 * 服务端把撤回转发给会话双方（包括自己），本地由 BackMessageParser 处理。
 */
public class SendWithdrawTask implements Runnable {
    public IMCore imCore;
    public MsgBean msgBean;
    public SendResultListener listener;

    public SendWithdrawTask(IMCore imCore, MsgBean msgBean, SendResultListener listener) {
        this.imCore = imCore;
        this.msgBean = msgBean;
        this.listener = listener;
    }

    @Override
    public void run() {
        boolean connected = imCore.getClient() != null && imCore.getClient().isConnected();
        if (connected) {
            UserConfig me = imCore.getUserConfig();
            // The recall gets its own fresh id. For example, recalling another member's group
            // message puts that member's real uid in ext; recalling your own message, or one in a
            // single chat, leaves ext empty.
            IMChatMessage chatMessage = IMChatMessage.newBuilder()
                    .setMsgId(IDGenerator.generateId())
                    .setFrom(imCore.getToken())
                    .setTo(msgBean.getTargetId())
                    .setToUid(msgBean.getTargetId())
                    .setCType(msgBean.getMessage_mode() == 1 ? ChatType.GroupChat : ChatType.SingleChat)
                    .setMType(IMChatMessage.MessageType.BackMessage)
                    .setSendTime(TimeUtils.currentTimeMillis())
                    // who recalls, as every message sent names its sender
                    .setNick(me == null || me.getNickName() == null ? "" : me.getNickName())
                    .setIcon(me == null || me.getAvatar() == null ? "" : me.getAvatar())
                    // ext names the member whose message an owner or admin recalls
                    .setBackDelMessage(BackDelMessage.newBuilder().setSMsgId(msgBean.getsMsgId())
                            .setExt(msgBean.getMessage_mode() == 1 && !msgBean.isMeSend() ? msgBean.getFromRealUid() : ""))
                    .build();
            imCore.getClient().sendMessage(IMMessage.newBuilder()
                    .setDataType(IMMessage.DataType.IMChatMessage)
                    .setChatMessage(chatMessage)
                    .build(), true);
        }
        if (listener != null) {
            // Reports (true, 0, "") once the recall is handed to the client, not once the server
            // accepts it.
            ThreadUtils.runOnUiThread(() -> listener.onResult(connected, connected ? 0 : -1, connected ? "" : "disconnected"));
        }
    }
}
