/*
 * Forwards server-driven events to IMCore's event callback and flushes the database cache when the
 * database is open. Each method calls straight through on the thread that invoked it; none posts
 * work through this Handler's looper, so the caller decides which thread the callback runs on.
 */
package com.owen.im.internal.connect;

import android.os.Handler;
import android.os.Looper;

import com.owen.im.internal.connect.db.model.MsgBean;

/**
 * SDK 的主线程 Handler，兼做服务端推送到事件回调的转发
 */
public class IMHandler extends Handler {

    /**
     * Supplies both the event callback and the database manager; each call fetches them again, so
     * this class holds no callback reference of its own.
     */
    private final IMCore imCore;

    public IMHandler(IMCore imCore, Looper looper) {
        super(looper);
        this.imCore = imCore;
    }

    /**
     * 消息已保存：通知各接收监听
     */
    public void broadcastMessage(MsgBean msgBean) {
        imCore.getEventCallback().onMessageReceived(msgBean);
    }

    /**
     * 消息已保存：更新会话，notify 为 true 时推送通知
     */
    public void dispatchMessage(MsgBean msgBean, boolean notify) {
        imCore.getEventCallback().onMessageStored(msgBean, notify);
    }

    /**
     * 清空数据库缓存（表存在缓存、角色缓存）
     */
    public void flushCache() {
        // The flush is skipped while the database is closed, so calling this at such a time does
        // nothing.
        if (imCore.getDbManager().isOpen()) {
            imCore.getDbManager().flush();
        }
    }

    /**
     * 配置变化：1 翻译配置，2 敏感词，3 角色
     */
    public void notifyConfigChanged(int type, Object data) {
        imCore.getEventCallback().onCustomEvent(type, data);
    }

    /**
     * 好友备注在其他端有变化：type 1 重新拉取该好友资料（onWarning 1）
     */
    public void notifySession(int type, String sessionId) {
        // The type value is passed on unchanged as the warning code, with sessionId as its data.
        imCore.getEventCallback().onWarning(type, sessionId);
    }

    /**
     * 用户操作状态（如好友关系变化）
     */
    public void notifyOperationStatus(int operationType) {
        // The operation code is passed on as its decimal string; for example, 3 becomes "3".
        imCore.getEventCallback().onUserStatus(String.valueOf(operationType));
    }
}
