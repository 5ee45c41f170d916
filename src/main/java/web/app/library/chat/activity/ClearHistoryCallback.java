/*
 * Forwards the result of a clear-messages request to the owning GroupChatSettingActivity, which
 * shows a toast and records whether any clear succeeded.
 */
package web.app.library.chat.activity;

import com.owen.im.internal.connect.http.task.ClearMessageTask;

class ClearHistoryCallback implements ClearMessageTask.DeleteMessageCallback {

    private final GroupChatSettingActivity activity;

    public ClearHistoryCallback(GroupChatSettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResult(boolean success) {
        activity.onClearMessageResult(success);
    }
}
