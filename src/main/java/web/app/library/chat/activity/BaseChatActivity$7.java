package web.app.library.chat.activity;

import android.text.TextUtils;

import com.owen.im.internal.listener.ReadStatusChangedListener;

/**
 * Forwards read-receipt ranges to the adapter.
 */
class BaseChatActivity$7 implements ReadStatusChangedListener {
    public final BaseChatActivity chatActivity;

    public BaseChatActivity$7(BaseChatActivity chatActivity) {
        this.chatActivity = chatActivity;
    }

    @Override
    public void onReadStatusChanged(String userUid, String remoteUid, int chatType, final long startSeq, final long endSeq) {
        // Only userUid and the activity's chatId are checked. The startSeq to endSeq range is
        // passed on unchanged and applied on the UI thread.
        if (TextUtils.isEmpty(userUid) || TextUtils.isEmpty(chatActivity.chatId)) {
            return;
        }
        chatActivity.runOnUiThread(() -> chatActivity.chatAdapter.updateReadStatus(userUid, startSeq, endSeq));
    }
};
