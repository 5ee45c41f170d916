package com.fenrovio.jimsdk.jetim.callback.interfaces;

import com.fenrovio.jimsdk.jetim.model.MessageModel;

/**
 * Told of a message's upload progress (MessageModel.getProgress), under the name its caller uses.
 */
public interface OnMessageUploadListener {
    void a(MessageModel model);
}
