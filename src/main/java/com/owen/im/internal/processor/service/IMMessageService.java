/*
 * Contract for handlers of one kind of top-level IMMessage, given the core.
 */
package com.owen.im.internal.processor.service;

import com.owen.im.internal.connect.IMCore;
import com.owen.im.proto.message.IMMessage;

public interface IMMessageService {
    void handleMessage(IMMessage message, IMCore imCore);
}
