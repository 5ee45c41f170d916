/*
 * Callback contract for following a message's translation: its start, each status change with new
 * and old values, failure with a code and text, and the translated result with target language and
 * flag.
 */
package com.fenrovio.base.message.listener;

import com.fenrovio.jimsdk.jetim.model.MessageModel;

public interface MessageTranslateStatusListener {
    
    /**
     * 翻译状态改变回调
     */
    void onStatusChanged(MessageModel message, int newStatus, int oldStatus);
    
    /**
     * 翻译开始回调
     */
    void onTranslateStarted(MessageModel message);
    
    /**
     * 翻译失败回调
     */
    void onTranslateFailed(MessageModel message, int errorCode, String errorMessage);
    
    /**
     * 翻译结果回调
     */
    void onTranslateResult(MessageModel message, int targetLangCode, int translateFlag, String translateText);
}
