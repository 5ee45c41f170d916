/*
 * Result of a call lookup: a flag with its call content, or an error code and message.
 */
package com.fenrovio.jimsdk.jetim.callback.interfaces;

import com.fenrovio.jimsdk.jetim.model.content.chat.MsgBizCallContent;

public interface GroupGetChatCallListener {
    void onSuccess(boolean isCall, MsgBizCallContent content);

    void onFail(int code, String message);
}
