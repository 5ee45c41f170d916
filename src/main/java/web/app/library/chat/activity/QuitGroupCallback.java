/*
 * Handles a successful group-quit response: it hides the quitted group's conversation using the
 * activity's chatId, then opens the screen registered under the main activity action. Only the
 * success path is overridden; failures go to the base callback and its listener.
 */
package web.app.library.chat.activity;

import android.content.Intent;

import com.fenrovio.base.utils.IntentUtil;
import com.fenrovio.jimsdk.http.HttpListener;
import com.fenrovio.jimsdk.http.SimpleHttpCallback;
import com.fenrovio.jimsdk.http.core.HttpData;
import com.owen.im.OIM;

class QuitGroupCallback extends SimpleHttpCallback<HttpData<Boolean>> {

    private final GroupChatSettingActivity activity;

    public QuitGroupCallback(GroupChatSettingActivity activity, HttpListener listener) {
        super(listener);
        this.activity = activity;
    }

    @Override
    public void onSucceed(HttpData<Boolean> result) {
        OIM.getInstance().getMessageManager().hideConversation(activity.chatId, true);
        Intent intent = IntentUtil.createActionIntent("web.x5qxfe1x.libbau90ep.MainActivity");
        activity.startActivity(intent);
    }
}
