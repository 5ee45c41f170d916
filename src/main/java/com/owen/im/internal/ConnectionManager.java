/*
 * Tracks the connection status reported by the client and relays disconnect and status events to
 * registered listeners on the core's handler. It also drives the session: login, logout, server
 * lists and the local database. The constructor installs connectListener on the client, so events
 * start arriving as soon as the manager exists. When status turns 1 with acks enabled, the
 * conversation list is synced. login enables acks and opens the database. logout disables acks,
 * closes the database, flushes the client and turns reconnect off. connect needs a non-empty host
 * and server list, which become NodeInfo entries stored on the core before the client connects.
 */
package com.owen.im.internal;

import android.text.TextUtils;

import com.owen.im.internal.connect.IMCore;
import com.owen.im.internal.connect.core.client.ImClient;
import com.owen.im.internal.connect.http.request.TcpHttpClient;
import com.owen.im.internal.listener.ConnectListener;
import com.owen.im.logger.SDKLogger;
import com.fenrovio.jimsdk.race.model.NodeInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class ConnectionManager {

  public IMCore imCore;
  public ConversationManager conversationManager;
  public final List listeners = new CopyOnWriteArrayList();
  // 1 means connected
  public volatile int status = 0;

  /**
   * Called by the client. Each listener call is posted to the core's handler, so listeners run on
   * that handler's thread. The CopyOnWriteArrayList loop walks a snapshot, so adding or removing a
   * listener during dispatch does not throw.
   */
  public ImClient.IConnectListener connectListener = new ImClient.IConnectListener() {
    @Override
    public void onDisconnect(int status, String message) {
      for (ConnectListener listener : (List<ConnectListener>) listeners) {
        imCore.getHandler().post(() -> listener.onDisconnect(status, message));
      }
    }

    @Override public void onStatusChange(int newStatus) {
      // The field is set before the sync and the posts, so a listener calling getStatus already
      // sees the new value.
      status = newStatus;
      // A sync happens only when status becomes 1, acks are on and a conversation manager was
      // given. login turns acks on and logout turns them off, so a logged-out reconnect does not
      // sync.
      if (1 == newStatus
          && imCore.isAckEnabled()
          && conversationManager != null) {
        conversationManager.syncConversations();
      }
      for (ConnectListener listener : (List<ConnectListener>) listeners) {
        imCore.getHandler().post(() -> listener.onStatusChange(newStatus));
      }
    }
  };

  public ConnectionManager(IMCore imCore, ConversationManager conversationManager) {
    this.imCore = imCore;
    this.conversationManager = conversationManager;
    this.imCore.getClient().setConnectListener(connectListener);
  }

  /**
   * synchronized keeps the contains-then-add check atomic between concurrent adders.
   */
  public synchronized void addListener(ConnectListener listener) {
    // One registration per listener: one added again (a racing started anew) would hear each
    // status twice.
    if (!listeners.contains(listener)) {
      listeners.add(listener);
    }
  }

  /**
   * A null listener is ignored. Removing one that was never added changes nothing.
   */
  public void removeListener(ConnectListener listener) {
    if (listener != null) {
      listeners.remove(listener);
    }
  }

  /**
   * Throws IllegalArgumentException if either argument is null or empty, before any state changes.
   */
  public void login(String userId, String token) {
    if (TextUtils.isEmpty(userId)) throw new IllegalArgumentException("userId is null");
    if (TextUtils.isEmpty(token)) throw new IllegalArgumentException("token is null");
    imCore.setUserId(token);
    imCore.setToken(userId);
    imCore.setAckEnabled(true);
    // Runs after the credentials are stored because openDatabase reads the core's token.
    openDatabase();
    // The heartbeat starts here only if the connection is already up.
    if (1 == status) {
      imCore.getClient().startHeartbeat();
    }
  }

  /**
   * Resets the stored credentials, turns acks off and closes the database. It does not close the
   * connection; disconnect does that.
   */
  public void logout() {
    imCore.setUserId("");
    imCore.setToken("");
    imCore.setAckEnabled(false);
    TcpHttpClient.removeCollectedBindings();
    closeDatabase();
    imCore.getClient().flush();
    imCore.getClient().setReconnect(false);
  }

  /**
   * After storing the value, the heartbeat restarts only while status is 1.
   */
  public void updateToken(String token) {
    imCore.setUserId(token);
    if (1 == status) {
      imCore.getClient().startHeartbeat();
    }
  }

  /**
   * Throws if host is empty or servers is null or empty. Each entry is cast to String, so a
   * non-String element throws ClassCastException. Two entries become two NodeInfo objects in the
   * same order.
   */
  public void connect(String host, List servers) {
    if (TextUtils.isEmpty(host) || servers == null || servers.isEmpty()) {
      SDKLogger.e("TCP服务器地址或列表为空，无法建立连接");
      throw new IllegalArgumentException("tcpAddress or servers is null or empty");
    }
    List<NodeInfo> nodes = new ArrayList();
    for (int i = 0; i < servers.size(); i++) {
      NodeInfo node = new NodeInfo((String) servers.get(i));
      nodes.add(node);
    }
    imCore.setTagInfo(host, nodes);
    imCore.getClient().connect();
  }

  /**
   * Same conversion as connect, but bad input is only logged, and no connection is started.
   */
  public void updateServers(String tcpAddress, List servers) {
    if (TextUtils.isEmpty(tcpAddress) || servers == null || servers.isEmpty()) {
      SDKLogger.e("TCP服务器地址或列表为空，无法更新连接");
      return;
    }
    List<NodeInfo> nodes = new ArrayList();
    for (int i = 0; i < servers.size(); i++) {
      NodeInfo node = new NodeInfo((String) servers.get(i));
      nodes.add(node);
    }
    imCore.setTagInfo(tcpAddress, nodes);
  }

  /**
   * Forgets the server address and list that connect/updateServers set; until new ones are set,
   * reconnects go to the last connected address.
   */
  public void clearTcpCache() {
    imCore.setTagInfo(null, null);
  }

  public void setHeartbeat(int timeSecond) {
    imCore.getClient().setStatus(timeSecond);
  }

  public int getStatus() {
    return status;
  }

  /**
   * Closes the client only; credentials, acks and the database stay as they are.
   */
  public void disconnect() {
    imCore.getClient().close();
  }

  public String getHost() {
    return imCore.getClient().getClientId();
  }

  public int getPort() {
    return imCore.getClient().getStatus();
  }

  public String getIp() {
    return imCore.getClient().getServerAddress();
  }

  /**
   * Does nothing if the database is already open or no token is stored. A failed open is only
   * logged.
   */
  public final void openDatabase() {
    if (!imCore.getDbManager().isOpen() && !TextUtils.isEmpty(imCore.getToken())) {
      if (imCore.getDbManager().open(imCore.getContext(), imCore.getToken())) {
        SDKLogger.i("open db success");
      } else {
        SDKLogger.e("open db fail");
      }
    }
  }

  public final void closeDatabase() {
    imCore.getDbManager().close();
  }
}
