/*
 * Keeps the conversation list in step between the local database, background tasks and UI
 * listeners. Work runs as tasks on the ThreadManager pool, and results come back through task
 * callbacks or eventCallback. The constructor registers eventCallback with the core, and several
 * methods here also call it directly. Every listener call is posted to the core's handler. List
 * events use type 3 for full loads and single-conversation changes, and type 2 for sync updates.
 * ConnectionManager calls syncConversations when the connection reaches status 1.
 */
package com.owen.im.internal;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.owen.im.OIM;
import com.owen.im.callback.interfaces.ConversationGetListener;
import com.owen.im.callback.interfaces.GroupOperateListener;
import com.owen.im.internal.connect.IEventCallback;
import com.owen.im.internal.connect.IMCore;
import com.owen.im.internal.connect.db.model.ConversationEntity;
import com.owen.im.internal.connect.db.model.MsgBean;
import com.owen.im.internal.connect.http.task.ConversationCreateTask;
import com.owen.im.internal.connect.http.task.ConversationDelTask;
import com.owen.im.internal.connect.http.task.ConversationGetAllUnReadCountTask;
import com.owen.im.internal.connect.http.task.ConversationGetListTask;
import com.owen.im.internal.connect.http.task.ConversationSetDndTask;
import com.owen.im.internal.connect.http.task.ConversationSetReadTagTask;
import com.owen.im.internal.connect.http.task.ConversationSetTopTask;
import com.owen.im.internal.connect.http.task.ConversationSyncTask;
import com.owen.im.internal.connect.http.task.ReadAllMessageTask;
import com.owen.im.internal.connect.http.task.RecentConversationTask;
import com.owen.im.internal.connect.http.task.UpdateDraftTask;
import com.owen.im.internal.connect.http.task.callback.ConversationCallback;
import com.owen.im.internal.listener.ConversationGeAllUnReadCountListener;
import com.owen.im.internal.listener.ConversationUpdateListener;
import com.owen.im.internal.model.message.TextMsgContent;
import com.owen.im.manager.ThreadManager;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class ConversationManager {

  public IMCore imCore;
  /**
   * Holds ConversationUpdateListener instances. addListener does not check for duplicates, so a
   * listener added twice hears each event twice.
   */
  public final List listeners = new CopyOnWriteArrayList();

  public IEventCallback.ConversationEventCallback eventCallback = new IEventCallback.ConversationEventCallback() {
    @Override
    public void onConversationChanged(int type, ConversationEntity conversation) {
      if (conversation != null) {
        List conversations = new ArrayList();
        conversations.add(conversation);
        notifyListeners(type, conversations);
      }
    }

    // createConversation goes through here with TRUE, so creation always runs as a background
    // task.
    @Override public void onConversationFlagChanged(String conversationId, Boolean isTop) {
      ThreadManager.getPool().execute(new ConversationCreateTask(imCore, conversationId, isTop));
    }

    @Override public void onConversationValueChanged(String targetId, String targetType) {
      imCore.getHandler().post(() -> {
        for (ConversationUpdateListener listener : (List<ConversationUpdateListener>) listeners) {
          listener.onConversationChanged(targetId, targetType);
        }
      });
    }

    @Override public void onFail(int code, String msg) {
      imCore.getHandler().post(() -> {
        for (ConversationUpdateListener listener : (List<ConversationUpdateListener>) listeners) {
          listener.onFail(code, msg);
        }
      });
    }
  };

  public ConversationManager(IMCore imCore) {
    this.imCore = imCore;
    this.imCore.setConversationCallback(eventCallback);
  }

  public void addListener(ConversationUpdateListener listener) {
    listeners.add(listener);
  }

  public void removeListener(ConversationUpdateListener listener) {
    listeners.remove(listener);
  }

  public void loadConversations() {
    // Only loaded results matter here; they go out as type 3, and update callbacks are ignored.
    ConversationGetListTask task = new ConversationGetListTask(imCore, new ConversationCallback() {
      @Override public void onConversationsLoaded(List conversations) {
        notifyListeners(3, conversations);
      }

      @Override public void onConversationsUpdated(List conversations) {
      }
    });
    // This is the only task in this class given MAX_PRIORITY before it is queued.
    task.setPriority(Thread.MAX_PRIORITY);
    ThreadManager.getPool().execute(task);
  }

  public void syncConversations() {
    ConversationSyncTask task = new ConversationSyncTask(imCore, new ConversationCallback() {
      @Override public void onConversationsLoaded(List conversations) {
        notifyListeners(3, conversations);
      }

      @Override public void onConversationsUpdated(List conversations) {
        // Empty or null update lists reach no listener.
        if (conversations != null && !conversations.isEmpty()) {
          notifyListeners(2, conversations);
        }
      }
    });
    ThreadManager.getPool().execute(task);
  }

  public void createConversation(String uid) {
    eventCallback.onConversationFlagChanged(uid, Boolean.TRUE);
  }

  public void deleteConversation(String uid, int type) {
    ThreadManager.getPool().execute(new ConversationDelTask(imCore, uid, type, true));
  }

  public void readAllMessages(ReadAllMessageTask.ReadFailListener listener) {
    ReadAllMessageTask task = new ReadAllMessageTask(imCore, listener);
    ThreadManager.getPool().execute(task);
  }

  /**
   * Passes a null listener, so the caller gets no result callback.
   */
  public void setDoNotDisturb(String targetId, int targetType, boolean dnd) {
    setDoNotDisturb(targetId, targetType, dnd, null);
  }

  public void setDoNotDisturb(String targetId, int targetType, boolean dnd, GroupOperateListener listener) {
    ThreadManager.getPool().execute(new ConversationSetDndTask(imCore, targetId, targetType, dnd, listener));
  }

  /**
   * Passes a null listener. Unlike GroupInfoManager.setTop, this queues a task rather than writing
   * the group row directly.
   */
  public void setTop(String targetId, int targetType, boolean isTop) {
    setTop(targetId, targetType, isTop, null);
  }

  public void setTop(String targetId, int targetType, boolean isTop, GroupOperateListener listener) {
    ThreadManager.getPool().execute(new ConversationSetTopTask(imCore, targetId, targetType, isTop, listener));
  }

  public void setReadTag(ConversationEntity conversation, int targetType, boolean isReadTag) {
    ThreadManager.getPool().execute(new ConversationSetReadTagTask(imCore, conversation, targetType, isReadTag));
  }

  /** Sets the unread count in the local store; a count of 0 with report also tells the server the conversation was read. */
  public void updateUnreadCount(ConversationEntity conversation, int count, boolean report) {
    // The conversation must be non-null because getPeerUid is called on it. The count is stored
    // whatever the value of report is.
    OIM.getInstance().getMessageManager().updateUnreadCount(conversation.getPeerUid(), "", count);
    if (report && count == 0) {
      // The entity is zeroed before being handed to the read-tag task, so the task sees a count of
      // 0.
      conversation.setUnReadCount(0);
      setReadTag(conversation, conversation.getDialogType(), false);
    }
  }

  public void getAllUnreadCount(ConversationGeAllUnReadCountListener listener) {
    ThreadManager.getPool().execute(new ConversationGetAllUnReadCountTask(imCore, listener));
  }

  /**
   * Reads the database synchronously on the caller's thread.
   */
  public ConversationEntity getConversation(String uid) {
    return imCore.getDbManager().getSqlConversation().getConversation(uid);
  }

  public void saveMessage(MsgBean message) {
    // A null message, or no current conversation, means nothing is stored and no event is raised.
    if (message != null) {
      ConversationEntity conversationEntity = imCore.getDbManager().getSqlConversation().getCurrentConversation();
      if (conversationEntity != null) {
        // Both fields are set before the background insert. A local send time of 12345 gives the
        // id "12345".
        message.setsMsgId(String.valueOf(message.getLocalSendTime()));
        message.setTargetId(conversationEntity.getPeerUid());
        ThreadManager.getPool().execute(()-> {
          imCore.getDbManager().getSqlMessage().insertMsg(message, conversationEntity.getPeerUid());
          // Listeners hear of the change only after the insert returns.
          eventCallback.onConversationChanged(3, conversationEntity);
        });
      }
    }
  }

  /**
   * Synchronous database read on the caller's thread.
   */
  public String getDraft(String uid) {
    return imCore.getDbManager().getSqlConversation().getDraft(uid);
  }

  public void saveDraft(String uid, String text, ArrayList mentionedUsers) {
    ThreadManager.getPool().execute(()-> {
      String draft;
      // mentionedUsers must be non-null. Empty text with no mentions stores an empty draft, which
      // clears it. Otherwise the draft is the Gson JSON of a TextMsgContent.
      if (TextUtils.isEmpty(text) && mentionedUsers.isEmpty()) {
        draft = "";
      } else {
        TextMsgContent textMsgContent = TextMsgContent.obtain(text, mentionedUsers);
        draft = new Gson().toJson(textMsgContent);
      }
      // If the database is closed, the draft is dropped without any event.
      if (imCore.getDbManager().isOpen()) {
        ConversationEntity conversation = imCore.getDbManager().getSqlConversation().updateDraft(uid, draft);
        // A local row was updated, so it is announced as type 3 and the remote update is skipped.
        if (conversation != null) {
          eventCallback.onConversationChanged(3, conversation);
          return;
        }
        // With no local row, the server is updated only when there is text, so a mentions-only
        // draft or a cleared draft is not sent.
        if (!TextUtils.isEmpty(text)) {
          // The last argument is true when uid is non-null and shorter than 9 characters:
          // "12345678" gives true and "123456789" gives false.
          ThreadManager.getPool().execute(new UpdateDraftTask(imCore, uid, draft, uid != null && uid.length() < 9));
        }
      }
    });
  }

  public final void notifyListeners(int type, List conversations) {
    // One runnable delivers the same list instance to every listener in turn.
    imCore.getHandler().post(() -> {
      for (ConversationUpdateListener listener : (List<ConversationUpdateListener>) listeners) {
        listener.onConversationListChanged(type, conversations);
      }
    });
  }

  public void getRecentConversations(boolean isSimple, int count, ConversationGetListener listener) {
    // Runs on the pool; the result reaches the caller through listener.
    ThreadManager.getPool().execute(new RecentConversationTask(imCore, isSimple, count, listener));
  }
}
