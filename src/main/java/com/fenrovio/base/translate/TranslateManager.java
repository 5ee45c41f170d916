/*
 * Manages per-conversation translation settings and performs translation requests. SpManager holds
 * two stores. The auto-translate store keeps one TranslateEntity under the key
 * "userUid_toUserUid"; getTranslateEntity reads it, and saveTranslateEntity and setTranslateOpen
 * write it. The chat-translate store keeps one TranslateChatEntity per userUid, whose map is keyed
 * by toUserUid; getChatTranslateEntity reads it, and every write goes through
 * saveChatTranslateEntity. translate posts a request and passes the outcome, labelled with the
 * caller's tag, to every registered TranslateContentCallback. uploadTranslateConfig sends both
 * stored configurations to the server.
 */
package com.fenrovio.base.translate;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.blankj.utilcode.util.StringUtils;
import com.fenrovio.base.http.api.TranslateToApi;
import com.fenrovio.base.http.api.UploadTranslateConfigApi;
import com.fenrovio.base.utils.GsonUtils;
import com.fenrovio.base.utils.SpManager;
import com.fenrovio.jimsdk.http.HttpEngine;
import com.fenrovio.jimsdk.http.HttpListener;
import com.fenrovio.jimsdk.http.SimpleHttpCallback;
import com.fenrovio.jimsdk.http.core.HttpData;
import com.fenrovio.jimsdk.http.exception.ResultException;
import com.hjq.http.lifecycle.ApplicationLifecycle;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class TranslateManager {
    /**
     * volatile makes the double-checked locking in getInstance publish a fully constructed
     * instance to other threads.
     */
    private static volatile TranslateManager instance;

    public static TranslateManager getInstance() {
        if (instance == null) {
            synchronized (TranslateManager.class) {
                if (instance == null) {
                    instance = new TranslateManager();
                }
            }
        }
        return instance;
    }


    /**
     * CopyOnWriteArrayList lets the dispatch loops iterate while other threads add listeners,
     * without a ConcurrentModificationException.
     */
    private List<TranslateContentCallback> mTranslateListeners = new CopyOnWriteArrayList<>();


    @Nullable
    public TranslateEntity getTranslateEntity(String userUid, String toUserUid) {
        if (userUid == null) {
            return null;
        }
        // toUserUid may be null; string concatenation then yields a key such as "u1_null".
        String key = userUid + "_" + toUserUid;
        String json = SpManager.getInstance().getAutoTranslate(key);
        if (!TextUtils.isEmpty(json)) {
            // Any non-empty stored JSON is parsed into a fresh entity on each call, so changes to
            // the returned object are not saved until passed back to saveTranslateEntity.
            return GsonUtils.getGson().fromJson(json, TranslateEntity.class);
        }
        return null;
    }

    /**
     * 获取会话内自己发送的翻译内容
     */
    @Nullable
    public TranslateEntity getChatTranslateEntity(String userUid, String toUserUid) {
        if (userUid == null || toUserUid == null) {
            return null;
        }
        // One JSON entry per user holds the settings for all of that user's conversations, and the
        // entry for toUserUid is picked from its map. The result is null when the map has no such
        // key.
        String json = SpManager.getInstance().getChatTranslate(userUid);
        if (!TextUtils.isEmpty(json)) {
            TranslateChatEntity entity = GsonUtils.getGson().fromJson(json, TranslateChatEntity.class);
            if (entity != null && entity.getTranslateEntityMap() != null) {
                Map<String, TranslateEntity> entityMap = entity.getTranslateEntityMap();
                return entityMap.get(toUserUid);
            }
        }
        return null;
    }

    /**
     * Each dispatch method calls every registered listener in order on the calling thread, which
     * for request results is the thread the HTTP callback runs on.
     */
    public final void dispatchError(String tag, Exception exception) {
        for (TranslateContentCallback listener : mTranslateListeners) {
            listener.onError(tag, exception);
        }
    }

    public final void dispatchResultError(String tag, ResultException exception) {
        for (TranslateContentCallback listener : mTranslateListeners) {
            listener.onResultError(tag, exception);
        }
    }

    public final void dispatchSuccess(String tag, String content) {
        for (TranslateContentCallback listener : mTranslateListeners) {
            listener.onSuccess(tag, content);
        }
    }

    /**
     * Static forwards that the anonymous HTTP callback in translate uses to reach the enclosing
     * manager's dispatch methods.
     */
    public static void notifySuccess(TranslateManager manager, String tag, String content) {
        manager.dispatchSuccess(tag, content);
    }

    public static void notifyResultError(TranslateManager manager, String tag, ResultException exception) {
        manager.dispatchResultError(tag, exception);
    }

    public static void notifyError(TranslateManager manager, String tag, Exception exception) {
        manager.dispatchError(tag, exception);
    }

    public void addTranslateListener(TranslateContentCallback listener) {
        mTranslateListeners.add(listener);
    }

    /**
     * @param requireOpen true 检查自动翻译是否开启
     *                    false 不检查是否开启
     */
    public void translate(
            String tag, String uId,
            @NonNull TranslateEntity entity, String dataStr, boolean requireOpen
    ) {
        // Validation failures are reported through dispatchError with an IllegalArgumentException
        // instead of being thrown, so callers always hear back through their callback.
        if (TextUtils.isEmpty(uId)) {
            dispatchError(tag, new IllegalArgumentException("The uId is null or empty"));
            return;
        }
        // Checked at run time even though the parameter is marked @NonNull.
        if (entity == null) {
            dispatchError(tag, new IllegalArgumentException("The entity is null"));
            return;
        }
        // When requireOpen is false, a closed entity still translates.
        if (requireOpen && !entity.isOpenTranslate()) {
            dispatchError(tag, new IllegalArgumentException("The entity not open"));
            return;
        }
        // blank content is returned as is without a request
        if (StringUtils.isSpace(dataStr)) {
            // Null or whitespace-only text succeeds without a request: null gives "", and "  "
            // gives "" after trimming.
            dispatchSuccess(tag, dataStr == null ? "" : dataStr.trim());
            return;
        }

        // Channel and target language come from the entity. The tag is passed back unchanged so
        // listeners can match each result to its request.
        HttpEngine.postAsyncApp(new TranslateToApi()
                        .setContent(dataStr)
                        .setChannelCode(entity.getTranslateChannelCode())
                        .setTo(entity.getTranslateLanguageCode())
                        .setUserUid(uId),
                new SimpleHttpCallback<HttpData<String>>(new HttpListener<>()) {
                    @Override
                    public void onFail(Exception e) {
                        // A ResultException that carries HTTP data goes to onResultError. Any
                        // other failure, including a ResultException without data, goes to
                        // onError.
                        if (e instanceof ResultException) {
                            ResultException resultException = (ResultException) e;
                            if (resultException.getHttpData() != null) {
                                notifyResultError(TranslateManager.this, tag, (ResultException) e);
                                return;
                            }
                        }
                        notifyError(TranslateManager.this, tag, e);
                    }

                    @Override
                    public void onSucceed(HttpData result) {
                        if (result.getData() != null) {
                            notifySuccess(TranslateManager.this, tag, (String) result.getData());
                            return;
                        }
                        // A response without data becomes a failure, which then reaches onError
                        // through the branch above.
                        onFail(new IllegalArgumentException("result.getData() == null"));
                    }
                });
    }

    /**
     * 切换翻译模式
     */
    public void saveTranslateEntity(String userUid, String toUserUid, @Nullable TranslateEntity entity) {
        // toUserUid may be null here, unlike in the chat-store methods.
        if (userUid == null) {
            return;
        }
        String key = userUid + "_" + toUserUid;
        // Carries over the stored translateId. When nothing is stored, or entity is null, the
        // resulting exception is caught and the new entity keeps its own id.
        try {
            TranslateEntity entityOld = getTranslateEntity(userUid, toUserUid);
            entity.setTranslateId(entityOld.getTranslateId());
        } catch (Exception e) {
            e.printStackTrace();
        }
        // A null entity is saved as an empty string, which getTranslateEntity reads back as null.
        String json = "";
        if (entity != null) {
            json = GsonUtils.getGson().toJson(entity);
        }
        SpManager.getInstance().setAutoTranslate(key, json);
    }

    /**
     * 只设置开关
     */
    public void setTranslateOpen(String userUid, String toUserUid, boolean open) {
        // If nothing is stored, a blank entity is created, so only the switch gets a value and the
        // channel and language stay null.
        TranslateEntity translateEntity = getTranslateEntity(userUid, toUserUid);
        if (translateEntity == null) {
            translateEntity = new TranslateEntity();
        }
        translateEntity.setOpenTranslate(open);
        saveTranslateEntity(userUid, toUserUid, translateEntity);
    }

    /**
     * Writes to the chat store. The id and the open flag come from any existing entry for toUid,
     * so reconfiguring a conversation that has translation on keeps it on. If reading or parsing
     * fails, the failure is ignored and the entity is saved with id 0 and translation off.
     */
    public TranslateEntity saveTranslateConfig(
            String uid,
            String toUid,

            String channelCode,
            String channelName,

            String targetLang,
            String targetLangName
    ) {
        if (uid == null || toUid == null) {
            return null;
        }

        TranslateEntity translateEntity = new TranslateEntity();
        translateEntity.setTranslateChannelCode(channelCode);
        translateEntity.setTranslateChannelName(channelName);
        translateEntity.setTranslateLanguageCode(targetLang);
        translateEntity.setTranslateLanguageName(targetLangName);

        try {
            String json = SpManager.getInstance().getChatTranslate(uid);

            TranslateChatEntity chatEntity = null;
            if (!TextUtils.isEmpty(json)) {
                chatEntity = GsonUtils.getGson().fromJson(json, TranslateChatEntity.class);
            }
            if (chatEntity != null && chatEntity.getTranslateEntityMap() != null) {
                // The cast is needed because getTranslateEntityMap returns a raw Map.
                TranslateEntity old = (TranslateEntity) chatEntity.getTranslateEntityMap().get(toUid);
                if (old != null) {
                    translateEntity.setTranslateId(old.getTranslateId());
                    translateEntity.setOpenTranslate(old.isOpenTranslate());
                }
            }
        } catch (Exception e) {
        }

        saveChatTranslateEntity(uid, toUid, translateEntity);

        return translateEntity;
    }

    /**
     * 创建翻译信息
     */
    public TranslateEntity createTranslateEntity(String userUid, String toUserUid,
                                                 String channelCode, String channelName,
                                                 String targetLang, String targetLangName,
                                                 boolean openTranslate, long id) {
        if (userUid == null || toUserUid == null) {
            return null;
        }
        // Unlike saveTranslateConfig, nothing is kept from a stored entry; the given id and switch
        // replace it.
        TranslateEntity entity = new TranslateEntity();

        entity.setOpenTranslate(openTranslate);
        entity.setTranslateChannelCode(channelCode);
        entity.setTranslateChannelName(channelName);
        entity.setTranslateLanguageCode(targetLang);
        entity.setTranslateLanguageName(targetLangName);
        entity.setTranslateId(id);

        saveChatTranslateEntity(userUid, toUserUid, entity);
        return entity;
    }

    public TranslateEntity updateOpenTranslate(String userUid, String toUserUid, boolean openTranslate) {
        if (userUid == null || toUserUid == null) {
            return null;
        }
        // Only an existing entry is changed. When the conversation has none, the method returns
        // null and saves nothing.
        TranslateEntity entity = getChatTranslateEntity(userUid, toUserUid);
        if (entity == null) {
            return null;
        }
        entity.setOpenTranslate(openTranslate);

        saveChatTranslateEntity(userUid, toUserUid, entity);
        return entity;
    }

    public void saveChatTranslateEntity(String userUid, @NonNull String toUserUid, @Nullable TranslateEntity entity) {
        if (userUid == null || toUserUid == null || entity == null) {
            return;
        }
        // Read-modify-write of the whole per-user JSON. Other conversations' entries are kept, and
        // an existing entry for toUserUid is replaced.
        String json = SpManager.getInstance().getChatTranslate(userUid);
        TranslateChatEntity chatEntity = null;
        if (!TextUtils.isEmpty(json)) {
            chatEntity = GsonUtils.getGson().fromJson(json, TranslateChatEntity.class);
        }
        // Missing or empty stored JSON, or a map absent from it, starts a fresh map.
        if (chatEntity == null) {
            chatEntity = new TranslateChatEntity();
        }
        if (chatEntity.getTranslateEntityMap() == null) {
            Map<String, TranslateEntity> entityMap = new HashMap<>();
            chatEntity.setTranslateEntityMap(entityMap);
        }
        Map<String, TranslateEntity> entityMap = chatEntity.getTranslateEntityMap();
        entityMap.put(toUserUid, entity);
        chatEntity.setTranslateEntityMap(entityMap);
        SpManager.getInstance().setChatTranslate(userUid, GsonUtils.getGson().toJson(chatEntity));
    }

    /**
     * 上传翻译配置
     */
    public void uploadTranslateConfig(String uid, String toUserUid) {
        // A missing configuration is sent as a blank entity, with null codes and names, id 0 and
        // switch 0.
        TranslateEntity receiveTranslateEntity = getTranslateEntity(uid, toUserUid);
        if (receiveTranslateEntity == null) {
            receiveTranslateEntity = new TranslateEntity();
        }
        TranslateEntity translateEntity = getChatTranslateEntity(uid, toUserUid);
        if (translateEntity == null) {
            translateEntity = new TranslateEntity();
        }

        UploadTranslateConfigApi uploadTranslateConfigApi = new UploadTranslateConfigApi();
        uploadTranslateConfigApi
                // 自己主动设置的翻译配置
                .setChannel(translateEntity.getTranslateChannelCode())
                .setChannelName(translateEntity.getTranslateChannelName())
                .setId(translateEntity.getTranslateId())
                .setTargetLangName(translateEntity.getTranslateLanguageName())
                .setTargetLang(translateEntity.getTranslateLanguageCode())
                .setTranslateSwitch(translateEntity.isOpenTranslate() ? 1 : 0)
                .setUserUid(uid)

                // 自动接入的翻译配置
                .setReceiveChannel(receiveTranslateEntity.getTranslateChannelCode())
                .setReceiveChannelName(receiveTranslateEntity.getTranslateChannelName())
                .setReceiveTargetLangName(receiveTranslateEntity.getTranslateLanguageName())
                .setReceiveTargetLang(receiveTranslateEntity.getTranslateLanguageCode())
                .setReceiveTranslateSwitch(receiveTranslateEntity.isOpenTranslate() ? 1 : 0)

                .setLevel(1)

                .setDialogId(toUserUid);

        // Bound to ApplicationLifecycle rather than to a screen, so leaving a page does not cancel
        // the upload. Neither callback changes any state.
        HttpEngine.postAsync(
                ApplicationLifecycle.getInstance(),
                uploadTranslateConfigApi,
                new SimpleHttpCallback<HttpData<String>>(new HttpListener<>()) {
                    @Override
                    public void onSucceed(HttpData result) {
                        GsonUtils.getGson().toJson(result);
                    }

                    @Override
                    public void onFail(Exception e) {
                        e.getMessage();
                    }
                }
        );
    }

    /**
     * The tag in each method is the value the caller passed to translate.
     */
    public interface TranslateContentCallback {
        void onResultError(String tag, ResultException e);

        void onError(String tag, Exception exception);

        void onSuccess(String tag, String translationResult);
    }

}
