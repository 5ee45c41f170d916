/*
 * Local server (stand-in for the app's backend): audio/video call signalling. The /biz/call/*
 * paths keep each call's state; every change goes to the parties as an IMChatMessage carrying a
 * NetCallMessage (status 1 ring/invite, 2 cancelled, 3 no answer, 4 rejected, 5 hung up/left,
 * 6 accepted, 7 connection lost, 9 invited, 10 joined, 11 group call closed). Rooms and media
 * belong to the media engine (a stand-in on the app side); the room id and token come from here.
 */
package localserver;

import com.owen.im.proto.message.IMChatMessage;
import com.owen.im.proto.message.NetCallMessage;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class CallApi {

    static final int RING_SECONDS = 60;
    static final long HEARTBEAT_LOST_MS = 30000;

    static final class CallState {
        String callId;
        String roomId;
        String initiator;
        boolean group;
        String chatId;              // the peer (single) or the group id
        int callType;
        long createTime;
        long startTime;
        boolean closed;
        final Set<String> invited = new LinkedHashSet<>();
        final Set<String> joined = new LinkedHashSet<>();
        final Map<String, Long> invitedAt = new LinkedHashMap<>();
        final Map<String, Long> heartbeat = new LinkedHashMap<>();
    }

    private final LocalServer server;
    private final Map<String, CallState> calls = new LinkedHashMap<>();
    private final ScheduledExecutorService timer = Executors.newSingleThreadScheduledExecutor(r -> {
        Thread t = new Thread(r, "localserver-calls");
        t.setDaemon(true);
        return t;
    });

    CallApi(LocalServer server) {
        this.server = server;
        timer.scheduleWithFixedDelay(this::expire, 5, 5, TimeUnit.SECONDS);
    }

    void stop() {
        timer.shutdownNow();
    }

    void register(Router r) {
        r.add("/biz/call/create", this::create);
        r.add("/biz/call/callInfo", c -> info(c.store, mine(c, false), c.uid()));
        r.add("/biz/call/accept", c -> {
            String me = c.uid();
            CallState call = mine(c, true);
            call.invited.remove(me);
            call.joined.add(me);
            call.heartbeat.put(me, System.currentTimeMillis());
            if (call.startTime == 0) {
                call.startTime = System.currentTimeMillis();
            }
            signal(call, me, 6, List.of(me));
            return Boolean.TRUE;
        });
        r.add("/biz/call/join", c -> {
            String me = c.uid();
            CallState call = calls.get(c.str("callId"));
            if (call == null || call.closed || !call.group || Store.activeMember(c.store.group(call.chatId), me) == null) {
                throw new ApiException(43004, "no such call");
            }
            call.invited.remove(me);
            call.joined.add(me);
            call.heartbeat.put(me, System.currentTimeMillis());
            signal(call, me, 10, List.of(me));
            return info(c.store, call, me);
        });
        r.add("/biz/call/confirmJoin", c -> {
            String me = c.uid();
            CallState call = mine(c, true);
            call.heartbeat.put(me, System.currentTimeMillis());
            if (call.group && call.joined.add(me)) {
                call.invited.remove(me);
                signal(call, me, 10, List.of(me));
            }
            return Boolean.TRUE;
        });
        r.add("/biz/call/heartbeat", c -> {
            mine(c, true).heartbeat.put(c.uid(), System.currentTimeMillis());
            return Boolean.TRUE;
        });
        r.add("/biz/call/invite", c -> {
            String me = c.uid();
            CallState call = mine(c, true);
            if (!call.group) {
                throw new ApiException(43002, "not a group call");
            }
            List<String> added = new ArrayList<>();
            Store.Group g = c.store.group(call.chatId);
            for (String uid : c.list("friendIds")) {
                if (Store.activeMember(g, uid) != null && !call.joined.contains(uid) && call.invited.add(uid)) {
                    call.invitedAt.put(uid, System.currentTimeMillis());
                    added.add(uid);
                }
            }
            signal(call, me, 9, added);
            return Boolean.TRUE;
        });
        r.add("/biz/call/cancel", c -> leave(c, 2));
        r.add("/biz/call/reject", c -> leave(c, 4));
        r.add("/biz/call/hangUp", c -> leave(c, 5));
        r.add("/biz/call/ringTimeout", c -> leave(c, 3));
        r.add("/biz/call/getGroupNetCallInfo", c -> {
            String me = c.uid();
            GroupApi.memberGroup(c, me);
            for (CallState call : calls.values()) {
                if (!call.closed && call.group && call.chatId.equals(c.str("groupId"))) {
                    Map<String, Object> out = info(c.store, call, me);
                    out.put("callType", call.callType);
                    return out;
                }
            }
            return new LinkedHashMap<>();
        });
    }

    private boolean busy(String uid) {
        for (CallState call : calls.values()) {
            if (!call.closed && (call.joined.contains(uid) || (!call.group && call.invited.contains(uid)))) {
                return true;
            }
        }
        return false;
    }

    private Object create(Call c) throws ApiException {
        String me = c.uid();
        CallState call = new CallState();
        call.callId = Store.newId();
        call.roomId = "room" + call.callId.substring(0, 12);
        call.initiator = me;
        call.callType = c.integer("callType", 1);
        call.createTime = System.currentTimeMillis();
        call.group = c.has("groupId");
        if (busy(me)) {
            throw new ApiException(43001, "already in a call");
        }
        if (call.group) {
            call.chatId = c.str("groupId");
            Store.Group g = GroupApi.memberGroup(c, me);
            if (g.isNetCall == 0) {
                throw new ApiException(43003, "calls are off in this group");
            }
            for (String uid : c.list("friendIds")) {
                if (!uid.equals(me) && Store.activeMember(g, uid) != null) {
                    call.invited.add(uid);
                    call.invitedAt.put(uid, call.createTime);
                }
            }
        } else {
            String peer = c.has("chatId") ? c.str("chatId") : c.list("friendIds").isEmpty() ? "" : c.list("friendIds").get(0);
            Store.Account other = c.store.account(peer);
            if (other == null || other.closed || peer.equals(me)) {
                throw new ApiException(44003, "no such user");
            }
            Store.Friend theirs = c.store.friend(peer, me);
            if (theirs != null && theirs.black == 1) {
                throw new ApiException(44007, "blocked");
            }
            if (busy(peer)) {
                throw new ApiException(43001, "the other side is in a call");
            }
            call.chatId = peer;
            call.invited.add(peer);
            call.invitedAt.put(peer, call.createTime);
        }
        if (call.invited.isEmpty()) {
            throw new ApiException(40001, "nobody to call");
        }
        call.joined.add(me);
        call.heartbeat.put(me, call.createTime);
        calls.put(call.callId, call);
        signal(call, me, 1, new ArrayList<>(call.invited));
        return info(c.store, call, me);
    }

    private CallState mine(Call c, boolean open) throws ApiException {
        String me = c.uid();
        CallState call = calls.get(c.str("callId"));
        if (call == null || !(call.joined.contains(me) || call.invited.contains(me) || call.initiator.equals(me))) {
            throw new ApiException(43004, "no such call");
        }
        if (open && call.closed) {
            throw new ApiException(43005, "the call has ended");
        }
        return call;
    }

    /** cancel (2), reject (4), hang up (5), no answer (3): single calls end, group members leave. */
    private Object leave(Call c, int status) throws ApiException {
        String me = c.uid();
        CallState call = mine(c, true);
        depart(call, me, status);
        return Boolean.TRUE;
    }

    private void depart(CallState call, String uid, int status) {
        call.joined.remove(uid);
        call.invited.remove(uid);
        call.heartbeat.remove(uid);
        if (!call.group) {
            call.closed = true;
            signal(call, uid, status, List.of(uid));
            return;
        }
        signal(call, uid, status, List.of(uid));
        if (call.joined.size() <= 1 && call.invited.isEmpty() || call.joined.isEmpty()) {
            call.closed = true;
            signal(call, uid, 11, new ArrayList<>(call.joined));
        }
    }

    /** Ring timeouts and lost heartbeats. */
    private void expire() {
        synchronized (server.store) {
            long now = System.currentTimeMillis();
            for (CallState call : new ArrayList<>(calls.values())) {
                if (call.closed) {
                    if (now - call.createTime > 24 * 3600 * 1000L) {
                        calls.remove(call.callId);
                    }
                    continue;
                }
                for (String uid : new ArrayList<>(call.invited)) {
                    if (!call.closed && now - call.invitedAt.getOrDefault(uid, now) > RING_SECONDS * 1000L) {
                        depart(call, uid, 3);
                    }
                }
                for (String uid : new ArrayList<>(call.joined)) {
                    if (!call.closed && now - call.heartbeat.getOrDefault(uid, now) > HEARTBEAT_LOST_MS) {
                        depart(call, uid, 7);
                    }
                }
            }
        }
    }

    /** A NetCallMessage from the operator: single calls to the other side, group calls to the group. */
    private void signal(CallState call, String operator, int status, List<String> operated) {
        long end = System.currentTimeMillis();
        NetCallMessage.Builder nc = NetCallMessage.newBuilder().setCallId(call.callId).setRoomId(call.roomId)
                .setStatus(status).setCallType(call.callType).setTimeout(RING_SECONDS)
                .setDuration(call.startTime == 0 || !call.closed ? 0 : (end - call.startTime) / 1000)
                .setChatType(call.group ? 2 : 0).setRoomCreateUser(call.initiator)
                .addAllRoomUsers(call.joined).addAllOperationUsers(operated);
        List<String> recipients = new ArrayList<>();
        String to;
        if (call.group) {
            to = call.chatId;
            Store.Group g = server.store.group(call.chatId);
            for (Store.Member m : g.members.values()) {
                if (m.isDel == 0 && !m.uid.equals(operator)) {
                    recipients.add(m.uid);
                }
            }
        } else {
            to = operator.equals(call.initiator) ? call.chatId : call.initiator;
            recipients.add(to);
        }
        // ringing and joining only matter live; how a call ended is kept for those offline and in the history
        boolean keep = status != 1 && status != 6 && status != 9 && status != 10;
        if (keep && !call.group || status == 3 || status == 7) {
            // how a single call ended is a record row in both chats; when the server ended it
            // (no answer, connection lost), the one it happened to is told as well
            recipients.add(operator);
        }
        nc.setToken(Store.newId());
        Store.Message sent = server.im().systemChat(operator, to, call.group ? 1 : 0,
                IMChatMessage.MessageType.NetCallMessage_VALUE, new byte[0], nc.build().toByteArray(), recipients, keep);
        if (!keep) {
            server.store.messages.remove(sent.sMsgId);
        }
    }

    /** BizSingleCallApi.Response. */
    private static Map<String, Object> info(Store store, CallState call, String viewer) {
        List<Object> users = new ArrayList<>();
        Set<String> everyone = new LinkedHashSet<>(call.joined);
        everyone.addAll(call.invited);
        for (String uid : everyone) {
            Store.Account a = store.account(uid);
            if (a != null && !uid.equals(viewer)) {
                Map<String, Object> u = new LinkedHashMap<>();
                u.put("userUid", uid);
                u.put("nickname", a.nickname);
                u.put("avatar", a.avatar);
                users.add(u);
            }
        }
        Map<String, Object> out = new LinkedHashMap<>();
        out.put("callId", call.callId);
        out.put("timeOut", RING_SECONDS);
        out.put("token", AccountApi.hash(call.roomId + ":" + viewer));
        out.put("roomId", call.roomId);
        out.put("receiveUserInfo", users);
        return out;
    }
}
