package com.fenrovio.base.message;

import android.os.Handler;
import android.os.Looper;
import android.text.SpannableStringBuilder;
import android.util.ArrayMap;
import android.util.Pair;

import com.google.gson.Gson;
import com.fenrovio.base.helper.TextFilter;
import com.fenrovio.base.message.listener.MessageTranslateStatusListener;
import com.fenrovio.base.translate.TranslateEntity;
import com.fenrovio.base.translate.TranslateManager;
import com.fenrovio.base.utils.SpManager;
import com.fenrovio.jimsdk.db.DbManager;
import com.fenrovio.jimsdk.db.entity.MessageTempEntity;
import com.fenrovio.jimsdk.http.exception.ResultException;
import com.fenrovio.jimsdk.jetim.model.MessageModel;
import com.fenrovio.jimsdk.jetim.model.content.chat.MsgTextContent;
import com.fenrovio.jimsdk.jetim.utils.AtMessageExtUtil;
import com.fenrovio.jimsdk.jetim.utils.OIMMsgBeanConverterUtils;
import com.owen.im.OIM;
import com.owen.im.internal.connect.db.model.MsgBean;
import com.owen.im.internal.listener.PreprocessingCallback;
import com.owen.im.internal.model.message.at.AtUser;

import java.util.concurrent.ConcurrentHashMap;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 消息翻译结果回填管理类
 */
public class MessageTranslateManage {

    public final Handler mainHandler = new Handler(Looper.getMainLooper());

    public TranslateEntity translateEntity;

    public PreprocessingCallback preprocessingCallback;

    public final List<MessageTranslateStatusListener> listeners = new CopyOnWriteArrayList<>();

    // key=客户端流水号, value=发送前翻译的消息
    public final Map<String, TranslateMsgEntity> sendingEntities = new ConcurrentHashMap<>();
    // key=客户端流水号, value=发送后翻译的消息
    public final Map<String, TranslateMsgEntity> translatingEntities = new ConcurrentHashMap<>();

    // 静态内部类单例
    public static class InstanceHolder {
        public static final MessageTranslateManage instance = new MessageTranslateManage();
    }

    public static MessageTranslateManage getInstance() {
        return InstanceHolder.instance;
    }

    private MessageTranslateManage() {
        TranslateManager.getInstance().addTranslateListener(translateCallback);
    }

    /**
     * 加载当前会话翻译配置
     *
     * @param userId
     * @param conversationId
     */
    public void loadTranslateEntity(String userId, String conversationId) {
        this.translateEntity = TranslateManager.getInstance().getTranslateEntity(userId, conversationId);
    }

    /**
     * 发送后调用本方法进行消息翻译
     *
     * @param userId
     * @param conversationId
     * @param message
     * @param isSendSwitchOn 是否需要判断发送按钮状态
     */
    public void translateMessage(String userId, String conversationId, final MessageModel message, final boolean needSave, boolean isSendSwitchOn) {
        // 翻译开关
        if (!SpManager.translateSwitch) {
            return;
        }

        // 加载当前会话的翻译信息
        loadTranslateEntity(userId, conversationId);

        if (translateEntity == null || (isSendSwitchOn && !translateEntity.isOpenTranslate())) {
            return;
        }

        startTranslate(userId, message, translateEntity, needSave);
    }

    public void startTranslate(String userId, final MessageModel message, TranslateEntity translateEntity, final boolean needSave) {

        if (!SpManager.translateSwitch) {
            return;
        }

        if (!(message.getMessageType() == 0 ||
                message.getMessageType() == 10 ||
                message.getMessageType() == 500)) {
            return;
        }

        message.setTranslateStatus(1);
        // 更新数据库
        if (needSave) {
            OIM.getInstance().getMessageManager().updateMessage(OIMMsgBeanConverterUtils.toMsgBean(message));
        }
        dispatchTranslateStarted(message);
        // 获取TranslateMsgEntity对象
        TranslateMsgEntity translateMsgEntity = TranslateMsgEntity.fromMessage(message);
        translatingEntities.put(message.getClientSeq(), translateMsgEntity);
        TranslateManager.getInstance().translate(message.getClientSeq(), userId, translateEntity, translateMsgEntity.getText(), false);
    }

    public void addListener(MessageTranslateStatusListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(MessageTranslateStatusListener listener) {
        listeners.remove(listener);
    }

    /**
     * 发送前调用本方法进行消息翻译
     */
    public void translateOutgoingMessage(
            String userId,
            final MessageModel message,
            TranslateEntity te,
            PreprocessingCallback callback
    ) {

        // 翻译开关
        if (!SpManager.translateSwitch) {
            return;
        }
        // 过滤类型
        if (!(message.getMessageType() == 0 ||
                message.getMessageType() == 10 ||
                message.getMessageType() == 500)) {
            return;
        }

        // 只处理翻译中的消息
        if (message.getTranslateStatus() != 1) {
            return;
        }

        putSendingEntity(message.getClientSeq(), message);
        TranslateMsgEntity translateMsgEntity = TranslateMsgEntity.fromMessage(message);

        DbManager.getInstance().getMessageTempManager().insert(new MessageTempEntity(message.getChatId(), message.getClientSeq()));
        this.preprocessingCallback = callback;
        if (translateMsgEntity != null) {
            TranslateManager.getInstance().translate(message.getClientSeq(), userId, te, translateMsgEntity.getText(), true);
        }
    }

    public void putSendingEntity(String clientSeq, MessageModel message) {
        sendingEntities.put(clientSeq, TranslateMsgEntity.fromMessage(message));
    }

    public TranslateManager.TranslateContentCallback translateCallback = new TranslateManager.TranslateContentCallback() {

        @Override
        public void onSuccess(String messageId, String translatedText) {
            // 发送前翻译
            TranslateMsgEntity sendingEntity = sendingEntities.remove(messageId);
            if (sendingEntity != null) {
                // 发送前翻译成功，回填译文
                applyTranslatedText(sendingEntity.getMessage2(), sendingEntity.applyDecorations(translatedText));
                // 通知翻译状态和发送状态变化
                dispatchStatusChanged(sendingEntity.getMessage2(), 2, 2);
                return;
            }

            // 发送后翻译
            TranslateMsgEntity translatingEntity = translatingEntities.remove(messageId);
            if (translatingEntity != null) {
                // 发送后翻译成功，更新数据库
                updateTranslatedText(translatingEntity.getMessage2(), translatingEntity.applyDecorations(translatedText));
                // 额外调用 dispatchTranslateStarted 刷新信息
                dispatchTranslateStarted(translatingEntity.getMessage2());
            }
        }

        @Override
        public void onError(String messageId, Exception e) {
            // 发送前翻译
            TranslateMsgEntity sendingEntity = sendingEntities.remove(messageId);
            if (sendingEntity != null) {
                // 更新翻译状态为失败(错误)
                markSendFailed(sendingEntity.getMessage2(), e);
                // 发送时翻译消息翻译失败，更新消息发送状态
                dispatchStatusChanged(sendingEntity.getMessage2(), 3, 4);
                return;
            }

            // 发送后翻译
            TranslateMsgEntity translatingEntity = translatingEntities.remove(messageId);
            if (translatingEntity != null) {
                // 更新翻译状态为失败
                markTranslateFailed(translatingEntity.getMessage2(), e);
                // 额外调用 dispatchTranslateStarted 刷新信息
                dispatchTranslateStarted(translatingEntity.getMessage2());
            }
        }

        @Override
        public void onResultError(String messageId, ResultException e) {
            // 发送前翻译
            TranslateMsgEntity sendingEntity = sendingEntities.remove(messageId);
            if (sendingEntity != null) {
                // 更新翻译状态为失败(错误)
                markSendFailed(sendingEntity.getMessage2(), e);
                // 发送时翻译消息翻译失败，更新消息发送状态
                dispatchTranslateError(sendingEntity.getMessage2(), 3, e.getHttpData().getCode(), e.getHttpData().getMessage());
                return;
            }
            // 发送后翻译
            TranslateMsgEntity translatingEntity = translatingEntities.remove(messageId);
            if (translatingEntity != null) {
                // 更新翻译状态为失败
                markTranslateFailed(translatingEntity.getMessage2(), e);
                // 通知翻译失败
                dispatchTranslateFailed(translatingEntity.getMessage2(), e.getHttpData().getCode(), e.getHttpData().getMessage());
            }
        }
    };

    public final void markSendFailed(MessageModel message, Exception e) {
        if (!(message.getMessageType() == 0 ||
                message.getMessageType() == 10 ||
                message.getMessageType() == 500)) {
            return;
        }
        message.setTranslateStatus(3);
        message.setMsgStatus(3);
        MsgBean messageBean = OIMMsgBeanConverterUtils.toMsgBean(message);
        OIM.getInstance().getMessageManager().updateMessage(messageBean);
    }

    public final void markTranslateFailed(MessageModel message, Exception e) {
        if (!(message.getMessageType() == 0 ||
                message.getMessageType() == 10 ||
                message.getMessageType() == 500)) {
            return;
        }
        message.setTranslateStatus(3);
        MsgBean messageBean = OIMMsgBeanConverterUtils.toMsgBean(message);
        OIM.getInstance().getMessageManager().updateMessage(messageBean);
    }

    public final void applyTranslatedText(MessageModel message, String translatedText) {
        if (!(message.getMessageType() == 0 ||
                message.getMessageType() == 10 ||
                message.getMessageType() == 500)) {
            return;
        }

        MsgTextContent textContent = (MsgTextContent) message.getMessageTypeBaseModel();
        if (textContent == null) {
            message.setMessageTypeBaseModel(MsgTextContent.create(translatedText));
        }
        textContent.setSendTranslateText(translatedText);

        // 回填译文到原消息，翻译状态改为已翻译
        message.setMessageTypeBaseModel(textContent);
        message.setTranslateStatus(2);
        message.setMsgStatus(1);
        DbManager.getInstance().getMessageTempManager().delete(new MessageTempEntity(message.getChatId(), message.getClientSeq()));

        MsgBean messageBean = OIMMsgBeanConverterUtils.toMsgBean(message);
        if (preprocessingCallback != null) {
            preprocessingCallback.onPreprocess(messageBean);
        }
    }

    public final void updateTranslatedText(MessageModel message, String translatedText) {
        if (!(message.getMessageType() == 0 ||
                message.getMessageType() == 10 ||
                message.getMessageType() == 500)) {
            return;
        }

        MsgTextContent textContent = (MsgTextContent) message.getMessageTypeBaseModel();
        if (textContent == null) {
            message.setMessageTypeBaseModel(MsgTextContent.create(translatedText));
        }
        textContent.setTranslateText(translatedText);
        // 回填译文
        textContent.setDisplayTranslateText(textContent.getTranslateText());
        message.setMessageTypeBaseModel(textContent);
        message.setTranslateStatus(2);

        MsgBean messageBean = OIMMsgBeanConverterUtils.toMsgBean(message);
        messageBean.setContent(new Gson().toJson(textContent));
        OIM.getInstance().getMessageManager().updateMessage(messageBean);
    }

    public final void dispatchTranslateStarted(MessageModel message) {
        mainHandler.post(() -> {
            for (MessageTranslateStatusListener listener : listeners) {
                listener.onTranslateStarted(message);
            }
        });
    }

    public final void dispatchStatusChanged(MessageModel message, int translateStatus, int chatStatus) {
        mainHandler.post(() -> {
            for (MessageTranslateStatusListener listener : listeners) {
                listener.onStatusChanged(message, translateStatus, chatStatus);
            }
        });
    }

    public final void dispatchTranslateError(MessageModel message, int imStatus, int code, String msg) {
        mainHandler.post(() -> {
            for (MessageTranslateStatusListener listener : listeners) {
                listener.onTranslateResult(message, imStatus, code, msg);
            }
        });
    }

    public final void dispatchTranslateFailed(MessageModel message, int code, String msg) {
        mainHandler.post(() -> {
            for (MessageTranslateStatusListener listener : listeners) {
                listener.onTranslateFailed(message, code, msg);
            }
        });
    }

    /**
     * 强转消息类型，方便读取解析内容
     */
    public static class TranslateMsgEntity {
        public MessageModel message;
        public String text; // 过滤@
        public ArrayMap attributes = new ArrayMap();
        public List<Pair<String, Integer>> atSpans = new ArrayList<>(); // At 列表
        public List<String> suffixes = new ArrayList<>(); // 尾缀列表

        public static TranslateMsgEntity fromMessage(MessageModel message) {
            TranslateMsgEntity textMessage = new TranslateMsgEntity();

            textMessage.setMessage(message);
            // 去除多的JSON 符号“
            String textContent = message.getMessageTypeBaseModel().getContent();
            textMessage.setText(textContent.replaceAll("\"", ""));

            try {
                applyAtUsers(textMessage, (MsgTextContent) message.getMessageTypeBaseModel());
            } catch (Exception e) {

            }

            try {
                applyTextFilter(textMessage);
            } catch (Exception e) {

            }
            return textMessage;
        }

        public static void applyAtUsers(TranslateMsgEntity textMessage, MsgTextContent message) {
            List<AtUser> atUsers = message.getAtUsers();
            if (atUsers != null && !atUsers.isEmpty()) {
                List<Pair<String, Integer>> atSpans = new ArrayList<>();

                // 过滤译文
                SpannableStringBuilder span = new SpannableStringBuilder(textMessage.getText());
                try {
                    for (AtUser user : atUsers) {
                        // 过滤译文
                        int begin = AtMessageExtUtil.removeAtMentions(span, " ", user.getUid());
                        atSpans.add(new Pair<>(user.getUid(), begin));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                textMessage.setText(span.toString());
                textMessage.setAtSpans(atSpans);
            }
        }

        /**
         * 对文本进行处理，并且设置处理对象的参数
         */
        public static void applyTextFilter(TranslateMsgEntity textMessage) {
            Pair<String, List<String>> result = TextFilter.extractEmojis(textMessage.getText());
            textMessage.setText(result.first);
            textMessage.setSuffixes(result.second);
        }

        public String getText() {
            return text;
        }

        public String applyDecorations(String translateText) {
            try {
                translateText = appendSuffixes(translateText);
            } catch (Exception e) {

            }

            try {
                translateText = appendAtSpans(translateText);
            } catch (Exception e) {

            }

            return translateText;
        }

        public MessageModel getMessage2() {
            return message;
        }

        public final String appendAtSpans(String translateText) {
            if (atSpans != null && !atSpans.isEmpty()) {
                SpannableStringBuilder span = new SpannableStringBuilder(translateText);
                try {
                    for (Pair<String, Integer> span2 : atSpans) {
                        String text2 = "\u000B" + span2.first + "\u000B";
                        for (int i = 0; i < span2.second; i++) {
                            span.append(text2).append(" ");
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return span.toString();
            }
            return translateText;
        }

        public final String appendSuffixes(String translateText) {
            if (suffixes != null && !suffixes.isEmpty()) {
                SpannableStringBuilder span = new SpannableStringBuilder(translateText);
                try {
                    for (String suffix : suffixes) {
                        span.append(suffix);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return span.toString();
            }
            return translateText;
        }

        public void setAtSpans(List<Pair<String, Integer>> atSpans) {
            this.atSpans = atSpans;
        }

        public void setText(String text) {
            this.text = text;
        }

        public void setSuffixes(List<String> suffixes) {
            this.suffixes = suffixes;
        }

        public void setMessage(MessageModel message) {
            this.message = message;
        }
    }
}
