/*
 * Local server (stand-in for the app's backend): stored messages and conversations — history
 * pages, conversation list and its settings, read-all, deletion (for me or for everyone), pinned
 * messages.
 */
package localserver;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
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
            return history(c, me, msg -> msg.chatType == 1 && msg.to.equals(g.groupId) && msg.sendTime >= from);
        });
        r.add("/biz/message/findSingleMessage", c -> {
            String me = c.uid();
            String peer = c.required("fromUid");
            return history(c, me, msg -> msg.chatType == 0
                    && ((msg.fromUid.equals(me) && msg.to.equals(peer)) || (msg.fromUid.equals(peer) && msg.to.equals(me))));
        });
        r.add("/biz/dialogs/dialogList", c -> {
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
        r.add("/biz/dialogs/readAll", c -> {
            String me = c.uid();
            for (Store.Conversation conv : c.store.conversations) {
                if (conv.ownerUid.equals(me) && conv.unReadCount > 0) {
                    markRead(c.store, conv);
                }
            }
            server.im().sync(me, 11, "", "", true);
            return "ok";
        });
        r.add("/biz/dialogs/readDialog", c -> {
            String me = c.uid();
            String peer = c.required("peerUid");
            Store.Conversation conv = c.store.conversation(me, peer, 0, false);
            if (conv != null) {
                markRead(c.store, conv);
            }
            List<Store.Message> read = new ArrayList<>();
            for (Store.Message m : c.store.messages.values()) {
                if (m.chatType == 0 && m.fromUid.equals(peer) && m.to.equals(me) && !m.readBy.contains(me)) {
                    m.readBy.add(me);
                    read.add(m);
                }
            }
            server.im().messagesRead(me, read);
            server.im().sync(me, 10, c.str("peerUid"), "", true);
            return Boolean.TRUE;
        });
        r.add("/biz/dialogs/setDialog", c -> {
            String me = c.uid();
            String peer = c.required("peerUid");
            Store.Conversation conv = c.store.conversation(me, peer, c.store.group(peer) != null ? 1 : 0, true);
            if (c.has("dnd")) {
                conv.dnd = c.integer("dnd", 0);
                server.im().sync(me, 16, peer, "", conv.dnd == 1);
            }
            if (c.has("top")) {
                conv.pinnedTime = c.integer("top", 0) == 1 ? System.currentTimeMillis() : 0;
                server.im().sync(me, conv.pinnedTime > 0 ? 8 : 9, peer, "", conv.pinnedTime > 0);
            }
            if (c.has("readTag")) {
                conv.readTag = c.integer("readTag", 0);
                server.im().sync(me, conv.readTag == 1 ? 12 : 10, peer, "", conv.readTag == 1);
            }
            if (c.has("draft")) {
                conv.draft = c.str("draft");
            }
            if (c.has("delFlag")) {
                conv.delFlag = c.integer("delFlag", 0);
            }
            conv.updateTime = System.currentTimeMillis();
            return conversation(c.store, conv);
        });
        r.add("/biz/dialogs/unreadCount", c -> {
            String me = c.uid();
            int total = 0;
            for (Store.Conversation conv : c.store.conversations) {
                if (conv.ownerUid.equals(me) && conv.delFlag == 0 && conv.dnd == 0) {
                    total += conv.unReadCount;
                }
            }
            return total;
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
            return Boolean.TRUE;
        });
        r.add("/biz/dialogs/setMsgTop", c -> {
            String me = c.uid();
            pin(find(c, c.required("smsgId")), me, c.integer("msgStatus", 2));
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

    /** FindMessageBean.RowsBean: one stored message. */
    static Map<String, Object> row(Store.Message m, String viewer) {
        Map<String, Object> out = new LinkedHashMap<>();
        out.put("smsgId", m.sMsgId);
        out.put("sMsgId", m.sMsgId);
        out.put("msgId", m.msgId);
        out.put("fromUid", m.fromUid);
        out.put("toUid", m.to);
        out.put("to", m.to);
        out.put("ctype", m.chatType);
        out.put("mtype", m.mType);
        out.put("sendTime", m.sendTime);
        out.put("nick", m.nick);
        out.put("icon", m.icon);
        out.put("content", Base64.getEncoder().encodeToString(m.content));
        out.put("body", new String(m.content, StandardCharsets.UTF_8));
        out.put("isRead", m.readBy.isEmpty() ? 0 : 1);
        out.put("topType", m.topType == 1 ? 1 : m.pinnedFor.contains(viewer) ? 2 : 0);
        return out;
    }

    /** ConversationEntity fields. */
    static Map<String, Object> conversation(Store store, Store.Conversation conv) {
        Map<String, Object> out = new LinkedHashMap<>();
        out.put("peerUid", conv.peerUid);
        out.put("dialogType", conv.dialogType);
        out.put("dialogTime", conv.dialogTime);
        out.put("unReadCount", conv.unReadCount);
        out.put("pinnedTime", conv.pinnedTime);
        out.put("dnd", conv.dnd);
        out.put("delFlag", conv.delFlag);
        out.put("readTag", conv.readTag);
        out.put("lastMsgId", conv.lastMsgId);
        out.put("draft", conv.draft);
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
        out.put("type", m.topType == 1 ? 1 : m.pinnedFor.contains(me) ? 2 : 3);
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
