/*
 * Local server (stand-in for the app's backend): the IM TCP server — key exchange, encrypted
 * frames, auth, ping/pong, chat relay with IMChatMessageACK to the sender and the receiver's
 * IMChatMessageToACK, offline messages kept until a later login, API calls as RequestMessage,
 * and the server pushes (sync, owner transfer, group status, reads, account closed, forced
 * offline, translate config, subset events, a friend's request, acceptance, removal, chat pin
 * and online status).
 */
package localserver;

import com.google.protobuf.ByteString;
import com.google.protobuf.InvalidProtocolBufferException;
import com.owen.im.proto.message.BackDelMessage;
import com.owen.im.proto.message.ChatType;
import com.owen.im.proto.message.FriendEventMessage;
import com.owen.im.proto.message.GroupEventMessage;
import com.owen.im.proto.message.GroupNotice;
import com.owen.im.proto.message.GroupStatusMessage;
import com.owen.im.proto.message.IMAuthMessage;
import com.owen.im.proto.message.IMAuthMessageACK;
import com.owen.im.proto.message.IMChatMessage;
import com.owen.im.proto.message.IMChatMessageACK;
import com.owen.im.proto.message.IMChatMessageToACK;
import com.owen.im.proto.message.IMMessage;
import com.owen.im.proto.message.IMPongMessage;
import com.owen.im.proto.message.IMServerMessage;
import com.owen.im.proto.message.NetCallMessage;
import com.owen.im.proto.message.RequestMessage;
import com.owen.im.proto.message.ResponseMessage;
import com.owen.im.proto.message.SynchroMessage;
import com.owen.im.proto.message.TransferOwnerMessage;
import com.owen.im.proto.message.UpdateMsgReads;
import com.owen.im.proto.message.UserAccountClose;
import com.owen.im.proto.message.UserForcedOffline;
import com.owen.im.proto.message.UserGroupUserEventMessage;
import com.owen.im.proto.message.UserGroupsEventMessage;
import com.owen.im.proto.message.UserOnlineStatusMessage;
import com.owen.im.proto.message.UserTranslateConfigUploadMessage;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.net.InetSocketAddress;
import java.security.KeyPair;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import io.netty.bootstrap.ServerBootstrap;
import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;
import io.netty.channel.Channel;
import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.ChannelInitializer;
import io.netty.channel.EventLoopGroup;
import io.netty.channel.SimpleChannelInboundHandler;
import io.netty.channel.nio.NioEventLoopGroup;
import io.netty.channel.socket.SocketChannel;
import io.netty.channel.socket.nio.NioServerSocketChannel;
import io.netty.handler.codec.ByteToMessageDecoder;
import io.netty.handler.codec.MessageToByteEncoder;
import io.netty.handler.timeout.ReadTimeoutHandler;
import io.netty.util.concurrent.DefaultThreadFactory;

public class ImServer {

    /** One authenticated connection. */
    static final class Session {
        final Channel channel;
        volatile String uid;
        volatile String token;
        volatile String deviceUuid;

        Session(Channel channel) {
            this.channel = channel;
        }
    }

    static final int READ_TIMEOUT_SECONDS = 200;

    private final LocalServer server;
    private final EventLoopGroup boss = new NioEventLoopGroup(1, new DefaultThreadFactory("localserver-im-boss", true));
    private final EventLoopGroup workers = new NioEventLoopGroup(2, new DefaultThreadFactory("localserver-im", true));
    private final Channel listener;
    private final Map<String, List<Session>> online = new ConcurrentHashMap<>();
    /** Authenticated connections so far, by uid. */
    private final Map<String, Integer> logins = new ConcurrentHashMap<>();

    public ImServer(LocalServer server, String host, int port) throws InterruptedException {
        this.server = server;
        listener = new ServerBootstrap()
                .group(boss, workers)
                .channel(NioServerSocketChannel.class)
                .childHandler(new ChannelInitializer<SocketChannel>() {
                    @Override
                    protected void initChannel(SocketChannel ch) {
                        Session session = new Session(ch);
                        // the client pings at least every 60 s; a silent connection is dead
                        ch.pipeline().addLast("idle", new ReadTimeoutHandler(READ_TIMEOUT_SECONDS));
                        ch.pipeline().addLast("kex", new KeyExchange(session));
                    }
                })
                .bind(new InetSocketAddress(host, port)).sync().channel();
    }

    public int port() {
        return ((InetSocketAddress) listener.localAddress()).getPort();
    }

    public void stop() {
        listener.close();
        boss.shutdownGracefully();
        workers.shutdownGracefully();
    }

    // ---- the pipeline ----

    /** Reads the client's key packet, answers with the server's, then installs the frame codec. */
    final class KeyExchange extends ByteToMessageDecoder {
        private final Session session;

        KeyExchange(Session session) {
            this.session = session;
        }

        @Override
        protected void decode(ChannelHandlerContext ctx, ByteBuf in, List<Object> out) throws Exception {
            int need = ImCrypto.keyPacketLength(in.nioBuffer());
            if (need < 0 || need == Integer.MAX_VALUE && in.readableBytes() < 12) {
                return;
            }
            if (need == Integer.MAX_VALUE) {
                ctx.close();
                return;
            }
            if (in.readableBytes() < need) {
                return;
            }
            byte[] packet = new byte[need];
            in.readBytes(packet);
            byte[] peer = ImCrypto.peerKey(packet);
            if (peer == null) {
                ctx.close();
                return;
            }
            KeyPair own = ImCrypto.keyPair();
            byte[] key = ImCrypto.aesKey(own, peer);
            ctx.writeAndFlush(Unpooled.wrappedBuffer(ImCrypto.keyPacket(own.getPublic().getEncoded())));
            ctx.pipeline().addLast("frames", new FrameDecoder(key));
            ctx.pipeline().addLast("encoder", new FrameEncoder(key));
            ctx.pipeline().addLast("session", new SessionHandler(session));
            ctx.pipeline().remove(this);
        }
    }

    /** magic8 | int32 len | W (| scramble) → IMMessage. */
    static final class FrameDecoder extends ByteToMessageDecoder {
        private final byte[] key;

        FrameDecoder(byte[] key) {
            this.key = key;
        }

        @Override
        protected void decode(ChannelHandlerContext ctx, ByteBuf in, List<Object> out) throws Exception {
            while (true) {
                int at = find(in);
                if (at < 0) {
                    in.skipBytes(Math.max(0, in.readableBytes() - 7));
                    return;
                }
                in.readerIndex(at);
                if (in.readableBytes() < 12) {
                    return;
                }
                int length = in.getInt(at + 8);
                if (length <= 0) {
                    in.skipBytes(1);
                    continue;
                }
                if (in.readableBytes() < 12 + length) {
                    return;
                }
                in.skipBytes(12);
                byte[] wrapper = new byte[length];
                in.readBytes(wrapper);
                byte[] plain = ImCrypto.open(key, wrapper);
                out.add(IMMessage.parseDelimitedFrom(new ByteArrayInputStream(plain)));
            }
        }

        private int find(ByteBuf in) {
            outer:
            for (int i = in.readerIndex(); i <= in.writerIndex() - 8; i++) {
                for (int j = 0; j < 8; j++) {
                    if (in.getByte(i + j) != key[j]) {
                        continue outer;
                    }
                }
                return i;
            }
            return -1;
        }
    }

    static final class FrameEncoder extends MessageToByteEncoder<IMMessage> {
        private final byte[] key;

        FrameEncoder(byte[] key) {
            this.key = key;
        }

        @Override
        protected void encode(ChannelHandlerContext ctx, IMMessage msg, ByteBuf out) throws Exception {
            ByteArrayOutputStream plain = new ByteArrayOutputStream();
            msg.writeDelimitedTo(plain);
            out.writeBytes(ImCrypto.seal(key, plain.toByteArray()));
        }
    }

    final class SessionHandler extends SimpleChannelInboundHandler<IMMessage> {
        private final Session session;

        SessionHandler(Session session) {
            this.session = session;
        }

        @Override
        protected void channelRead0(ChannelHandlerContext ctx, IMMessage msg) {
            switch (msg.getDataType()) {
                case IMAuthMessage:
                    auth(session, msg.getAuthMessage());
                    break;
                case IMPingMessage:
                    session.channel.writeAndFlush(IMMessage.newBuilder().setDataType(IMMessage.DataType.IMPongMessage)
                            .setPongMessage(IMPongMessage.newBuilder().setMsgId(msg.getPingMessage().getMsgId())).build());
                    break;
                case IMChatMessage:
                    if (session.uid != null) {
                        chat(session, msg.getChatMessage());
                    }
                    break;
                case IMChatMessageToACK:
                    if (session.uid != null) {
                        delivered(session, msg.getChatMessageToACK());
                    }
                    break;
                case RequestMessage:
                    request(session, msg.getRequestMessage());
                    break;
                default:
                    break;
            }
        }

        @Override
        public void channelInactive(ChannelHandlerContext ctx) {
            forget(session);
        }

        @Override
        public void exceptionCaught(ChannelHandlerContext ctx, Throwable cause) {
            ctx.close();
        }
    }

    // ---- session jobs ----

    private void auth(Session session, IMAuthMessage auth) {
        int code;
        String message = "";
        synchronized (server.store) {
            Store.Token token = server.store.tokens.get(auth.getToken());
            Store.Account account = token == null ? null : server.store.account(token.uid);
            if (token == null || account == null || account.closed
                    || (!auth.getUserId().isEmpty() && !auth.getUserId().equals(token.uid))) {
                code = 90018;
                message = "token invalid";
            } else if (token.expireAt < System.currentTimeMillis()) {
                code = 40035;
                message = "token expired";
            } else {
                code = Router.OK;
                forget(session);
                session.uid = token.uid;
                session.token = token.token;
                session.deviceUuid = auth.getDeviceUuid();
                List<Session> sessions = online.computeIfAbsent(token.uid, k -> new CopyOnWriteArrayList<>());
                sessions.add(session);
                logins.merge(token.uid, 1, Integer::sum);
                if (sessions.size() == 1) {
                    onlineStatus(token.uid, true, remoteIp(session));
                }
            }
        }
        session.channel.writeAndFlush(IMMessage.newBuilder().setDataType(IMMessage.DataType.IMAuthMessageAck)
                .setAuthMessageAck(IMAuthMessageACK.newBuilder().setAckMsgId(auth.getMsgId()).setCode(code)
                        .setMessage(message)).build());
        if (code == Router.OK) {
            deliverOffline(session);
            SignInApi.remind(server, session.uid);
        }
    }

    private void forget(Session session) {
        if (session.uid != null) {
            synchronized (server.store) {
                Store.Account a = server.store.account(session.uid);
                if (a != null) {
                    a.lastSeen = System.currentTimeMillis();
                }
                List<Session> list = online.get(session.uid);
                if (list != null && list.remove(session) && list.isEmpty()) {
                    onlineStatus(session.uid, false, "");
                }
            }
        }
    }

    private void deliverOffline(Session session) {
        List<IMMessage> pending = new ArrayList<>();
        synchronized (server.store) {
            for (String id : server.store.offline.getOrDefault(session.uid, List.of())) {
                Store.Message m = server.store.messages.get(id);
                if (m != null) {
                    pending.add(chatFrame(m, session.uid));
                }
            }
        }
        for (IMMessage m : pending) {
            session.channel.write(m);
        }
        session.channel.flush();
    }

    private void chat(Session session, IMChatMessage in) {
        List<String> recipients = new ArrayList<>();
        Store.Message m;
        boolean fresh = false;
        String refusal = null;
        synchronized (server.store) {
            Store store = server.store;
            m = findByClientId(session.uid, in.getMsgId());
            if (m == null) {
                m = new Store.Message();
                m.sMsgId = String.valueOf(System.currentTimeMillis()) + (store.nextMessageSeq++);
                m.msgId = in.getMsgId();
                m.fromUid = session.uid;
                m.to = in.getTo();
                m.chatType = in.getCType() == ChatType.GroupChat ? 1 : 0;
                m.mType = in.getMTypeValue();
                m.sendTime = System.currentTimeMillis();
                m.nick = in.getNick();
                m.icon = in.getIcon();
                m.content = in.getContent().toByteArray();
                m.quoteId = in.getQuoteId();
                if (in.hasBackDelMessage()) {
                    m.extra = in.getBackDelMessage().toByteArray();
                } else if (in.hasNetCallMessage()) {
                    m.extra = in.getNetCallMessage().toByteArray();
                }
                refusal = recipients(store, m, recipients);
                boolean recall = m.mType == IMChatMessage.MessageType.BackMessage_VALUE;
                if (refusal == null && recall) {
                    refusal = recall(store, in.getBackDelMessage().getSMsgId(), m);
                }
                if (refusal == null) {
                    fresh = true;
                    store.messages.put(m.sMsgId, m);
                    touchConversations(store, m, recipients);
                    for (String uid : recipients) {
                        store.offline.computeIfAbsent(uid, k -> new ArrayList<>()).add(m.sMsgId);
                    }
                    store.save();
                }
            }
        }
        if (refusal != null) {
            return;
        }
        session.channel.writeAndFlush(IMMessage.newBuilder().setDataType(IMMessage.DataType.IMChatMessageACK)
                .setChatMessageAck(IMChatMessageACK.newBuilder().setMsgId(Store.newId()).setAckMsgId(m.msgId)
                        .setSMsgId(m.sMsgId).setSendTime(m.sendTime)).build());
        if (!fresh) {
            return;
        }
        IMChatMessage.Builder relay = in.toBuilder().setSMsgId(m.sMsgId).setFrom(m.fromUid).setSendTime(m.sendTime);
        for (String uid : recipients) {
            send(uid, IMMessage.newBuilder().setDataType(IMMessage.DataType.IMChatMessage)
                    .setChatMessage(relay.setToUid(uid)).build(), null);
        }
        // the sender's other devices see it too; a recall goes back to the sending one as well
        boolean recall = m.mType == IMChatMessage.MessageType.BackMessage_VALUE;
        send(m.fromUid, IMMessage.newBuilder().setDataType(IMMessage.DataType.IMChatMessage)
                .setChatMessage(relay.setToUid(m.fromUid)).build(), recall ? null : session);
    }

    private Store.Message findByClientId(String uid, String msgId) {
        for (Store.Message m : server.store.messages.values()) {
            if (m.fromUid.equals(uid) && m.msgId.equals(msgId)) {
                return m;
            }
        }
        return null;
    }

    /** Fills who gets a message; a reason when the sender may not send it. */
    private static String recipients(Store store, Store.Message m, List<String> out) {
        if (m.chatType == 1) {
            Store.Group g = store.group(m.to);
            Store.Member me = Store.activeMember(g, m.fromUid);
            if (g == null || g.groupStatus == 2 || me == null) {
                return "not in group";
            }
            if (me.role == GroupApi.MEMBER && (g.isGroupForbid == 1 || GroupApi.muted(me))) {
                return "muted";
            }
            for (Store.Member x : g.members.values()) {
                if (x.isDel == 0 && !x.uid.equals(m.fromUid)) {
                    out.add(x.uid);
                }
            }
            return null;
        }
        Store.Account target = store.account(m.to);
        if (target == null || target.closed) {
            return "no such user";
        }
        if (Store.FILE_HELPER.equals(m.to)) {
            return null;
        }
        Store.Friend theirs = store.friend(m.to, m.fromUid);
        if (theirs != null && theirs.black == 1) {
            return "blocked";
        }
        if (!m.to.equals(m.fromUid)) {
            out.add(m.to);
        }
        return null;
    }

    /** A recall blanks the target: one's own message within the recall time, or, for a group
     *  owner or admin, any message of the group where the managers' recall switch is 1. */
    private String recall(Store store, String sMsgId, Store.Message back) {
        Store.Message target = store.messages.get(sMsgId);
        if (target == null || !target.to.equals(back.to) && !target.fromUid.equals(back.to)) {
            return "no such message";
        }
        Map<String, Object> config = server.config();
        long age = System.currentTimeMillis() - target.sendTime;
        boolean own = target.fromUid.equals(back.fromUid);
        Store.Member member = back.chatType == 1 ? Store.activeMember(store.group(back.to), back.fromUid) : null;
        boolean manager = member != null && member.role != GroupApi.MEMBER;
        long ownLimit = ((Number) config.get("messageRecallTime")).longValue() * 60000L;
        boolean managersRecall = ((Number) config.get("groupMangerMessageRecallTime")).intValue() == 1;
        if (!(own && age <= ownLimit) && !(manager && managersRecall)) {
            return "cannot recall";
        }
        target.mType = IMChatMessage.MessageType.BackMessage_VALUE;
        target.content = new byte[0];
        target.extra = BackDelMessage.newBuilder().setSMsgId(target.sMsgId).build().toByteArray();
        // the recall itself stands in the history for it, and what waits for offline members is the recall alone
        target.deletedFor.add("*");
        store.offline.values().forEach(pending -> pending.remove(target.sMsgId));
        return null;
    }

    private static void touchConversations(Store store, Store.Message m, List<String> recipients) {
        int type = m.chatType;
        String senderPeer = m.to;
        if (store.account(m.fromUid) != null) {
            Store.Conversation own = store.conversation(m.fromUid, senderPeer, type, true);
            own.lastMsgId = m.sMsgId;
            own.dialogTime = m.sendTime;
            own.delFlag = 0;
            own.updateTime = m.sendTime;
        }
        boolean counts = m.mType != IMChatMessage.MessageType.BackMessage_VALUE
                && m.mType != IMChatMessage.MessageType.BilateralDel_VALUE
                && m.mType != IMChatMessage.MessageType.GroupEvent_VALUE
                && m.mType != IMChatMessage.MessageType.NetCallMessage_VALUE;   // the app reads a call's lines as read
        for (String uid : recipients) {
            if (uid.equals(m.fromUid)) {
                continue;   // the sender's own copy (a call's record) files under its conversation above
            }
            Store.Conversation conv = store.conversation(uid, type == 1 ? m.to : m.fromUid, type, true);
            conv.lastMsgId = m.sMsgId;
            conv.dialogTime = m.sendTime;
            conv.delFlag = 0;
            conv.updateTime = m.sendTime;
            if (counts) {
                conv.unReadCount++;
            }
        }
    }

    private void delivered(Session session, IMChatMessageToACK ack) {
        synchronized (server.store) {
            List<String> pending = server.store.offline.get(session.uid);
            if (pending != null && pending.remove(ack.getSMsgId())) {
                server.store.save();
            }
        }
    }

    private void request(Session session, RequestMessage request) {
        Call call = new Call(server, request.getMethod(), request.getPath(), request.getHeadersMap(),
                request.getBody(), request.getBytesBody().toByteArray());
        call.remoteAddress = remoteIp(session);
        Router.Reply reply = server.router.dispatch(call);
        session.channel.writeAndFlush(IMMessage.newBuilder().setDataType(IMMessage.DataType.ResponseMessage)
                .setResponseMessage(ResponseMessage.newBuilder().setRequestId(request.getRequestId())
                        .setStatus(reply.status).setBody(reply.text())
                        .setExtension("{\"date\":\"" + System.currentTimeMillis() + "\"}")).build());
    }

    private static String remoteIp(Session session) {
        return ((InetSocketAddress) session.channel.remoteAddress()).getAddress().getHostAddress();
    }

    private static IMMessage chatFrame(Store.Message m, String toUid) {
        IMChatMessage.Builder chat = IMChatMessage.newBuilder().setMsgId(m.msgId).setSMsgId(m.sMsgId)
                .setFrom(m.fromUid).setTo(m.to).setToUid(toUid)
                .setCType(m.chatType == 1 ? ChatType.GroupChat : ChatType.SingleChat)
                .setMTypeValue(m.mType).setSendTime(m.sendTime).setNick(m.nick).setIcon(m.icon)
                .setQuoteId(m.quoteId == null ? "" : m.quoteId)
                .setContent(ByteString.copyFrom(m.content));
        try {
            if (m.extra != null && m.mType == IMChatMessage.MessageType.NetCallMessage_VALUE) {
                chat.setNetCallMessage(NetCallMessage.parseFrom(m.extra));
            } else if (m.extra != null) {
                chat.setBackDelMessage(BackDelMessage.parseFrom(m.extra));
            }
        } catch (InvalidProtocolBufferException e) {
            throw new IllegalStateException(e);
        }
        return IMMessage.newBuilder().setDataType(IMMessage.DataType.IMChatMessage).setChatMessage(chat).build();
    }

    /** Sends to every connection of a user except one. */
    private void send(String uid, IMMessage message, Session except) {
        Collection<Session> sessions = online.getOrDefault(uid, List.of());
        for (Session s : sessions) {
            if (s != except) {
                s.channel.writeAndFlush(message);
            }
        }
    }

    private void push(String uid, IMServerMessage.Builder message) {
        send(uid, IMMessage.newBuilder().setDataType(IMMessage.DataType.IMServerMessage)
                .setServerMessage(message.setSMsgId(Store.newId()).setSendTime(System.currentTimeMillis())).build(), null);
    }

    /** A server-made chat message (notice, two-way delete, call signal), stored and relayed like a
     *  sent one; kept for offline recipients when keep is set. */
    Store.Message systemChat(String fromUid, String to, int chatType, int mType, byte[] content, byte[] extra,
                    List<String> recipients, boolean keep) {
        Store.Message m = new Store.Message();
        Store store = server.store;
        m.sMsgId = String.valueOf(System.currentTimeMillis()) + (store.nextMessageSeq++);
        m.msgId = Store.newId();
        m.fromUid = fromUid;
        m.to = to;
        m.chatType = chatType;
        m.mType = mType;
        m.sendTime = System.currentTimeMillis();
        Store.Account from = store.account(fromUid);
        m.nick = from == null ? "" : from.nickname;
        m.icon = from == null ? "" : from.avatar;
        m.content = content;
        m.extra = extra;
        store.messages.put(m.sMsgId, m);
        touchConversations(store, m, recipients);
        for (String uid : recipients) {
            if (keep) {
                store.offline.computeIfAbsent(uid, k -> new ArrayList<>()).add(m.sMsgId);
            }
            send(uid, chatFrame(m, uid), null);
        }
        return m;
    }

    /** What the server sent in a user's name reaches that user's own connections too, as a message
     *  from another of their devices (the app files it under the message's target). */
    void toSender(Store.Message m) {
        send(m.fromUid, chatFrame(m, m.fromUid), null);
    }

    // ---- what the endpoints call ----

    /** How many IM connections the user has authenticated so far. */
    public int logins(String uid) {
        return logins.getOrDefault(uid, 0);
    }

    public boolean isOnline(String uid) {
        return !online.getOrDefault(uid, List.of()).isEmpty();
    }

    /** Connected from a device other than this one. */
    public boolean isOnlineElsewhere(String uid, String deviceUuid) {
        for (Session s : online.getOrDefault(uid, List.of())) {
            if (!s.deviceUuid.equals(deviceUuid)) {
                return true;
            }
        }
        return false;
    }

    /** Logs out every other connection of a user (multi-terminal confirm). */
    public void forceOffline(String uid, String keepToken, int type, String message) {
        for (Session s : online.getOrDefault(uid, List.of())) {
            if (!s.token.equals(keepToken)) {
                s.channel.writeAndFlush(IMMessage.newBuilder().setDataType(IMMessage.DataType.IMServerMessage)
                        .setServerMessage(IMServerMessage.newBuilder().setSMsgType(IMServerMessage.ServerMsgType.UserForcedOffline)
                                .setSMsgId(Store.newId()).setSendTime(System.currentTimeMillis())
                                .setUserForcedOffline(UserForcedOffline.newBuilder().setType(type).setMessage(message)))
                        .build());
                server.store.tokens.remove(s.token);
            }
        }
    }

    /** A token that was refreshed or logged out no longer holds a connection. */
    public void dropToken(String token) {
        for (List<Session> list : online.values()) {
            for (Session s : list) {
                if (token.equals(s.token)) {
                    // after the task in hand, so a logout's own reply over this link goes out first
                    s.channel.eventLoop().execute(s.channel::close);
                }
            }
        }
    }

    public void accountClosed(String uid) {
        push(uid, IMServerMessage.newBuilder().setSMsgType(IMServerMessage.ServerMsgType.UserAccountClose)
                .setUserAccountClose(UserAccountClose.newBuilder().setUserId(uid)));
    }

    /** SynchroMessage to the user's own connections (type = SynchroType number). */
    public void sync(String uid, int type, String sessionId, String content, boolean status) {
        push(uid, IMServerMessage.newBuilder().setSMsgType(IMServerMessage.ServerMsgType.SynchroMessage).setFrom(uid)
                .setSynchroMessage(SynchroMessage.newBuilder().setSynchroTypeValue(type).setSessionId(sessionId)
                        .setContent(content).setStatus(status)));
    }

    /** UpdateMsgReads to the senders of the messages a reader has now read. */
    public void messagesRead(String reader, List<Store.Message> read) {
        for (Store.Message m : read) {
            push(m.fromUid, IMServerMessage.newBuilder().setSMsgType(IMServerMessage.ServerMsgType.UpdateMsgReads)
                    .setFrom(reader).setUpdateMsgReads(UpdateMsgReads.newBuilder().setRUid(m.fromUid).setMsgId(m.sMsgId)));
        }
    }

    public void translateConfigChanged(String uid, Map<String, Object> config) {
        UserTranslateConfigUploadMessage.Builder b = UserTranslateConfigUploadMessage.newBuilder()
                .setId((long) number(config, "id")).setUserUid(uid).setDialogId(text(config, "dialogId"))
                .setChannel(text(config, "channel")).setChannelName(text(config, "channelName"))
                .setTargetLang(text(config, "targetLang")).setTargetLangName(text(config, "targetLangName"))
                .setTranslateSwitch((int) number(config, "translateSwitch"))
                .setReceiveChannel(text(config, "receiveChannel")).setReceiveChannelName(text(config, "receiveChannelName"))
                .setReceiveTargetLang(text(config, "receiveTargetLang"))
                .setReceiveTargetLangName(text(config, "receiveTargetLangName"))
                .setReceiveTranslateSwitch((int) number(config, "receiveTranslateSwitch"));
        push(uid, IMServerMessage.newBuilder().setSMsgType(IMServerMessage.ServerMsgType.UserTranslateConfigUploadMessage)
                .setUserTranslateConfigUploadMessage(b));
    }

    private static String text(Map<String, Object> map, String key) {
        Object v = map.get(key);
        return v == null ? "" : String.valueOf(v);
    }

    private static double number(Map<String, Object> map, String key) {
        try {
            return Double.parseDouble(text(map, key));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** operate -1 deleted, 1 created, 2 changed. */
    public void subsetChanged(Store.Subset s, int operate) {
        push(s.ownerUid, IMServerMessage.newBuilder().setSMsgType(IMServerMessage.ServerMsgType.UserGroupsEventMessage)
                .setUserGroupsEventMessage(UserGroupsEventMessage.newBuilder().setUgUuid(s.ugUuid).setUgName(s.ugName)
                        .setUgOrder(s.ugOrder).setUgType(s.ugType).setOperate(operate)));
    }

    public void subsetMemberChanged(String owner, String friendUid, String ugUuid, int operate) {
        push(owner, IMServerMessage.newBuilder().setSMsgType(IMServerMessage.ServerMsgType.UserGroupUserEventMessage)
                .setUserGroupUserEventMessage(UserGroupUserEventMessage.newBuilder().setUguUserUid(friendUid)
                        .setUguUgUuid(ugUuid).setOperate(operate)));
    }

    public void ownerTransferred(Store.Group g, String oldUid, String newUid) {
        Store.Account old = server.store.account(oldUid);
        Store.Account next = server.store.account(newUid);
        TransferOwnerMessage.Builder b = TransferOwnerMessage.newBuilder().setGid(g.groupId)
                .setUid(newUid).setNick(next == null ? "" : next.nickname)
                .setOldUid(oldUid).setOldNick(old == null ? "" : old.nickname).setInformSwitch(g.groupInformStatus);
        for (Store.Member m : g.members.values()) {
            if (m.isDel == 0) {
                push(m.uid, IMServerMessage.newBuilder().setSMsgType(IMServerMessage.ServerMsgType.TransferOwnerMessage)
                        .setFrom(oldUid).setTransferOwnerMessage(b));
            }
        }
    }

    public void groupStatus(Store.Group g, String byUid) {
        Store.Account by = server.store.account(byUid);
        for (Store.Member m : g.members.values()) {
            if (m.isDel == 0) {
                push(m.uid, IMServerMessage.newBuilder().setSMsgType(IMServerMessage.ServerMsgType.GroupStatusMessage)
                        .setFrom(byUid).setGroupStatusMessage(GroupStatusMessage.newBuilder().setGid(g.groupId)
                                .setUid(byUid).setNick(by == null ? "" : by.nickname).setStatus(g.groupInformStatus)));
            }
        }
    }

    /** A GroupNotice chat message from the notice's author to the group, the author's own chat included. */
    public void groupNoticeMessage(Store.Group g, Store.Notice n, String byUid) {
        List<String> recipients = new ArrayList<>();
        for (Store.Member m : g.members.values()) {
            if (m.isDel == 0 && !m.uid.equals(byUid)) {
                recipients.add(m.uid);
            }
        }
        toSender(systemChat(byUid, g.groupId, 1, IMChatMessage.MessageType.GroupNotice_VALUE,
                GroupNotice.newBuilder().setNoticeId(n.noticeId).setContent(n.content).build().toByteArray(), null,
                recipients, true));
    }

    /** A friend's request (3, with its key), its acceptance (1) or a removal (2), from friendUid to the user it concerns. */
    public void friendEvent(String toUid, String friendUid, int type, String hashKey) {
        push(toUid, IMServerMessage.newBuilder().setSMsgType(IMServerMessage.ServerMsgType.FriendEventMessage)
                .setFrom(friendUid).setFriendEventMessage(FriendEventMessage.newBuilder().setType(type).setHashKey(hashKey)));
    }

    /** A message pinned or unpinned for both in the chat with byUid. */
    public void singleMsgTop(String toUid, String byUid) {
        push(toUid, IMServerMessage.newBuilder().setSMsgType(IMServerMessage.ServerMsgType.SingleMsgTopMessage).setFrom(byUid));
    }

    /** A user's first IM link opened or last one closed, to the friends who may see it (caller holds the store). */
    private void onlineStatus(String uid, boolean isOnline, String ip) {
        Store.Account a = server.store.account(uid);
        if (a == null || a.showOfflineStatus != 1) {
            return;
        }
        String ext = isOnline ? "{\"ip\":\"" + ip + "\",\"area\":\"\"}" : "";
        for (Store.Friend f : server.store.friends) {
            if (f.friendUid.equals(uid) && f.status == 1) {
                push(f.ownerUid, IMServerMessage.newBuilder().setSMsgType(IMServerMessage.ServerMsgType.UserOnlineStatusMessage)
                        .setFrom(uid).setUserOnlineStatusMessage(UserOnlineStatusMessage.newBuilder().setOnline(isOnline).setExt(ext)));
            }
        }
    }

    /** A group event from the member who acted, kept like a message (offline, in the chat's history): to
     *  the recipients and to the member's own connections, with the group's name and avatar as it leaves them. */
    public void groupEvent(Store.Group g, String byUid, GroupEventMessage.Builder event, Collection<String> to) {
        List<String> recipients = new ArrayList<>(to);
        recipients.remove(byUid);
        toSender(systemChat(byUid, g.groupId, 1, IMChatMessage.MessageType.GroupEvent_VALUE,
                event.setGroupName(g.groupName).setGroupAvatar(g.groupAvatar).build().toByteArray(), null,
                recipients, true));
    }

    /** Deleting a message for everyone: a BilateralDel message naming it goes to the other side. */
    public void bilateralDelete(Store.Message target, String byUid, String receiveId) {
        List<String> recipients = new ArrayList<>();
        String to;
        if (target.chatType == 1) {
            to = target.to;
            Store.Group g = server.store.group(target.to);
            for (Store.Member m : g.members.values()) {
                if (m.isDel == 0 && !m.uid.equals(byUid)) {
                    recipients.add(m.uid);
                }
            }
        } else {
            to = target.fromUid.equals(byUid) ? target.to : target.fromUid;
            recipients.add(to);
        }
        systemChat(byUid, to, target.chatType, IMChatMessage.MessageType.BilateralDel_VALUE,
                new byte[0], BackDelMessage.newBuilder().setSMsgId(target.sMsgId).build().toByteArray(), recipients, true);
    }
}
