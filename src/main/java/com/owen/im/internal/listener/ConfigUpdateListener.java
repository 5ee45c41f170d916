/*
 * Listener receiving an uploaded translate-config message, plus bare notices when configuration is
 * reset or synced.
 */
package com.owen.im.internal.listener;

import com.owen.im.proto.message.UserTranslateConfigUploadMessage;

public interface ConfigUpdateListener {

    // 翻译配置更新回调
    void onTranslateConfigUploaded(UserTranslateConfigUploadMessage msgUp);

    void onConfigReset();

    void onConfigSynced();
}
