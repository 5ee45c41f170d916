/*
 * Listener with a start hook and a result carrying an int code and a raw list.
 */
package com.owen.im.callback.interfaces;

import java.util.List;

public interface ConversationGetListener {
  void onStart();

  /**
   * 查询会话结果的回调
   */
  void onResult(int code, List list);
}
