/*
 * Decides whether an incoming message should ring and notify. The conversation's do-not-disturb
 * flag is read on a shared worker pool, then the decision runs on the given Handler's thread.
 * Nothing happens when the message is silent, notifications are off or the conversation is in
 * do-not-disturb. In the background a ringtone plays and then the registered notification callback
 * gets the message; in the foreground a ringtone plays only when no receive listener exists for
 * the sender.
 */
package web.im.app.utils;

import android.os.Handler;

import com.fenrovio.jimsdk.jetim.IMCenter;
import com.fenrovio.jimsdk.jetim.JIMSdk;
import com.fenrovio.jimsdk.jetim.callback.interfaces.NotificationCallback;
import com.fenrovio.jimsdk.jetim.model.MessageModel;
import com.fenrovio.jimsdk.utils.NotificationUtil;
import com.owen.im.OIM;
import com.owen.im.internal.connect.db.model.ConversationEntity;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class MsgNotificationExtUtil {

    /**
     * Shared pool with one thread per available processor, used for the conversation lookups.
     */
    public static final ExecutorService executor = Executors.newFixedThreadPool(Runtime.getRuntime().availableProcessors());

    public static void notifyMessage(MessageModel message, String from, boolean silent, Handler handler){
        executor.execute(() -> {
            try {
                ConversationEntity conversationEntity = OIM.getInstance().getConversationManager().getConversation(message.getChatId());
                // A conversation that cannot be found is treated as not in do-not-disturb.
                boolean isDnd = conversationEntity != null && conversationEntity.isDnd();
                handler.post(() -> {
                    if (silent || !JIMSdk.getInstance().getConfig().getOptions().isNotificationEnabled() || isDnd) {
                        //如果不需要提示（静默、已关闭提示或免打扰）
                    } else if (!NotificationUtil.isAppInForeground(JIMSdk.getInstance().getConfig().getContext())) {
                        //应用不在前台
                        NotificationUtil.getInstance().playRingtone(
                                JIMSdk.getInstance().getConfig().getContext(),
                                JIMSdk.getInstance().getConfig().getOptions().isSoundEnabled(),
                                JIMSdk.getInstance().getConfig().getOptions().isVibrateEnabled(),
                                () -> dispatchCallback(message));
                    } else if (!OIM.getInstance().getMessageManager().hasReceiveListener(from)) {
                        // Foreground with no receive listener for the sender: ring with a null
                        // completion, so no callback is dispatched.
                        NotificationUtil.getInstance().playRingtone(
                                JIMSdk.getInstance().getConfig().getContext(),
                                JIMSdk.getInstance().getConfig().getOptions().isSoundEnabled(),
                                JIMSdk.getInstance().getConfig().getOptions().isVibrateEnabled(),
                                null);
                    }
                });
            } catch (Exception ignored) {
            }
        });
    }

    public static void dispatchCallback(MessageModel message) {
        // No-op when no notification callback is registered.
        NotificationCallback callback = IMCenter.getInstance().getNotificationCallback();
        if (callback != null) {
            callback.onNotify(message);
        }
    }

}
