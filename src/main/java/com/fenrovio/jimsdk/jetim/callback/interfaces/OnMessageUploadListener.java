package com.fenrovio.jimsdk.jetim.callback.interfaces;

import com.fenrovio.jimsdk.jetim.model.MessageModel;

/**
 * Told of a message's upload progress (MessageModel.getProgress).
 */
public interface OnMessageUploadListener {
    void onUploadProgress(MessageModel model);
}
