package web.app.library.chat.activity;

import com.fenrovio.jimsdk.jetim.model.MessageModel;
import com.fenrovio.jimsdk.jetim.utils.OIMMsgBeanConverterUtils;
import com.owen.im.internal.connect.db.model.MsgBean;
import com.owen.im.internal.listener.MessageReceiveListener;

/**
 * Forwards incoming messages for the open chat to the activity.
 */
class BaseChatActivity$3 implements MessageReceiveListener {
    public final BaseChatActivity chatActivity;

    public BaseChatActivity$3(BaseChatActivity chatActivity) {
        this.chatActivity = chatActivity;
    }

    @Override
    public void onMessageReceived(MsgBean msgBean, final String chatId) {
        // 有匹配后才调 runOnUi... 判断
        if (chatId.equals(chatActivity.chatId)) {
            // Conversion and delivery both run on the UI thread. Messages for other chat ids were
            // already dropped on the calling thread.
            chatActivity.runOnUiThread(() -> {
                MessageModel msg = OIMMsgBeanConverterUtils.toMessageModel(msgBean);
                chatActivity.onNewMessage(msg);
            });
        }

    }

};
