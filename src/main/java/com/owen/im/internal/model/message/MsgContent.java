package com.owen.im.internal.model.message;

/**
 * 消息内容基类
 */
public class MsgContent {
}
