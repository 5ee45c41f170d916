/*
 * Single-method listener handed each received signaling message as one string.
 */
package com.owen.im.internal.listener;

// 信令消息接收接口
public interface SignalingRecListener {
    public void onSignalingReceived(String signalingMsg);
}
