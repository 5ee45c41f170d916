/*
 * No-op implementation of the translation status listener, where every callback body is empty, so
 * a subclass can override only the callbacks it needs and ignore the rest.
 */
package com.fenrovio.base.message.listener;

import com.fenrovio.jimsdk.jetim.model.MessageModel;

public class SimpleMessageTranslateStatusListener implements MessageTranslateStatusListener{


    @Override
    public void onStatusChanged(MessageModel message, int newStatus, int oldStatus) {

    }

    @Override
    public void onTranslateStarted(MessageModel message) {

    }

    @Override
    public void onTranslateFailed(MessageModel message, int errorCode, String errorMessage) {

    }

    @Override
    public void onTranslateResult(MessageModel message, int targetLangCode, int translateFlag, String translateText) {

    }
}
