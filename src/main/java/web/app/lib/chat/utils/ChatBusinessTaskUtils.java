/*
 * Turns each group operation into its own task object and hands it to the shared ThreadManager, so
 * every public method returns at once and the work runs off the caller's thread. Each method
 * copies its arguments and listener into the task's constructor unchanged, and that task reports
 * back through the listener. Callers reach the methods through getInstance(), which creates one
 * instance lazily on first use and returns it afterwards.
 */
package web.app.lib.chat.utils;

import com.fenrovio.jimsdk.jetim.callback.interfaces.GroupGetChatCallListener;
import com.fenrovio.jimsdk.jetim.callback.interfaces.GroupGetForbidListener;
import com.fenrovio.jimsdk.jetim.callback.interfaces.GroupNoticeCreateListener;
import com.fenrovio.jimsdk.manager.ThreadManager;
import com.owen.im.callback.interfaces.GroupOperateListener;

import web.x5qxfe1x.libbau90ep.chat.task.GroupGetChatCallTask;
import web.x5qxfe1x.libbau90ep.chat.task.GroupGetForbidTask;
import web.x5qxfe1x.libbau90ep.chat.task.GroupNoticeCreateTask;
import web.x5qxfe1x.libbau90ep.chat.task.GroupNoticeDeleteTask;
import web.x5qxfe1x.libbau90ep.chat.task.GroupNoticeModifyTask;

public class ChatBusinessTaskUtils {
    public static ChatBusinessTaskUtils instance;

    public static ChatBusinessTaskUtils getInstance() {
        if (instance == null) {
            synchronized (ChatBusinessTaskUtils.class) {
                instance = new ChatBusinessTaskUtils();
            }
        }
        return instance;
    }

    public void getGroupForbid(String groupId, GroupGetForbidListener listener) {
        ThreadManager.getInstance().execute(new GroupGetForbidTask(groupId, listener));
    }

    public void getGroupChatCall(String groupId, boolean forceRefresh, GroupGetChatCallListener listener) {
        ThreadManager.getInstance().execute(new GroupGetChatCallTask(groupId, forceRefresh, listener));
    }

    public void createGroupNotice(String groupId, String content, String title, boolean sendMsg, boolean pinMessage, GroupNoticeCreateListener listener) {
        ThreadManager.getInstance().execute(new GroupNoticeCreateTask(groupId, content, title, sendMsg, pinMessage, listener));
    }

    /**
     * The listener is called on the main thread once the modify task finishes; an empty notice id
     * or empty content fails with code 1401 before any request is sent.
     */
    public void modifyGroupNotice(String groupId, String noticeId, String content, String title, boolean sendMsg, boolean pinMessage, GroupOperateListener listener) {
        ThreadManager.getInstance().execute(new GroupNoticeModifyTask(groupId, noticeId, content, title, sendMsg, pinMessage, listener));
    }

    /**
     * The delete task needs both ids; a missing group id is reported first with code 1401,
     * otherwise an empty notice id gives 1401.
     */
    public void deleteGroupNotice(String groupId, String noticeId, GroupOperateListener listener) {
        ThreadManager.getInstance().execute(new GroupNoticeDeleteTask(groupId, noticeId, listener));
    }
}
