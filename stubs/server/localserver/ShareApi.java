/*
 * Local server (stand-in for the app's backend): sharing — QR codes for a user or a group and
 * their resolution, the forward pre-check, friend recommendation (a card message).
 */
package localserver;

import com.google.gson.JsonObject;
import com.owen.im.proto.message.CardMessage;
import com.owen.im.proto.message.IMChatMessage;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ShareApi {

    static final String QR_PREFIX = "lsqr:";
    private static final long GROUP_QR_TTL = 7L * 24 * 3600 * 1000;

    private final LocalServer server;

    ShareApi(LocalServer server) {
        this.server = server;
    }

    void register(Router r) {
        r.add("/biz/scan/createScanContent/v2", this::create);
        r.add("/biz/scan/group/readScanContent", this::resolve);
        r.add("/biz/message/messageForwardPrecheck", this::forwardCheck);
        r.add("/biz/friend/recommentFriend", this::recommend);
    }

    /** type 1 personal, 2 group (content {"groupId":…}). */
    private Object create(Call c) throws ApiException {
        String me = c.uid();
        Store.Scan scan = new Store.Scan();
        scan.content = QR_PREFIX + Store.newId();
        scan.uid = me;
        scan.type = c.integer("type", 1) == 2 ? 2 : 1;
        if (scan.type == 2) {
            String content = c.str("content");
            JsonObject json = com.google.gson.JsonParser.parseString(content.isEmpty() ? "{}" : content).getAsJsonObject();
            scan.groupId = json.has("groupId") ? json.get("groupId").getAsString() : "";
            Store.Group g = c.store.group(scan.groupId);
            if (g == null || Store.activeMember(g, me) == null) {
                throw new ApiException(41002, "not in group");
            }
            if (g.isShowQrCode == 0 && g.members.get(me).role == GroupApi.MEMBER) {
                throw new ApiException(41055, "group QR code is off");
            }
            scan.expireAt = System.currentTimeMillis() + GROUP_QR_TTL;
        }
        c.store.scans.put(scan.content, scan);
        Map<String, Object> out = new LinkedHashMap<>();
        out.put("content", scan.content);
        out.put("expireTime", scan.expireAt);
        return out;
    }

    /** Result{code 1 friend / 2 group / 100 text / 101 web, data: JSON text}. */
    private Object resolve(Call c) throws ApiException {
        String me = c.uid();
        String content = c.required("content");
        Map<String, Object> out = new LinkedHashMap<>();
        Store.Scan scan = c.store.scans.get(content);
        if (scan == null) {
            boolean web = content.startsWith("http://") || content.startsWith("https://");
            if (content.startsWith(QR_PREFIX)) {
                throw new ApiException(50005, "QR code expired");
            }
            out.put("code", web ? 101 : 100);
            out.put("data", content);
            return out;
        }
        if (scan.expireAt != 0 && scan.expireAt < System.currentTimeMillis()) {
            throw new ApiException(50005, "QR code expired");
        }
        if (scan.type == 1) {
            Store.Account a = c.store.account(scan.uid);
            if (a == null || a.closed) {
                throw new ApiException(50005, "QR code expired");
            }
            Map<String, Object> user = UserApi.profile(c.store, a, me);
            user.put("uid", a.uid);
            out.put("code", 1);
            out.put("data", Router.GSON.toJson(Map.of("userInfo", user)));
            return out;
        }
        Store.Group g = c.store.group(scan.groupId);
        if (g == null || g.groupStatus == 2 || Store.activeMember(g, scan.uid) == null) {
            throw new ApiException(50005, "QR code expired");
        }
        if (g.isShowQrCode == 0) {
            throw new ApiException(41055, "group QR code is off");
        }
        Map<String, Object> info = new LinkedHashMap<>();
        info.put("gid", g.groupId);
        info.put("gName", g.groupName);
        info.put("avatar", g.groupAvatar);
        info.put("groupStatus", g.groupStatus);
        info.put("groupMemberCount", g.members.values().stream().filter(m -> m.isDel == 0).count());
        info.put("isNeedVerify", g.isNeedVerify);
        List<Object> members = new ArrayList<>();
        for (Store.Member m : g.members.values()) {
            Store.Account a = c.store.account(m.uid);
            if (m.isDel == 0 && a != null && members.size() < 9) {
                members.add(Map.of("userUid", a.uid, "nickName", a.nickname, "userAvatarFileName", a.avatar));
            }
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("groupInfo", info);
        data.put("isOnGroup", Store.activeMember(g, me) != null);
        data.put("groupMemberList", members);
        data.put("shareUserUid", scan.uid);
        data.put("showGroupCountOfAdm", 1);
        out.put("code", 2);
        out.put("data", Router.GSON.toJson(data));
        return out;
    }

    /** The dialogs a forward cannot go to, each with the reason (MessageForwardPreCheckApi.Response). */
    private Object forwardCheck(Call c) throws ApiException {
        String me = c.uid();
        List<Object> refused = new ArrayList<>();
        for (JsonObject dialog : c.objects("dialogs")) {
            String id = dialog.has("dialogId") ? dialog.get("dialogId").getAsString() : "";
            boolean group = dialog.has("dialogType") && dialog.get("dialogType").getAsInt() == 1;
            String reason = group ? groupRefusal(c.store, id, me) : userRefusal(c.store, id, me);
            if (reason != null) {
                Map<String, Object> error = new LinkedHashMap<>();
                error.put("code", 42003);
                error.put("codeMsg", reason);
                error.put("message", reason);
                Map<String, Object> item = new LinkedHashMap<>();
                item.put("dialogInfo", dialog);
                item.put("exceptionInfo", error);
                refused.add(item);
            }
        }
        return refused;
    }

    static String groupRefusal(Store store, String groupId, String me) {
        Store.Group g = store.group(groupId);
        Store.Member m = Store.activeMember(g, me);
        if (g == null || g.groupStatus == 2 || m == null) {
            return "not in group";
        }
        if (m.role == GroupApi.MEMBER && (g.isGroupForbid == 1 || GroupApi.muted(m))) {
            return "muted";
        }
        return null;
    }

    static String userRefusal(Store store, String uid, String me) {
        Store.Account a = store.account(uid);
        if (a == null || a.closed) {
            return "no such user";
        }
        Store.Friend theirs = store.friend(uid, me);
        return theirs != null && theirs.black == 1 ? "blocked" : null;
    }

    /** Sends the card of friendUserId to each receiver as a card message from me. */
    private Object recommend(Call c) throws ApiException {
        String me = c.uid();
        Store.Account card = c.store.account(c.required("friendUserId"));
        if (card == null || card.closed) {
            throw new ApiException(44003, "no such user");
        }
        byte[] content = CardMessage.newBuilder().setUserId(card.uid).setHeadPicUrl(card.avatar)
                .setNickName(card.nickname).build().toByteArray();
        List<Object> results = new ArrayList<>();
        for (JsonObject receiver : c.objects("receiveUsers")) {
            String id = receiver.has("friendIdOrGroupId") ? receiver.get("friendIdOrGroupId").getAsString() : "";
            boolean group = receiver.has("chatType") && "GROUP_CHAT".equals(receiver.get("chatType").getAsString());
            String reason = group ? groupRefusal(c.store, id, me) : userRefusal(c.store, id, me);
            Map<String, Object> item = new LinkedHashMap<>();
            item.put("chatType", group ? "GROUP_CHAT" : "SINGLE_CHAT");
            item.put("userIdOrGroupId", id);
            item.put("status", reason == null);
            if (reason == null) {
                List<String> recipients = new ArrayList<>();
                if (group) {
                    for (Store.Member m : c.store.group(id).members.values()) {
                        if (m.isDel == 0 && !m.uid.equals(me)) {
                            recipients.add(m.uid);
                        }
                    }
                } else {
                    recipients.add(id);
                }
                Store.Message sent = server.im().systemChat(me, id, group ? 1 : 0,
                        IMChatMessage.MessageType.CardMessage_VALUE, content, null, recipients, true);
                item.put("smsgId", sent.sMsgId);
                item.put("msgId", sent.msgId);
            }
            results.add(item);
        }
        Store.Account self = c.me();
        Map<String, Object> out = new LinkedHashMap<>();
        out.put("sendUserInfo", Map.of("userId", me, "nickName", self.nickname, "userName", self.userName));
        out.put("userCardInfo", Map.of("userId", card.uid, "nickName", card.nickname, "userName", card.userName,
                "headPicUrl", card.avatar));
        out.put("receiveUserMsgInfos", results);
        return out;
    }
}
