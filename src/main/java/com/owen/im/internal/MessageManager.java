/*
 * Routes instant-messaging traffic between the socket client, the local database and the app's
 * listeners. The constructor registers three hooks on IMCore: a dispatcher that hands each
 * incoming IMMessage to a parser service chosen by data type, a send listener that turns server
 * acknowledgements and failures into database status updates, and an event callback that stores or
 * applies server events and passes them on. Outgoing messages get sender fields filled in, are
 * saved, go to the SendMessageListener registered for their target for preprocessing, and are then
 * built and sent on a task executor. Most listener callbacks are posted to imCore's handler, while
 * database work and the history, search, forward and delete requests run as tasks on ThreadManager
 * executors or on this class's own pool.
 */
package com.owen.im.internal;

import android.text.TextUtils;
import android.util.ArrayMap;

import com.blankj.utilcode.util.SDKSPUtils;
import com.drasano.RecordHelper;
import com.owen.im.callback.interfaces.GetChatHistoryCallback;
import com.owen.im.callback.interfaces.MessageDeleteListener;
import com.owen.im.callback.interfaces.SearchGroupTopMessageResultCallback;
import com.owen.im.callback.interfaces.SearchResultCallback;
import com.owen.im.callback.interfaces.SendForwardResultListener;
import com.owen.im.callback.interfaces.SendResultListener;
import com.owen.im.internal.build.IMMessageFactory;
import com.owen.im.internal.cache.MessageCacheType;
import com.owen.im.internal.cache.MessageCacheUtil;
import com.owen.im.internal.cache.storage.StorageType;
import com.owen.im.internal.connect.IEventCallback;
import com.owen.im.internal.connect.IMCore;
import com.owen.im.internal.connect.core.client.ImClient;
import com.owen.im.internal.connect.db.model.ConversationEntity;
import com.owen.im.internal.connect.db.model.GroupEntity;
import com.owen.im.internal.connect.db.model.MsgBean;
import com.owen.im.internal.connect.http.mode.FindMessageBean;
import com.owen.im.internal.connect.http.task.ClearMessageTask;
import com.owen.im.internal.connect.http.task.ConversationCreateTask;
import com.owen.im.internal.connect.http.task.ConversationDelTask;
import com.owen.im.internal.connect.http.task.GetChatHistoryLocalTask;
import com.owen.im.internal.connect.http.task.GetChatHistoryMessageBackgroundTask;
import com.owen.im.internal.connect.http.task.GetChatHistoryMessageTask;
import com.owen.im.internal.connect.http.task.GroupGetMemberListTask;
import com.owen.im.internal.connect.http.task.SearchGroupTopMessageTask;
import com.owen.im.internal.connect.http.task.SearchHistoryTask;
import com.owen.im.internal.connect.http.task.SendDeleteMultiTask;
import com.owen.im.internal.connect.http.task.SendForwardTask;
import com.owen.im.internal.connect.http.task.SendWithdrawTask;
import com.owen.im.internal.connect.http.task.SyncUnreadConversationPreviewTask;
import com.owen.im.internal.listener.AudioAndVideoCallListener;
import com.owen.im.internal.listener.ConfigUpdateListener;
import com.owen.im.internal.listener.DeleteGroupMemberMessageListener;
import com.owen.im.internal.listener.FriendStatusChangeListener;
import com.owen.im.internal.listener.GroupStatusChangedListener;
import com.owen.im.internal.listener.GroupTopMessageUpdateListener;
import com.owen.im.internal.listener.MessageReceiveListener;
import com.owen.im.internal.listener.NotifyPushMessageListener;
import com.owen.im.internal.listener.OnlineStatusChangedListener;
import com.owen.im.internal.listener.PreprocessingCallback;
import com.owen.im.internal.listener.ReadStatusChangedListener;
import com.owen.im.internal.listener.RefreshLocalMsgListener;
import com.owen.im.internal.listener.SendMessageListener;
import com.owen.im.internal.listener.SignalingRecListener;
import com.owen.im.internal.listener.SingleTopMessageUpdateListener;
import com.owen.im.internal.listener.SubsetUpdatedListener;
import com.owen.im.internal.model.message.MergeForwardMessage;
import com.owen.im.internal.model.message.call.ICallEvent;
import com.owen.im.internal.processor.IMMessageParser;
import com.owen.im.internal.processor.service.IMMessageService;
import com.owen.im.logger.SDKLogger;
import com.owen.im.manager.ThreadManager;
import com.owen.im.proto.message.IMChatMessage;
import com.owen.im.proto.message.IMChatMessageACK;
import com.owen.im.proto.message.IMMessage;
import com.owen.im.proto.message.UserGroupUserEventMessage;
import com.owen.im.proto.message.UserGroupsEventMessage;
import com.owen.im.proto.message.UserTranslateConfigUploadMessage;
import com.owen.im.utils.HistoryMessageUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 消息管理器
 */
public class MessageManager {
    /**
     * The core supplies the database manager, socket client, token, user config, handler and
     * conversation callback that every method here reaches through; the constructor uses it at
     * once, so it must not be null.
     */
    private IMCore imCore;
    /**
     * Read only by onTokenExpired, which skips the member refresh when this is null.
     */
    private GroupMemberManager groupMemberManager;
    /**
     * Each single-listener field below holds at most one listener: its setter replaces any earlier
     * one, and each place that uses it first checks it for null.
     */
    private NotifyPushMessageListener notifyPushMessageListener;
    private ReadStatusChangedListener readStatusChangedListener;
    private SubsetUpdatedListener subsetUpdatedListener;
    private RefreshLocalMsgListener refreshLocalMsgListener;
    private SignalingRecListener signalingRecListener;
    private DeleteGroupMemberMessageListener deleteGroupMemberMessageListener;
    private GroupStatusChangedListener groupStatusChangedListener;
    private ConfigUpdateListener configUpdateListener;
    private AudioAndVideoCallListener audioAndVideoCallListener;
    private FriendStatusChangeListener friendStatusChangeListener;
    private SingleTopMessageUpdateListener singleTopMessageUpdateListener;
    private GroupTopMessageUpdateListener groupTopMessageUpdateListener;

    /**
     * Used only by loadChatHistoryMessage, so member-list and history loads share these 20 threads
     * instead of the ThreadManager executors.
     */
    private final ExecutorService executorService = Executors.newFixedThreadPool(20);

    /**
     * Receives every inbound message once setDispatcher has run in the constructor; null messages
     * are dropped.
     */
    private ImClient.IDispatcher dispatcher = new ImClient.IDispatcher() {
        @Override
        public void dispatch(IMMessage message) {
            if (message == null) {
                return;
            }
            // The parser service is picked by the message's data type and is handed imCore, whose
            // event callback is this class's eventCallback, so parsed results come back through
            // the methods below.
            IMMessageService messageParser = IMMessageParser.getService(message.getDataType());
            messageParser.handleMessage(message, imCore);
        }
    };

    private ImClient.ISendMessageListener sendMessageListener = new ImClient.ISendMessageListener() {
        @Override
        public void onSendAcknowledged(IMMessage message, IMChatMessageACK ACK) {
            // Called when the server acknowledges a message; the outgoing proto supplies the
            // target and client ids and the ACK supplies the server id and send time.
            IMChatMessage chatMessage = message.getChatMessage();

            // Without a recipient id there is no conversation or row to key on, so the
            // acknowledgement is dropped.
            if (chatMessage == null || TextUtils.isEmpty(chatMessage.getTo())) {
                return;
            }
            String targetId = chatMessage.getTo();
            String clientMsgId = chatMessage.getMsgId();
            String smsgId = ACK.getSMsgId();

            SDKLogger.d(String.format("targetId:%s, msgId:%s ,smsgid:%s",
                    targetId, clientMsgId, smsgId));

            // The row is found by target id plus client message id; it gets the server's send time
            // and server message id, and 2 is passed as the status argument.
            imCore.getDbManager().updateMessageContent(targetId, clientMsgId, ACK.getSendTime(), ACK.getSMsgId(), "", 2);

            //发送消息成功，更新会话的时间
            ConversationEntity conversationEntity =
                    imCore.getDbManager().getSqlConversation().getConversation(targetId);
            //如果会话为空
            if (null == conversationEntity) {
                // With no stored conversation, the callback gets the target id and a flag computed
                // from its length: an 8-character id gives true, a 9-character id gives false.
                imCore.getConversationCallback().onConversationFlagChanged(targetId, targetId.length() < 9);
            } else {
                //发消息的话要更新一下最后编辑时间
                imCore.getDbManager().refreshLastMessageFromCache(conversationEntity);
                // Conversation changes are reported with code 3 here, as in notifySendResult and
                // onMessageStored.
                imCore.getConversationCallback().onConversationChanged(3, conversationEntity);
            }
            // The row is read back after the update so the success listener receives the stored
            // bean with its server fields, not the outgoing proto.
            MsgBean msgBean = imCore.getDbManager().getSqlMessage().getMsgByClientSeq(targetId, clientMsgId);
            if (msgBean != null) {
                // The listener is looked up inside the posted task, so whichever listener is
                // registered for the target when the task runs is the one called.
                imCore.getHandler().post(() -> {
                    SendMessageListener sendMessageListener = sendListenerMap.get(targetId);
                    if (sendMessageListener != null)
                        sendMessageListener.onSendSuccess(msgBean);
                });
            }
        }

        @Override
        public void onSendFailed(Object failedMessage, Throwable th) {
            SDKLogger.e(String.format("消息发送失败，发送的消息：%s,失败原因: %s", failedMessage, th == null ? "th = null " : th));
            MsgBean msgBean = null;
            if (failedMessage instanceof IMMessage) {
                IMMessage imm = (IMMessage) failedMessage;
                // If the proto has no chat content or the lookup throws, the exception is printed
                // and msgBean stays null, so only the log and the record below take place.
                try {
                    msgBean = imCore.getDbManager().getSqlMessage().getMsgByClientSeq(imm.getChatMessage().getTo(), imm.getChatMessage().getMsgId());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (failedMessage instanceof MsgBean) {
                msgBean = (MsgBean) failedMessage;
            }
            // The record is written before the null check, so failures with no matching row are
            // recorded too; the server address falls back to the text "null" when the core or its
            // client is missing.
            RecordHelper.getInstance().recordTcp(msgBean != null ? msgBean.getFromRealUid() : null,
                    failedMessage, "消息发送失败, MessageManager sendFailed", th,
                    (imCore != null && imCore.getClient() != null) ? imCore.getClient().getServerAddress() : "null");

            if (msgBean == null) {
                return;
            }
            //数据库中消息失败
            int result = imCore.getDbManager().updateMessageStatus(msgBean.getTargetId(), msgBean.getClientSeq(), -1);
            SDKLogger.e("消息发送失败,更新数据库是否成功：" + (result > 0));
            msgBean.setSendStatus(-1);
            notifySendResult(msgBean, th);
        }


        /**
         * 通知msg发送结果
         */
        private void notifySendResult(MsgBean msgBean, Throwable th) {
            // Reports a failed send first to the conversation callback and then, on the handler,
            // to the send listener of the message's target.
            if (msgBean == null) {
                return;
            }
            String targetId = msgBean.getTargetId();
            ConversationEntity conversationEntity =
                    imCore.getDbManager().getSqlConversation().getConversation(targetId);
            //如果会话为空
            if (conversationEntity == null) {
                // Same length rule as in onSendAcknowledged decides the flag for a conversation
                // that is not stored yet.
                imCore.getConversationCallback().onConversationFlagChanged(targetId, targetId.length() < 9);
            } else {
                imCore.getConversationCallback().onConversationChanged(3, conversationEntity);
            }

            //发送消息结果
            imCore.getHandler().post(() -> {
                // Send listeners are keyed by target id, so only the chat registered for this
                // message's target hears of the failure.
                SendMessageListener sendMessageListener = sendListenerMap.get(msgBean.getTargetId());
                if (sendMessageListener != null)
                    sendMessageListener.onSendFailed(msgBean, th);
            });
        }
    };
    /**
     * Receives parsed server events; most methods post to the handler and check their listener
     * again inside the posted task, because the setters may change it in between.
     */
    private IEventCallback eventCallback = new IEventCallback() {
        @Override
        public void onConnected() {
            // On each connect, every conversation returned as unread is reset to 0 in the table,
            // its entity's read tag and count are zeroed, the stored unread state is cleared and
            // code 1 is reported.
            List<ConversationEntity> conversationEntities = imCore.getDbManager().getSqlConversation()
                    .getAllUnReadList();
            for (ConversationEntity unReadItem : conversationEntities) {
                ConversationEntity conversationEntity = imCore.getDbManager().getSqlConversation().resetUnReadMsgNum(unReadItem.getPeerUid(), 0);
                // Only conversations for which resetUnReadMsgNum returns an entity are cleared and
                // reported.
                if (conversationEntity != null) {
                    conversationEntity.setReadTag(0);
                    conversationEntity.setUnReadCount(0);
                    imCore.getDbManager().clearConversationUnread(unReadItem);
                    imCore.getConversationCallback().onConversationChanged(1, conversationEntity);
                }
            }

        }

        @Override
        public void onNewMessage(MsgBean message, boolean notify) {
            // The save result is passed on, so a message that fails to save still reaches the push
            // and receive listeners but leaves its conversation row untouched.
            boolean saved = imCore.getDbManager().getSqlMessage().saveMsg(message, message.getTargetId(), true);
            // a silent line (a call's later records) moves its conversation's row too
            onMessageStored(message, saved);
            onMessageReceived(message);
        }

        @Override
        public void onMessageUpdate(MsgBean message) {
            // Updates go through insertMsg and skip onMessageStored, so neither the conversation
            // row nor the push listener is touched; only the receive listeners hear of it.
            imCore.getDbManager().getSqlMessage().insertMsg(message, message.getTargetId());
            onMessageReceived(message);
        }

        @Override
        public void onMessageStored(MsgBean message, boolean success) {
            if (success) {
                ConversationEntity conversationEntity =
                        imCore.getDbManager().getSqlConversation().getConversation(message.getTargetId());
                // A message mode of 1 sets the private flag, which is also what announces a new
                // conversation below.
                boolean isPrivate = message.getMessage_mode() == 1;
                if (conversationEntity == null) {
                    // A new conversation is announced under the target id used for the lookup.
                    imCore.getConversationCallback().onConversationFlagChanged(message.getTargetId(), isPrivate);
                } else {
                    //不是来自自己的消息才增加未读数
                    boolean unreadAdd = (!message.getFromRealUid().equals(imCore.getToken()) && message.getSendStatus() != 4);

                    ConversationEntity updatedConversation;
                    if (isPrivate) {
                        updatedConversation = imCore.getDbManager().getSqlConversation().updateConversationByMsg(message, message.getTargetId(), "", "", unreadAdd);
                    } else {
                        updatedConversation = imCore.getDbManager().getSqlConversation()
                                .updateConversationByMsg(message, message.getTargetId(), "", "", unreadAdd);
                    }

                    // The last-message preview is set on the entity returned by
                    // updateConversationByMsg, and that same entity is reported with code 3.
                    imCore.getDbManager().updateConversationLastMessage(updatedConversation, message);
                    imCore.getConversationCallback().onConversationChanged(3, updatedConversation);
                }
            }
            // Posted on every call, whether or not the save worked, so the push listener receives
            // the success flag and can ignore failed saves.
            imCore.getHandler().post(() -> {
                if (null != notifyPushMessageListener && null != message) {
                    notifyPushMessageListener.onNotifyPush(message, success);
                }
            });
        }

        @Override
        public void onUserStatus(String imUid) {
            // Hands the user id straight to the signaling listener on the handler.
            imCore.getHandler().post(() -> {
                if (signalingRecListener != null) {
                    signalingRecListener.onSignalingReceived(imUid);
                }
            });
        }

        @Override
        public void onAuthResult(String imUid, boolean ok, String deviceCode) {
            imCore.getHandler().post(() -> {
                // Every online-status listener is called in the order it was added; null entries
                // are skipped.
                for (OnlineStatusChangedListener listener : onlineStatusListeners) {
                    if (listener != null) {
                        listener.onUserOnlineStatusChanged(imUid, ok, deviceCode);
                    }
                }
            });
        }

        @Override
        public void onGroupUpdated(GroupEntity groupEntity) {
            // Here the listener is checked before posting and used inside the task without a
            // second check.
            if (groupStatusChangedListener != null) {
                imCore.getHandler().post(() -> {
                    groupStatusChangedListener.onGroupChanged(groupEntity);
                });
            }
        }

        @Override
        public void onError(int type, String objectId) {
            // Type 1 re-creates the conversation in the background and reports the group as not
            // muted; any other type goes through deleteConversation as a group, dropping its
            // member table, group row and messages.
            if (type == 1) {
                ThreadManager.getBackgroundExecutor().execute(new ConversationCreateTask(imCore, objectId, true));
                imCore.getHandler().post(() -> {
                    if (groupStatusChangedListener != null) {
                        groupStatusChangedListener.onGroupMuteChanged(objectId, false);
                    }
                });
            } else {
                deleteConversation(objectId, true);
            }
        }

        @Override
        public void onWarning(int type, String uid) {
            // All three warning types need a friend listener; without one even type 2 deletes
            // nothing, which is why updateFriendState deletes the messages itself in that case.
            if (friendStatusChangeListener != null) {
                if (type == 1) {
                    imCore.getHandler().post(() -> {
                        friendStatusChangeListener.onFriendBlocked(uid);
                    });
                } else if (type == 2) {
                    // Messages with this user are deleted on the calling thread before the removal
                    // is posted, so the listener runs after they are gone.
                    imCore.getDbManager().getSqlMessage().deleteAllMsgByUid(uid);
                    imCore.getHandler().post(() -> {
                        friendStatusChangeListener.onFriendRemoved(uid);
                    });
                } else if (type == 3) {
                    imCore.getHandler().post(() -> {
                        friendStatusChangeListener.onFriendAdded(uid);
                    });
                }
            }
        }

        @Override
        public void onMessageAck(String targetId, String msgId, int status, long userId, long groupId) {
            imCore.getHandler().post(() -> {
                if (readStatusChangedListener != null) {
                    // Forwards the read state of one message together with both the user id and
                    // the group id, unchanged.
                    readStatusChangedListener.onReadStatusChanged(targetId, msgId, status, userId, groupId);
                }
            });
        }

        @Override
        public void onMessageRecalled(String msgId) {
            imCore.getHandler().post(() -> {
                if (singleTopMessageUpdateListener != null) {
                    // The recalled message id is handed to the single top message listener.
                    singleTopMessageUpdateListener.onSingleTopMessageUpdated(msgId);
                }
            });
        }

        @Override
        public void onFriendRequest(String imUid) {
            imCore.getHandler().post(() -> {
                if (groupTopMessageUpdateListener != null) {
                    // The id received here is handed to the group top message listener.
                    groupTopMessageUpdateListener.onGroupTopMessageUpdated(imUid);
                }
            });
        }

        @Override
        public void onConversationsUpdated(String[] ids) {
            imCore.getHandler().post(() -> {
                if (deleteGroupMemberMessageListener != null) {
                    // The whole id array is passed to the listener as received.
                    deleteGroupMemberMessageListener.onConversationsChanged(ids);
                }
            });
        }

        @Override
        public void onCallEvent(ICallEvent data) {
            imCore.getHandler().post(() -> {
                if (audioAndVideoCallListener != null) {
                    // Call events are passed through unchanged to the audio and video call
                    // listener.
                    audioAndVideoCallListener.onCallStatusChanged(data);
                }
            });
        }

        @Override
        public void onLogout() {
            imCore.getHandler().post(() -> {
                if (refreshLocalMsgListener != null) {
                    // Only asks the refresh listener to reload; no local data is cleared here.
                    refreshLocalMsgListener.onRefresh();
                }
            });
        }

        @Override
        public void onTokenExpired(String uid) {
            // Runs on the calling thread and passes null as the second argument.
            if (groupMemberManager != null) groupMemberManager.refreshMember(uid, null);
        }

        @Override
        public void onGroupAdded(final GroupEntity group) {
            imCore.getHandler().post(() -> {
                if (groupStatusChangedListener != null) {
                    groupStatusChangedListener.onGroupChanged(group);
                }
            });
        }

        @Override
        public void onMessageReceived(final MsgBean msgBean) {

            // Every registered receive listener gets every message, not only the one stored under
            // the message's target id; each is passed that target id so it can filter.
            imCore.getHandler().post(() -> {
                for (String key : receiveListenerMap.keySet()) {
                    MessageReceiveListener listener = receiveListenerMap.get(key);
                    if (listener != null) {
                        listener.onMessageReceive(msgBean, msgBean.getTargetId());
                    }
                }
            });

        }

        @Override
        public void onDataReceived(Object jsonBean) {
            if (subsetUpdatedListener != null) {
                // Any object that is not a UserGroupsEventMessage is cast to
                // UserGroupUserEventMessage.
                if (jsonBean instanceof UserGroupsEventMessage) {
                    UserGroupsEventMessage bean = (UserGroupsEventMessage) jsonBean;
                    //子集变化
                    imCore.getHandler().post(() -> {
                        // operate is spread over three booleans: -1, 1 and 2 give (true, false,
                        // false), (false, true, false) and (false, false, true); any other value
                        // gives all three false.
                        subsetUpdatedListener.onSubsetFieldsUpdated(bean.getUgUuid(), bean.getUgName(),
                                bean.getUgOrder(), bean.getUgType(), bean.getOperate() == -1,
                                bean.getOperate() == 1, bean.getOperate() == 2);//对应的子集字段变化
                    });
                } else {
                    UserGroupUserEventMessage bean = (UserGroupUserEventMessage) jsonBean;
                    imCore.getHandler().post(() -> {
                        subsetUpdatedListener.onSubsetUpdated(bean.getUguUserUid(), bean.getUguUgUuid(), bean.getOperate() == -1,
                                bean.getOperate() == 1, bean.getOperate() == 2);
                    });
                }
            }
        }

        @Override
        public void onCustomEvent(int type, Object data) {
            if (configUpdateListener != null) {
                if (type == 1) {//上传配置
                    imCore.getHandler().post(() -> {
                        // data is cast to the upload message only for type 1; types 2 and 3 ignore
                        // it, and any other type does nothing.
                        configUpdateListener.onTranslateConfigUploaded((UserTranslateConfigUploadMessage) data);
                    });
                } else if (type == 2) {//同步配置
                    imCore.getHandler().post(() -> {
                        configUpdateListener.onConfigSynced();
                    });
                } else if (type == 3) {//重置配置
                    imCore.getHandler().post(() -> {
                        configUpdateListener.onConfigReset();
                    });
                }
            }
        }
    };

    /**
     * One receive listener and one send listener per target id; adding under an id already present
     * replaces the earlier listener. Presence in the send map also decides whether sendMessage and
     * sendMessageDirect dispatch a message themselves.
     */
    private ArrayMap<String, MessageReceiveListener> receiveListenerMap = new ArrayMap<>();
    private ArrayMap<String, SendMessageListener> sendListenerMap = new ArrayMap<>();

    /**
     * Listeners only accumulate; nothing here removes one, and a listener added twice is called
     * twice.
     */
    public void addOnlineStatusChangedListener(OnlineStatusChangedListener listener) {
        onlineStatusListeners.add(listener);
    }

    private List<OnlineStatusChangedListener> onlineStatusListeners = new ArrayList<>();

    /**
     * Field initializers, including the anonymous dispatcher and callbacks, run before this body,
     * so the objects registered here are already built; imCore.getClient() must return a client.
     */
    public MessageManager(IMCore imCore, GroupMemberManager groupMemberManager) {
        this.imCore = imCore;
        this.groupMemberManager = groupMemberManager;
        imCore.getClient().setDispatcher(dispatcher);
        this.imCore.setEventCallback(eventCallback);
        this.imCore.getClient().addSendMessageListener(sendMessageListener);
    }

    public void setNotifyPushMessageListener(NotifyPushMessageListener notifyPushMessageListener) {
        this.notifyPushMessageListener = notifyPushMessageListener;
    }

    public void setReadStatusChangedListener(ReadStatusChangedListener readStatusChangedListener) {
        this.readStatusChangedListener = readStatusChangedListener;
    }

    public void setRefreshLocalMsgListener(RefreshLocalMsgListener refreshLocalMsgListener) {
        this.refreshLocalMsgListener = refreshLocalMsgListener;
    }

    /**
     * Registering for a target that already has a listener replaces it.
     */
    public void addMessageReceiveListener(String targetId, MessageReceiveListener messageReceiveListener) {
        receiveListenerMap.put(targetId, messageReceiveListener);
    }

    public void setSingleTopMessageUpdateListener(SingleTopMessageUpdateListener singleTopMessageUpdateListener) {
        this.singleTopMessageUpdateListener = singleTopMessageUpdateListener;
    }

    /**
     * While a listener is registered for a target, the send methods leave dispatching to it, so it
     * must call onPreprocess on the callback it receives or the message is never sent.
     */
    public void addSendMessageListener(String targetId, SendMessageListener sendMessageListener) {
        sendListenerMap.put(targetId, sendMessageListener);
    }

    public void setSubsetUpdatedListener(SubsetUpdatedListener subsetUpdatedListener) {
        this.subsetUpdatedListener = subsetUpdatedListener;
    }

    /**
     * 保存消息并通知发送监听
     *
     * @param msgBean 消息实体
     */
    private void notifySendMessageListener(final MsgBean msgBean) {
        // With an empty target id the message is neither saved nor announced to any listener.
        if (TextUtils.isEmpty(msgBean.getTargetId())) {
            return;
        }
        // The save is only queued here, and this method never sends anything. sendMessage relies
        // on the listener calling preprocessingCallback.onPreprocess, which saves the row again
        // and dispatches it. With no send listener for the target id, sendMessage dispatches the
        // row itself.
        saveMessageAsync(msgBean);

        // The start callback is posted to the handler and carries the shared
        // preprocessingCallback.
        imCore.getHandler().post(() -> {
            SendMessageListener sendMessageListener = sendListenerMap.get(msgBean.getTargetId());
            if (null != sendMessageListener) {
                sendMessageListener.onSendStart(msgBean, preprocessingCallback);
            }
        });
    }

    //同步消息
    public void syncUnreadConversationPreview() {
        // Runs the preview sync as a task; its results reach the app through the task's own calls.
        ThreadManager.getTaskExecutor().execute(new SyncUnreadConversationPreviewTask(imCore));
    }

    /**
     * The token fills both sender ids, which is what onMessageStored compares against to keep a
     * user's own messages from raising the unread count. Without a user config, every profile
     * field is set to an empty string.
     */
    private void fillSenderInfo(MsgBean bean) {
        bean.setFromUid(imCore.getToken());
        bean.setFromRealUid(imCore.getToken());
        bean.setFromRealName(imCore.getUserConfig() == null ? "" : imCore.getUserConfig().getRealName());
        bean.setFromNickName(imCore.getUserConfig() == null ? "" : imCore.getUserConfig().getNickName());
        bean.setFromAvatar(imCore.getUserConfig() == null ? "" : imCore.getUserConfig().getAvatar());
        bean.setRoleName(imCore.getUserConfig() == null ? "" : imCore.getUserConfig().getRoleName());
        bean.setRoleNameEn(imCore.getUserConfig() == null ? "" : imCore.getUserConfig().getRoleNameEn());
        bean.setHeadWearUrl(imCore.getUserConfig() == null ? "" : imCore.getUserConfig().getHeadWearUrl());
    }

    /**
     * Unlike sendMessage it caches no attachment, and with no send listener it dispatches right
     * after the queued save, with no second insert.
     */
    public void sendMessageDirect(MsgBean msgBean) {
        fillSenderInfo(msgBean);
        notifySendMessageListener(msgBean);
        // The dispatch runs even when notifySendMessageListener returned early on an empty target
        // id. A send listener for the target dispatches it through its preprocessing step instead.
        if (!sendListenerMap.containsKey(msgBean.getTargetId())) {
            dispatchMessageAsync(msgBean);
        }
    }

    public void sendMessage(MsgBean msgBean) {
        // Types 1, 2, 4 and 5 cache an attachment on the send side before sender fields are set;
        // every other type skips caching.
        if (msgBean.getMessageType() == 1) {
            MessageCacheUtil.cacheSendImage(msgBean.getTargetId(), imCore.getToken(), msgBean, imCore);
        }
        if (msgBean.getMessageType() == 2) {
            MessageCacheUtil.cacheSendVideo(msgBean.getTargetId(), imCore.getToken(), msgBean, imCore);
        }
        if (msgBean.getMessageType() == 4) {
            MessageCacheUtil.cacheSendVoice(msgBean.getTargetId(), imCore.getToken(), msgBean, imCore);
        }
        if (msgBean.getMessageType() == 5) {
            MessageCacheUtil.cacheSendFile(msgBean.getTargetId(), imCore.getToken(), msgBean, imCore);
        }
        fillSenderInfo(msgBean);
        notifySendMessageListener(msgBean);
        // With no chat screen listening (a forward or share to another chat) it goes out as it is.
        if (!TextUtils.isEmpty(msgBean.getTargetId()) && !sendListenerMap.containsKey(msgBean.getTargetId())) {
            preprocessingCallback.onPreprocess(msgBean);
        }
    }

    /**
     * Building and sending happen on the task executor, so this returns before the message is on
     * the wire; the true flag is passed on to the client unchanged.
     */
    private void dispatchMessageAsync(MsgBean msgBean) {
        ThreadManager.getTaskExecutor().execute(() -> {
            IMMessage imMessage = IMMessageFactory.buildMessage(msgBean);
            imCore.getClient().sendMessage(imMessage, true);
        });
    }

    /**
     * Neither saved nor announced to send listeners; only the client's acknowledgement and failure
     * hooks above see it.
     */
    public void sendMessageWithoutCache(MsgBean msgBean) {
        fillSenderInfo(msgBean);
        dispatchMessageAsync(msgBean);
    }


    public void withdrawMessage(MsgBean msgBean, SendResultListener sendResultListener) {
        // Withdrawal runs entirely in the task, which reports to sendResultListener.
        ThreadManager.getTaskExecutor().execute(new SendWithdrawTask(imCore, msgBean, sendResultListener));
    }

    public void forwardMessages(ArrayList receiverMsgBeans, ArrayList forwardMessages, boolean burnAfterReadingVisible, String leaveMessage, SendForwardResultListener sendForwardResultListener) {
        // The raw lists and options are handed to the task as they are; the task reports to
        // sendForwardResultListener.
        ThreadManager.getTaskExecutor().execute(new SendForwardTask(imCore, receiverMsgBeans, forwardMessages, burnAfterReadingVisible, leaveMessage, sendForwardResultListener));
    }

    public void removeSendListener(String targetId) {
        // After removal, sendMessage and sendMessageDirect dispatch for this target themselves.
        sendListenerMap.remove(targetId);
    }

    public void removeReceiveListener(String targetId) {
        receiveListenerMap.remove(targetId);
    }

    public ArrayMap<String, MessageReceiveListener> getReceiveListenerMap() {
        // Returns the map itself, so changes made through it affect which listeners
        // onMessageReceived calls.
        return this.receiveListenerMap;
    }

    public void updateUnreadCount(String targetId, String msgId, int num) {
        // Both updates run on the calling thread; num is used as the conversation's unread count
        // and also as the read value for msgId.
        imCore.getDbManager().getSqlConversation().resetUnReadMsgNum(targetId, num);
        imCore.getDbManager().getSqlMessage().updateMsgIsRead(targetId, msgId, num);
    }

    public void loadChatHistoryInBackground(String targetId, boolean groupChat) {
        // Runs as a task and returns at once; the task delivers its own results.
        ThreadManager.getTaskExecutor().execute(new GetChatHistoryMessageBackgroundTask(imCore, targetId, groupChat));
    }

    public void updateMessage(MsgBean item) {
        // The whole item is written back on the task executor, so the row may not be updated yet
        // when this returns.
        ThreadManager.getTaskExecutor().execute(() -> imCore.getDbManager().updateMessageContentAndStatus(item));
    }

    public void syncMessage(String targetId, String msgId) {
        // Runs markTranslatedMessage for the given message on the task executor.
        ThreadManager.getTaskExecutor().execute(() -> imCore.getDbManager().markTranslatedMessage(targetId, msgId));
    }

    public MsgBean queryMessage(String targetId, String msgId) {
        // A synchronous database read on the calling thread.
        return imCore.getDbManager().queryMessage(targetId, msgId);
    }

    public void loadLocalChatHistory(String targetId, boolean groupChat, long index, GetChatHistoryCallback getChatHistoryCallback) {
        // index is handed to the local history task, which reports through getChatHistoryCallback.
        ThreadManager.getTaskExecutor().execute(new GetChatHistoryLocalTask(imCore, targetId, groupChat, index, getChatHistoryCallback));
    }

    /**
     * Returns null for null input, for a parse that throws and for a parse that yields null; false
     * and 0 are passed as the last two parser arguments.
     */
    public MsgBean convertToMsgBean(String targetId, FindMessageBean.RowsBean dataBean) {
        if (dataBean == null) return null;
        try {
            MsgBean convert = HistoryMessageUtil.parseHistoryMessage(imCore, dataBean, targetId, false, 0);
            if (convert != null) return convert;
        } catch (Exception e) {
        }
        return null;
    }


    /**
     * Ids with no local row are dropped; the rest are sorted by local send time ascending, with
     * ties ordered by server message id compared as strings. Example: times 5, 3, 5 with ids "b",
     * "x", "a" come back as x, a, b.
     */
    public List loadMessagesSorted(String targetId, List msgIds) {
        List<MsgBean> messages = new ArrayList<>();
        // 查询所有消息
        for (Object id : msgIds) {
            MsgBean msg = findLocalMessage(targetId, (String) id);
            if (msg != null) {
                messages.add(msg);
            }
        }
        //按发送时间排序，时间相同时按服务端消息ID排序
        Collections.sort(messages, (e1, e2) -> {
            Long time1 = e1.getLocalSendTime();
            Long time2 = e2.getLocalSendTime();
            if (time1.equals(time2)) {
                return e1.getsMsgId().compareTo(e2.getsMsgId());
            }
            return time1.compareTo(time2);
        });
        return messages;
    }

    /**
     * 在所有会话的本地消息中按关键词搜索（文本和文件名），同步返回 SearchMsgModel 列表
     */
    public List searchMessages(String key) {
        // Runs synchronously on the calling thread over every conversation's local messages.
        return imCore.getDbManager().getSqlMessage().searchChatHistory(key);
    }

    /**
     * 好友关系变化：不再是好友时按好友被删除处理（清掉与其的消息并通知好友监听）
     */
    public void updateFriendState(String uid, boolean isFriend) {
        // Only the loss of friendship is handled; isFriend true does nothing. With no friend
        // listener the messages are deleted here, because onWarning needs a listener; with one,
        // onWarning deletes them, so they are deleted once either way.
        if (!isFriend) {
            if (friendStatusChangeListener == null) {
                imCore.getDbManager().getSqlMessage().deleteAllMsgByUid(uid);
            }
            eventCallback.onWarning(2, uid);
        }
    }

    /**
     * 查找聊天记录
     *
     * @param targetId
     * @param callback
     */
    public void searchHistory(String targetId, Set typeFilters, SearchResultCallback callback) {
        // A full search starts at offset 0 with mode 0 and search type 3, with no keyword.
        SearchHistoryTask searchHistoryTask = new SearchHistoryTask(imCore, targetId, 0, callback);
        searchHistoryTask.setSearchMode(0);
        searchHistoryTask.setTypes(typeFilters);
        searchHistoryTask.setSearchType(3);
        ThreadManager.getTaskExecutor().execute(searchHistoryTask);
    }

    /**
     * 查找聊天记录-分页查询
     *
     * @param targetId
     * @param callback
     */
    public void searchHistoryByPage(String targetId, int offset, int search_mode, Set typeFilters, SearchResultCallback callback) {
        // Paged searches use search type 2 and take the caller's offset and mode.
        SearchHistoryTask searchHistoryTask = new SearchHistoryTask(imCore, targetId, offset, callback);
        searchHistoryTask.setSearchMode(search_mode);
        searchHistoryTask.setTypes(typeFilters);
        searchHistoryTask.setSearchType(2);
        ThreadManager.getTaskExecutor().execute(searchHistoryTask);
    }

    /**
     * 查找聊天记录-从指定页开始查询
     *
     * @param callback
     */
    public void searchHistoryFromPage(String targetId, int showLocate, Set typeFilters, SearchResultCallback callback) {
        // showLocate becomes the offset, with mode 0.
        searchHistoryByPage(targetId, showLocate, 0, typeFilters, callback);
    }

    /**
     * 搜索消息
     *
     * @param targetId       会话ID
     * @param key            搜索关键词
     * @param offset         起始偏移量
     * @param typeFilterList 过滤类型数组
     * @param callback       回调
     */
    public void searchHistoryByKeyword(String targetId, String key, int offset, Set typeFilterList, SearchResultCallback callback) {
        // Same settings as searchHistory, plus the keyword and the caller's offset.
        SearchHistoryTask searchHistoryTask = new SearchHistoryTask(imCore, targetId, offset, callback);
        searchHistoryTask.setSearchMode(0);
        searchHistoryTask.setKeyword(key);
        searchHistoryTask.setTypes(typeFilterList);// 设置类型过滤器
        searchHistoryTask.setSearchType(3);
        ThreadManager.getTaskExecutor().execute(searchHistoryTask);
    }

    /**
     * 搜索消息-分页查询
     *
     * @param targetId       会话ID
     * @param key            搜索关键词
     * @param offset         起始偏移量
     * @param search_mode    搜索模式
     * @param typeFilterList 过滤类型数组
     * @param callback       回调
     */
    public void searchHistoryByKeywordPage(String targetId, String key, int offset, int search_mode, Set typeFilterList, SearchResultCallback callback) {
        // No search type is set here, so whatever the task holds by default applies.
        SearchHistoryTask searchHistoryTask = new SearchHistoryTask(imCore, targetId, offset, callback);
        searchHistoryTask.setSearchMode(search_mode);
        searchHistoryTask.setKeyword(key);
        searchHistoryTask.setTypes(typeFilterList);// 设置类型过滤器
        ThreadManager.getTaskExecutor().execute(searchHistoryTask);
    }

    /**
     * 搜索消息-从指定页开始查询
     *
     * @param targetId       会话ID
     * @param key            搜索关键词
     * @param offset         起始偏移量
     * @param typeFilterList 过滤类型数组
     * @param callback       回调
     */
    public void searchHistoryByKeywordFromPage(String targetId, String key, int offset, Set typeFilterList, SearchResultCallback callback) {
        // Delegates with mode 0.
        searchHistoryByKeywordPage(targetId, key, offset, 0, typeFilterList, callback);
    }

    /**
     * 搜索某个群聊的置顶消息
     *
     * @param targetId 群聊ID
     * @param key      搜索关键词
     * @param callback 回调
     */
    public void searchGroupTopMessages(String targetId, String key, SearchGroupTopMessageResultCallback callback) {
        // Runs as a task that reports to the callback.
        SearchGroupTopMessageTask searchGroupTopMessageTask = new SearchGroupTopMessageTask(imCore, targetId, key, callback);
        ThreadManager.getTaskExecutor().execute(searchGroupTopMessageTask);
    }

    /**
     * 发送多选删除
     *
     * @param msgBeans       消息实体
     * @param onDeleteListener 删除监听
     */
    public void deleteMultipleMessages(List msgBeans, boolean isAll, MessageDeleteListener onDeleteListener) {
        // isAll and the list go to the task unchanged; it reports to onDeleteListener.
        ThreadManager.getTaskExecutor().execute(new SendDeleteMultiTask(imCore, msgBeans, isAll, onDeleteListener));
    }

    /**
     * 保存消息到本地
     *
     * @param item 消息实体
     */
    public void insertMessage(MsgBean item) {
        // Queued insert; the row may not exist yet when this returns.
        ThreadManager.getTaskExecutor().execute(() -> imCore.getDbManager().getSqlMessage().insertMsg(item, item.getTargetId()));
    }

    /**
     * 移除本地消息
     *
     * @param targetId 目标ID
     * @param ids      消息ID
     */
    public void removeMessages(String targetId, String[] ids) {
        // Runs on the calling thread and does nothing when the message store is unavailable.
        if (imCore.getDbManager().getSqlMessage() != null) {
            imCore.getDbManager().getSqlMessage().deleteGroupUserMsgForce(targetId, ids);
        }
    }

    /**
     * 清除本地消息
     *
     * @param targetId       目标ID
     * @param conversationType 会话类型
     */
    public void clearMessages(String targetId, int conversationType, ClearMessageTask.DeleteMessageCallback callback) {
        // The conversation type goes to the task, which reports through callback.
        ThreadManager.getTaskExecutor().execute(new ClearMessageTask(imCore, targetId, conversationType, callback));
    }

    public void updateMessageType(String targetId, String clientSeq, int type) {
        // The type change is applied on the task executor by target id and client sequence.
        ThreadManager.getTaskExecutor().execute(() -> imCore.getDbManager().getSqlMessage().updateMessageType(targetId, clientSeq, type));
    }

    private void deleteConversation(String targetId, boolean is_group) {
        // For a group, the member table is dropped, the group row deleted, two preference entries
        // reset to 0 (an int for the member-list key, a long for the other) and the listener is
        // told the group is muted, called directly on the current thread.
        if (is_group) {
            imCore.getDbManager().getSqlGroupMember().dropTable(targetId);
            imCore.getDbManager().getSqlGroup().deleteGroupByGid(targetId);
            String gmKey = "GMList_lastTime_" + imCore.getToken() + targetId;
            SDKSPUtils.getInstance().put(gmKey, 0);
            String key = "GroupMemberListActivity_" + imCore.getToken() + targetId;
            SDKSPUtils.getInstance().put(key, 0L);
            if (groupStatusChangedListener != null) {
                groupStatusChangedListener.onGroupMuteChanged(targetId, true);
            }
        }

        // For groups and single chats alike, local messages and attachments are removed before the
        // server delete task is queued with type 1 or 0 and false.
        imCore.getDbManager().getSqlMessage().deleteAllMsgByUid(targetId);
        MessageCacheUtil.deleteAllAttachments(targetId);
        ThreadManager.getBackgroundExecutor().execute(new ConversationDelTask(imCore, targetId, is_group ? 1 : 0,
                false));
    }

    public void hideConversation(String targetId, boolean is_group) {
        // Hiding goes through the same path as deleting, so local messages and attachments are
        // removed too.
        deleteConversation(targetId, is_group);
    }

    public void updateMessageField(String targetId, String clientSeq, String value) {
        // Runs updateGameMsgStatus on the task executor with value for the given row.
        ThreadManager.getTaskExecutor().execute(() -> imCore.getDbManager().getSqlMessage().updateGameMsgStatus(targetId, clientSeq, value));
    }

    public void updateLocalMessage(String targetId, String clientSeq, String value) {
        // Stores value as the row's local file path on the task executor.
        ThreadManager.getTaskExecutor().execute(() -> imCore.getDbManager().getSqlMessage().updateMsgLocalFilePath(targetId, clientSeq, value));
    }

    public void reportSendFailure(MsgBean msgBean, Exception e) {
        // Routes a caller's failure through the same path as socket failures, so the row is marked
        // -1 and the conversation and send listener are notified.
        sendMessageListener.onSendFailed(msgBean, e);
    }

    /**
     * 目标是否已注册接收监听
     *
     * @param targetId 目标ID
     * @return 是否存在
     */
    public boolean hasReceiveListener(String targetId) {
        // A linear scan that returns true as soon as some key equals targetId.
        for (String key : getReceiveListenerMap().keySet()) {
            if (key.equals(targetId)) {
                return true;
            }
        }
        return false;
    }

    public MergeForwardMessage resolveMergeForwardMessage(String targetId, String clientSeq, String parent_msg_id, int page) {
        // page is the nesting depth: 1 returns the stored merge-forward message itself, deeper
        // pages search inside it for the container whose client sequence is parent_msg_id.
        MsgBean forwardMessage = findLocalMessage(targetId, clientSeq); //在数据库中找到对应的合并转发消息
        return selectedIndex(forwardMessage, parent_msg_id, page);
    }

    // 保存消息到数据库(异步)
    public void saveMessageAsync(MsgBean item) {
        // Queued on the task executor; the row may not exist yet when this returns.
        ThreadManager.getTaskExecutor().execute(() -> imCore.getDbManager().getSqlMessage().insertMsg(item, item.getTargetId()));
    }

    public MsgBean findLocalMessage(String targetId, String msgId) {
        // A synchronous lookup by target id and client sequence; null when no row matches.
        return imCore.getDbManager().getSqlMessage().getMsgByClientSeq(targetId, msgId);
    }

    //处理合并转发消息-------------------------------------------------------------------------------
    private MergeForwardMessage selectedIndex(MsgBean forwardMessage, String parent_msg_id, int index) {
        // Parses the stored bytes; for page 1 no search is done.
        MergeForwardMessage msg = MergeForwardMessage.from(forwardMessage.getContentByte());
        if (index == 1) return msg;
        return findNestedMergeMessage(parent_msg_id, msg, 1, index);
    }

    /**
     * Example: for target 3, level 2 looks for parent_msg_id among direct type-18 children and,
     * since 2 is below 3, also searches one level inside each of them; at level 3 only direct
     * matches count. Returns null when nothing matches.
     */
    private MergeForwardMessage findNestedMergeMessage(String parent_msg_id, MergeForwardMessage msg, int currentIndex, int targetIndex) {
        if (msg.getMsgBeans() == null || msg.getMsgBeans() == null) return null;
        MergeForwardMessage nestedMsg = null;
        // Raised before the loop, so the children scanned in this call count as one level deeper
        // than msg.
        currentIndex++; // 上一层级+1

        for (MsgBean entity : msg.getMsgBeans()) {
            // Only type-18 entries are merge-forward containers, so only they are parsed and
            // looked into.
            if (entity.getMessageType() == 18) {
                MergeForwardMessage forwardMsg = MergeForwardMessage.from(entity.getContentByte());
                // 找到目标合并转发消息
                if (entity.getClientSeq().equals(parent_msg_id)) {
                    nestedMsg = forwardMsg;
                } else if (currentIndex < targetIndex) {
                    // 在下一层级中查找目标合并转发消息
                    nestedMsg = findNestedMergeMessage(parent_msg_id, forwardMsg, currentIndex, targetIndex);
                }
                // The first match ends the scan, so among duplicate ids the earliest in list order
                // wins.
                if (nestedMsg != null) break;
            }
        }
        return nestedMsg;
    }

    public void loadChatHistoryMessage(String targetId, boolean groupChat, boolean loadResend, GetChatHistoryMessageTask.MsgInfoBean msgInfoBean, int count, int type) {
        // A reload also queues a group member refresh; it is submitted first, but both tasks run
        // on the pool at the same time, so it may finish after the history load.
        if (loadResend) {
            executorService.submit(new GroupGetMemberListTask(imCore, targetId, false, null));
        }
        // The Thread object is submitted as a plain Runnable, so its run method executes on a pool
        // thread.
        Thread t = new GetChatHistoryMessageTask(imCore, targetId, groupChat, loadResend, msgInfoBean, count, type);
        t.setPriority(Thread.MAX_PRIORITY);
        executorService.submit(t);
    }

    public boolean hasMessage(String targetId, long messageId) {
        // The numeric id is turned into text for the existence check.
        return imCore.getDbManager().getSqlMessage().checkMsgExist(targetId, String.valueOf(messageId));
    }

    public List getMessagesByTarget(String targetId) {
        // Integer.MAX_VALUE is passed as the limit, so no practical cap applies.
        return imCore.getDbManager().getSqlMessage().getMsgList(targetId, Integer.MAX_VALUE);
    }

    public List loadChatHistory(boolean groupChat, String targetId, String siChatId, long localSendTime) {
        if (groupChat) {
            // Group history is read using the member table name as the chat id, with false and the
            // messages before localSendTime; single chats need only the target and time.
            String chatId = imCore.getDbManager().getSqlGroupMember().getTableName(targetId);
            return imCore.getDbManager().getSqlMessage().getGroupChatHistoryBefore(false, localSendTime, targetId, chatId);
        }
        return imCore.getDbManager().getSqlMessage().getSingleChatBefore(localSendTime, targetId);
    }

    public String getFilePath(String targetId, String key, String data, boolean isSend) {
        // Builds the storage pair for a file under the send or receive cache type and returns only
        // its second element.
        return MessageCacheUtil.buildFilePair(targetId, key, data, StorageType.TYPE_FILE, isSend ? MessageCacheType.TYPE_SEND :
            MessageCacheType.TYPE_RECEIVE).second;
    }

    /**
     * Shared by send listeners, which get it through onSendStart, and by sendMessage when no
     * listener is registered: it inserts the row on whatever thread calls it and then dispatches;
     * null is ignored.
     */
    private PreprocessingCallback preprocessingCallback = new PreprocessingCallback() {
        @Override
        public void onPreprocess(MsgBean msgBean) {
            if (msgBean == null) {
                return;
            }
            // 保存消息到本地
            imCore.getDbManager().getSqlMessage().insertMsg(msgBean, msgBean.getTargetId());
            dispatchMessageAsync(msgBean);
        }
    };

    public void setAudioAndVideoCallListener(AudioAndVideoCallListener audioAndVideoCallListener) {
        this.audioAndVideoCallListener = audioAndVideoCallListener;
    }

    public void setConfigUpdateListener(ConfigUpdateListener configUpdateListener) {
        this.configUpdateListener = configUpdateListener;
    }

    public void setSignalingRecListener(SignalingRecListener signalingRecListener) {
        this.signalingRecListener = signalingRecListener;
    }

    public void setFriendStatusChangeListener(FriendStatusChangeListener friendStatusChangeListener) {
        this.friendStatusChangeListener = friendStatusChangeListener;
    }

    public void setDeleteGroupMemberMessageListener(DeleteGroupMemberMessageListener deleteGroupMemberMessageListener) {
        this.deleteGroupMemberMessageListener = deleteGroupMemberMessageListener;
    }

    public void setGroupStatusChangedListener(GroupStatusChangedListener groupStatusChangedListener) {
        this.groupStatusChangedListener = groupStatusChangedListener;
    }

    public void setGroupTopMessageUpdateListener(GroupTopMessageUpdateListener groupTopMessageUpdateListener) {
        this.groupTopMessageUpdateListener = groupTopMessageUpdateListener;
    }


}
