/*
 * Local server (stand-in for the app's backend): stored messages and conversations — history
 * pages, conversation list and its settings, read-all, deletion (for me or for everyone), pinned
 * messages, scheduled deletion of a chat's messages.
 */
package localserver;

import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.Message;
import com.google.protobuf.util.JsonFormat;
import com.owen.im.proto.message.BackDelMessage;
import com.owen.im.proto.message.CardMessage;
import com.owen.im.proto.message.FileMessage;
import com.owen.im.proto.message.ForwardMessage;
import com.owen.im.proto.message.GEOMessage;
import com.owen.im.proto.message.GameStickersMessage;
import com.owen.im.proto.message.GroupEventMessage;
import com.owen.im.proto.message.GroupNotice;
import com.owen.im.proto.message.ImageMessage;
import com.owen.im.proto.message.NetCallMessage;
import com.owen.im.proto.message.StickersMessage;
import com.owen.im.proto.message.VideoMessage;
import com.owen.im.proto.message.VoiceMessage;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class MessageApi {

    private final LocalServer server;

    MessageApi(LocalServer server) {
        this.server = server;
    }

    void register(Router r) {
        r.add("/biz/message/findGroupMessage", c -> {
            String me = c.uid();
            Store.Group g = GroupApi.memberGroup(c, me);
            Store.Member m = g.members.get(me);
            long from = g.isShowHistory == 1 ? 0 : m.joinTime;
            long cleared = canMsgTime(c.store, true, me, g.groupId);
            return history(c, me, msg -> msg.chatType == 1 && msg.to.equals(g.groupId) && msg.sendTime >= from
                    && msg.sendTime > cleared);
        });
        r.add("/biz/message/findSingleMessage", c -> {
            String me = c.uid();
            String peer = c.required("fromUid");
            long cleared = canMsgTime(c.store, false, me, peer);
            return history(c, me, msg -> msg.chatType == 0 && msg.sendTime > cleared
                    && ((msg.fromUid.equals(me) && msg.to.equals(peer)) || (msg.fromUid.equals(peer) && msg.to.equals(me))));
        });
        r.add("/biz/dialogs/list", c -> {
            String me = c.uid();
            long since = c.since("lastSyncTime");
            List<Store.Conversation> mine = new ArrayList<>();
            for (Store.Conversation conv : c.store.conversations) {
                if (conv.ownerUid.equals(me) && conv.updateTime > since && (conv.delFlag == 0 || since > 0)) {
                    mine.add(conv);
                }
            }
            mine.sort(Comparator.comparingLong((Store.Conversation x) -> x.dialogTime).reversed());
            List<Object> rows = new ArrayList<>();
            for (Store.Conversation conv : mine) {
                rows.add(conversation(c.store, conv));
            }
            return c.paged(rows);
        });
        r.add("/biz/dialogs/readAllMessage", c -> {
            String me = c.uid();
            for (Store.Conversation conv : c.store.conversations) {
                if (conv.ownerUid.equals(me) && conv.unReadCount > 0) {
                    markRead(c.store, conv);
                }
            }
            server.im().sync(me, 11, "", "", true);
            return "ok";
        });
        r.add("/biz/dialogs/delete", c -> {
            // one's own conversation goes also after leaving the group, or its dissolution
            Store.Conversation conv = c.store.conversation(c.uid(), c.required("peerUid"), 0, false);
            if (conv == null) {
                return Boolean.TRUE;
            }
            conv.delFlag = 1;
            conv.unReadCount = 0;
            conv.updateTime = System.currentTimeMillis();
            return Boolean.TRUE;
        });
        r.add("/biz/dialogs/setDnd", c -> {
            Store.Conversation conv = dialog(c);
            conv.dnd = c.integer("value", 0) == 1 ? 1 : 0;
            conv.updateTime = System.currentTimeMillis();
            server.im().sync(conv.ownerUid, 16, conv.peerUid, "", conv.dnd == 1);
            return Boolean.TRUE;
        });
        r.add("/biz/dialogs/setTop", c -> {
            Store.Conversation conv = dialog(c);
            conv.pinnedTime = c.integer("value", 0) == 1 ? System.currentTimeMillis() : 0;
            conv.updateTime = System.currentTimeMillis();
            server.im().sync(conv.ownerUid, conv.pinnedTime > 0 ? 8 : 9, conv.peerUid, "", conv.pinnedTime > 0);
            return Boolean.TRUE;
        });
        r.add("/biz/dialogs/setReadTag", c -> {
            Store.Conversation conv = dialog(c);
            if (c.integer("value", 0) == 1) {
                conv.readTag = 1;
                conv.updateTime = System.currentTimeMillis();
                server.im().sync(conv.ownerUid, 12, conv.peerUid, "", true);
                return Boolean.TRUE;
            }
            markRead(c.store, conv);
            List<Store.Message> read = new ArrayList<>();
            for (Store.Message m : c.store.messages.values()) {
                if (conv.dialogType == 0 && m.chatType == 0 && m.fromUid.equals(conv.peerUid)
                        && m.to.equals(conv.ownerUid) && !m.readBy.contains(conv.ownerUid)) {
                    m.readBy.add(conv.ownerUid);
                    read.add(m);
                }
            }
            server.im().messagesRead(conv.ownerUid, read);
            server.im().sync(conv.ownerUid, 10, conv.peerUid, "", false);
            return Boolean.TRUE;
        });
        r.add("/biz/dialogs/updateDraft", c -> {
            Store.Conversation conv = dialog(c);
            conv.draft = c.str("value");
            conv.updateTime = System.currentTimeMillis();
            return Boolean.TRUE;
        });
        r.add("/biz/message/delHistoryMessage", this::delete);
        // pins
        r.add("/biz/group/setMsgTop", c -> {
            String me = c.uid();
            Store.Group g = GroupApi.memberGroup(c, me);
            int status = c.integer("msgStatus", 2);
            if ((status == 1 || status == 3) && g.members.get(me).role == GroupApi.MEMBER) {
                throw new ApiException(41003, "only the owner or an admin may do this");
            }
            pin(find(c, c.required("smsgId")), me, status);
            if (status == 1 || status == 3) {
                server.im().groupEvent(g, me, GroupEventMessage.newBuilder().setPinsChanged(true).setHidden(true),
                        GroupApi.members(g));
            }
            return Boolean.TRUE;
        });
        r.add("/biz/dialogs/setMsgTop", c -> {
            String me = c.uid();
            Store.Message m = find(c, c.required("smsgId"));
            int status = c.integer("msgStatus", 2);
            pin(m, me, status);
            if (status == 1 || status == 3) {
                server.im().singleMsgTop(m.fromUid.equals(me) ? m.to : m.fromUid, me);
            }
            return Boolean.TRUE;
        });
        r.add("/biz/message/queryGroupMsgStatus", c -> pinState(c, find(c, c.required("smsgId"))));
        r.add("/biz/dialogs/queryUserMsgStatus", c -> pinState(c, find(c, c.required("smsgId"))));
        r.add("/biz/message/queryGroupTopMsgList", c -> {
            String me = c.uid();
            Store.Group g = GroupApi.memberGroup(c, me);
            return pinned(c.store, me, msg -> msg.chatType == 1 && msg.to.equals(g.groupId));
        });
        r.add("/biz/message/queryGroupTopMsgs", c -> {
            String me = c.uid();
            Store.Group g = GroupApi.memberGroup(c, me);
            return pinned(c.store, me, msg -> msg.chatType == 1 && msg.to.equals(g.groupId));
        });
        r.add("/biz/dialogs/queryUserTopMsgs", c -> {
            String me = c.uid();
            String peer = c.required("friendUid");
            return pinned(c.store, me, msg -> msg.chatType == 0
                    && ((msg.fromUid.equals(me) && msg.to.equals(peer)) || (msg.fromUid.equals(peer) && msg.to.equals(me))));
        });
        // scheduled deletion (ScheduleGetInfoApi, ScheduleSetInfoApi): freq days, 0 = off
        r.add("/biz/schedule/query", c -> Map.of("freq", c.store.schedules.getOrDefault(scheduleKey(c, false), 0)));
        r.add("/biz/schedule/setDeletion", c -> {
            String key = scheduleKey(c, true);
            int freq = c.integer("freq", 0);
            if (freq < 0) {
                throw new ApiException(40001, "freq is a number of days");
            }
            if (freq == 0) {
                c.store.schedules.remove(key);
            } else {
                c.store.schedules.put(key, freq);
            }
            return Boolean.TRUE;
        });
    }

    /** The schedule of the caller's dialog with peerUid (dialogType 2 = group, set by its owner or admins). */
    private static String scheduleKey(Call c, boolean change) throws ApiException {
        String me = c.uid();
        String peer = c.required("peerUid");
        boolean group = c.integer("dialogType", 1) == 2;
        if (group) {
            Store.Group g = GroupApi.memberGroup(c.store, peer, me);
            if (change && g.members.get(me).role == GroupApi.MEMBER) {
                throw new ApiException(41003, "only the owner or an admin may do this");
            }
        } else if (c.store.account(peer) == null) {
            throw new ApiException(44003, "no such user");
        }
        return scheduleKey(group, me, peer);
    }

    /** A group's id, or the two user ids joined with ":": one schedule for both sides of a chat. */
    static String scheduleKey(boolean group, String me, String peer) {
        return group ? peer : me.compareTo(peer) < 0 ? me + ":" + peer : peer + ":" + me;
    }

    /**
     * The time up to which the dialog's messages are cleared (0: no schedule). The clearing runs
     * daily: at each day's start what is older than freq days goes.
     */
    static long canMsgTime(Store store, boolean group, String me, String peer) {
        Integer freq = store.schedules.get(scheduleKey(group, me, peer));
        long day = 86_400_000L;
        return freq == null || freq <= 0 ? 0 : (System.currentTimeMillis() / day - freq) * day;
    }

    /** DialogOperateApi: the caller's conversation with peerUid (dialogType 1 = group). */
    private static Store.Conversation dialog(Call c) throws ApiException {
        String me = c.uid();
        String peer = c.required("peerUid");
        int type = c.integer("dialogType", 0) == 1 ? 1 : 0;
        if (type == 1) {
            GroupApi.memberGroup(c.store, peer, me);
        } else if (c.store.account(peer) == null) {
            throw new ApiException(44003, "no such user");
        }
        return c.store.conversation(me, peer, type, true);
    }

    interface Filter {
        boolean test(Store.Message m);
    }

    static boolean visible(Store.Message m, String uid) {
        return !m.deletedFor.contains("*") && !m.deletedFor.contains(uid);
    }

    /** Pages of 50 (pageSize), newest first; sMsgId = only messages older than that one. */
    private Object history(Call c, String me, Filter filter) throws ApiException {
        long before = Long.MAX_VALUE;
        String anchor = c.has("sMsgId") ? c.str("sMsgId") : c.str("smsgId");
        if (!anchor.isEmpty() && c.store.messages.containsKey(anchor)) {
            before = c.store.messages.get(anchor).sendTime;
        }
        List<Store.Message> found = new ArrayList<>();
        for (Store.Message m : c.store.messages.values()) {
            if (filter.test(m) && visible(m, me) && m.sendTime < before) {
                found.add(m);
            }
        }
        found.sort(Comparator.comparingLong((Store.Message m) -> m.sendTime).reversed());
        List<Object> rows = new ArrayList<>();
        for (Store.Message m : found) {
            rows.add(row(m, me));
        }
        return c.paged(rows);
    }

    /** FindMessageBean.RowsBean: one stored message; body = the text kinds as they are, the
     *  schema's kinds in protobuf JSON form (what the app's HistoryMessageUtil reads back). */
    static Map<String, Object> row(Store.Message m, String viewer) {
        Map<String, Object> out = new LinkedHashMap<>();
        out.put("smsgId", m.sMsgId);
        out.put("cmsgId", m.msgId);
        out.put("fromUid", m.fromUid);
        out.put("toUid", m.to);
        out.put("ctype", m.chatType);
        out.put("mtype", m.mType);
        out.put("sendTime", m.sendTime);
        out.put("nick", m.nick);
        out.put("icon", m.icon);
        out.put("body", body(m));
        out.put("msgStatus", m.readBy.isEmpty() ? 0 : 1);
        out.put("topType", m.topType == 1 ? 1 : m.pinnedFor.contains(viewer) ? 2 : 0);
        return out;
    }

    static String body(Store.Message m) {
        try {
            Message.Builder builder;
            byte[] bytes = m.content;
            switch (m.mType) {
                case 1: builder = ImageMessage.newBuilder(); break;
                case 2: builder = VideoMessage.newBuilder(); break;
                case 3: builder = GEOMessage.newBuilder(); break;
                case 4: builder = VoiceMessage.newBuilder(); break;
                case 5: builder = FileMessage.newBuilder(); break;
                case 6: builder = CardMessage.newBuilder(); break;
                case 8:
                case 9: builder = BackDelMessage.newBuilder(); bytes = m.extra; break;
                case 12: builder = StickersMessage.newBuilder(); break;
                case 16: builder = GroupNotice.newBuilder(); break;
                case 18: builder = ForwardMessage.newBuilder(); break;
                case 20: builder = NetCallMessage.newBuilder(); bytes = m.extra; break;
                case 21: builder = GameStickersMessage.newBuilder(); break;
                case 100: builder = GroupEventMessage.newBuilder(); break;
                default: return new String(m.content, StandardCharsets.UTF_8);
            }
            if (bytes == null) {
                return "";
            }
            return JsonFormat.printer().omittingInsignificantWhitespace().print(builder.mergeFrom(bytes));
        } catch (InvalidProtocolBufferException e) {
            return new String(m.content, StandardCharsets.UTF_8);
        }
    }

    /** ConversationEntity fields. */
    static Map<String, Object> conversation(Store store, Store.Conversation conv) {
        Map<String, Object> out = new LinkedHashMap<>();
        out.put("peerUid", conv.peerUid);
        out.put("dialogType", conv.dialogType);
        out.put("dialogTime", conv.dialogTime);
        out.put("unReadCount", conv.unReadCount);
        out.put("pinnedTime", conv.pinnedTime);
        out.put("dnd", conv.dnd == 1);
        out.put("delFlag", conv.delFlag);
        out.put("readTag", conv.readTag);
        out.put("lastMsgId", conv.lastMsgId);
        out.put("draft", conv.draft);
        Store.Friend f = conv.dialogType == 0 ? store.friend(conv.ownerUid, conv.peerUid) : null;
        out.put("remark", f == null || f.status != 1 ? "" : f.remarks);
        out.put("remarkExt", f == null || f.status != 1 ? "" : f.descRemark);
        Store.Message last = store.messages.get(conv.lastMsgId);
        if (last != null && visible(last, conv.ownerUid)) {
            out.put("messageDialogHistory", row(last, conv.ownerUid));
        }
        return out;
    }

    static void markRead(Store store, Store.Conversation conv) {
        conv.unReadCount = 0;
        conv.readTag = 0;
        conv.updateTime = System.currentTimeMillis();
    }

    private static Store.Message find(Call c, String sMsgId) throws ApiException {
        Store.Message m = c.store.messages.get(sMsgId);
        if (m == null || !visible(m, c.uid())) {
            throw new ApiException(42001, "no such message");
        }
        return m;
    }

    /** msgStatus 1 pin for all, 2 pin for me, 3 cancel for all, 4 cancel for me. */
    private static void pin(Store.Message m, String me, int status) {
        switch (status) {
            case 1:
                m.topType = 1;
                break;
            case 3:
                m.topType = 0;
                break;
            case 4:
                m.pinnedFor.remove(me);
                break;
            default:
                if (!m.pinnedFor.contains(me)) {
                    m.pinnedFor.add(me);
                }
        }
    }

    private static Object pinState(Call c, Store.Message m) throws ApiException {
        String me = c.uid();
        Map<String, Object> out = new LinkedHashMap<>();
        // 0 not pinned, 1 for all, 2 for me, 3 both (SingleMsgTopCheckApi's TYPE_ values)
        out.put("type", (m.topType == 1 ? 1 : 0) + (m.pinnedFor.contains(me) ? 2 : 0));
        return out;
    }

    private static List<Object> pinned(Store store, String me, Filter filter) {
        List<Object> out = new ArrayList<>();
        for (Store.Message m : store.messages.values()) {
            if (filter.test(m) && visible(m, me) && (m.topType == 1 || m.pinnedFor.contains(me))) {
                out.add(row(m, me));
            }
        }
        return out;
    }

    private Object delete(Call c) throws ApiException {
        String me = c.uid();
        boolean forAll = c.integer("operationStatus", 1) == 2;
        String receiveId = c.str("receiveId");
        List<String> deleted = new ArrayList<>();
        for (String id : c.list("sMsgIdList")) {
            Store.Message m = c.store.messages.get(id);
            if (m == null || !visible(m, me)) {
                continue;
            }
            boolean mine = m.fromUid.equals(me) || m.to.equals(me);
            Store.Group g = m.chatType == 1 ? c.store.group(m.to) : null;
            if (g != null) {
                mine = Store.activeMember(g, me) != null;
            }
            if (!mine) {
                continue;
            }
            if (forAll) {
                m.deletedFor.add("*");
                server.im().bilateralDelete(m, me, receiveId);
            } else {
                m.deletedFor.add(me);
            }
            deleted.add(id);
        }
        Map<String, Object> out = new LinkedHashMap<>();
        out.put("delMsgIdList", deleted);
        return out;
    }

    static void deleteMemberMessages(Store store, String groupId, String uid) {
        for (Store.Message m : store.messages.values()) {
            if (m.chatType == 1 && m.to.equals(groupId) && m.fromUid.equals(uid)) {
                m.deletedFor.add("*");
            }
        }
    }
}
