package com.fenrovio.jimsdk.jetim;

import com.fenrovio.jimsdk.http.OnHttpExceptionCallback;
import com.fenrovio.jimsdk.jetim.callback.interfaces.NotificationCallback;
import com.fenrovio.jimsdk.jetim.callback.interfaces.UpdateGroupInfoCallback;
import com.owen.im.internal.connect.db.model.GroupEntity;

/**
 * Where the app registers the callbacks of the IM wrapper: HTTP failures, message notifications,
 * and changes of a group's info. A changed group reaches the conversation handler, which by
 * default tells the group-info callback (the open group settings screen).
 */
public class IMCenter {

    /**
     * Refreshes what is shown of one conversation after its group changed.
     */
    public interface ConversationHandler {
        void refreshConversation(GroupEntity groupEntity);
    }

    private static volatile IMCenter sInstance;

    private OnHttpExceptionCallback httpExceptionCallback;
    private NotificationCallback notificationCallback;
    private UpdateGroupInfoCallback updateGroupInfoCallback;
    private ConversationHandler conversationHandler = groupEntity -> {
        UpdateGroupInfoCallback callback = updateGroupInfoCallback;
        if (callback != null && groupEntity != null) {
            callback.onUpdate(groupEntity);
        }
    };

    public static IMCenter getInstance() {
        if (sInstance == null) {
            synchronized (IMCenter.class) {
                if (sInstance == null) {
                    sInstance = new IMCenter();
                }
            }
        }
        return sInstance;
    }

    public OnHttpExceptionCallback getHttpExceptionCallback() {
        return httpExceptionCallback;
    }

    public void setHttpExceptionCallback(OnHttpExceptionCallback httpExceptionCallback) {
        this.httpExceptionCallback = httpExceptionCallback;
    }

    public NotificationCallback getNotificationCallback() {
        return notificationCallback;
    }

    public void setNotificationCallback(NotificationCallback notificationCallback) {
        this.notificationCallback = notificationCallback;
    }

    public void setUpdateGroupInfoCallback(UpdateGroupInfoCallback updateGroupInfoCallback) {
        this.updateGroupInfoCallback = updateGroupInfoCallback;
    }

    public ConversationHandler getConversationHandler() {
        return conversationHandler;
    }
}
