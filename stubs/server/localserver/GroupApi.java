/*
 * Local server (stand-in for the app's backend): groups — create, list, info, members and their
 * sync, invite, join requests and their verification, kick, quit, dissolve, names and avatar,
 * admins, owner transfer, switches, mutes, notices, robots; each change goes to the members as a
 * group event.
 */
package localserver;

import com.google.gson.JsonObject;
import com.owen.im.proto.message.GroupEventMessage;
import com.owen.im.proto.message.GroupEventUser;
import com.owen.im.proto.message.IMChatMessage;

import java.nio.charset.StandardCharsets;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class GroupApi {

    static final int MEMBER = 0;
    static final int ADMIN = 1;
    static final int OWNER = 2;
    private static final int MAX_MEMBERS = 500;

    private final LocalServer server;

    GroupApi(LocalServer server) {
        this.server = server;
    }

    interface Setter {
        void set(Store.Group g, int value);
    }

    void register(Router r) {
        r.add("/biz/group/createGroup", this::create);
        r.add("/biz/group/list", this::list);
        r.add("/biz/group/getGroupInfo", this::info);
        r.add("/biz/groupMember/syncMembers", this::syncMembers);
        r.add("/biz/groupMember/getMemberByGidUid", c -> {
            String me = c.uid();
            Store.Group g = memberGroup(c, me);
            String uid = c.has("memberUid") ? c.str("memberUid") : c.has("userUid") ? c.str("userUid") : me;
            Store.Member m = Store.activeMember(g, uid);
            if (m == null) {
                throw new ApiException(41002, "not in group");
            }
            return member(c.store, me, g, m);
        });
        r.add("/biz/groupMember/activePointsList", c -> {
            String me = c.uid();
            Store.Group g = memberGroup(c, me);
            long since = c.since("lastSyncTime");
            List<Object> rows = new ArrayList<>();
            for (Store.Member m : g.members.values()) {
                if (m.isDel == 0 && m.latestUpdateTime > since) {
                    rows.add(Map.of("memberUid", m.uid, "activityScore", m.activityScore, "dailyScore", m.dailyScore));
                }
            }
            return c.paged(rows);
        });
        r.add("/biz/groupMember/listGroupManager", c -> {
            String me = c.uid();
            Store.Group g = memberGroup(c, me);
            List<Object> out = new ArrayList<>();
            for (Store.Member m : g.members.values()) {
                if (m.isDel == 0 && m.role == ADMIN) {
                    out.add(member(c.store, me, g, m));
                }
            }
            return out;
        });
        r.add("/biz/group/groupMemberInviteJoin", this::invite);
        r.add("/biz/group/groupMemberApplyJoin", this::applyJoin);
        r.add("/biz/group/groupMemberReqGroupId", c -> {
            String me = c.uid();
            Store.Group g = adminGroup(c, me);
            return c.paged(joinRequests(c, g.groupId, null));
        });
        r.add("/biz/group/groupMemberReqUserId", c -> {
            String me = c.uid();
            List<Object> all = new ArrayList<>();
            for (Store.Group g : c.store.groups.values()) {
                Store.Member m = Store.activeMember(g, me);
                // an empty groupId asks for every group; beStatus "1" for the waiting requests alone
                if (m != null && m.role != MEMBER && (c.str("groupId").isEmpty() || c.str("groupId").equals(g.groupId))) {
                    all.addAll(joinRequests(c, g.groupId, c.str("beStatus").isEmpty() ? null : c.integer("beStatus", 1)));
                }
            }
            return c.paged(all);
        });
        r.add("/biz/group/groupMemberReqVerifyBatch", this::verifyJoin);
        r.add("/biz/group/kickGroupMember", this::kick);
        r.add("/biz/group/quitGroup", c -> {
            String me = c.uid();
            Store.Group g = memberGroup(c, me);
            Store.Member m = g.members.get(me);
            if (m.role == OWNER) {
                throw new ApiException(41010, "the owner must transfer the group first");
            }
            server.im().groupEvent(g, me, line(c.store, 203, 2031, 0, List.of()), members(g));
            leave(g, m);
            return Boolean.TRUE;
        });
        r.add("/biz/group/dissolutionGroup", c -> {
            String me = c.uid();
            Store.Group g = ownerGroup(c, me);
            server.im().groupEvent(g, me, line(c.store, 205, 0, 0, List.of()), members(g));
            g.groupStatus = 2;
            touch(g);
            for (Store.Member m : g.members.values()) {
                m.latestUpdateTime = g.updateTime;
            }
            return Boolean.TRUE;
        });
        r.add("/biz/group/groupName", c -> {
            Store.Group g = adminGroup(c, c.uid());
            g.groupName = c.required("groupName");
            touch(g);
            server.im().groupEvent(g, c.uid(), line(c.store, 210, 0, 0, List.of()).setExtra(g.groupName), members(g));
            return Boolean.TRUE;
        });
        r.add("/biz/group/updateGroupAvatar", c -> {
            Store.Group g = adminGroup(c, c.uid());
            g.groupAvatar = c.required("avatar");
            touch(g);
            server.im().groupEvent(g, c.uid(), line(c.store, 231, 0, 0, List.of()).setExtra(g.groupAvatar), members(g));
            return Boolean.TRUE;
        });
        r.add("/biz/group/groupNickName", c -> {
            String me = c.uid();
            Store.Group g = memberGroup(c, me);
            Store.Member m = g.members.get(me);
            m.nicknameInGroup = c.has("groupNickname") ? c.str("groupNickname") : c.str("nicknameInGroup");
            m.latestUpdateTime = System.currentTimeMillis();
            return Boolean.TRUE;
        });
        r.add("/biz/group/groupAdminMember", c -> {
            Store.Group g = ownerGroup(c, c.uid());
            int role = c.integer("operationType", 1) == 1 ? ADMIN : MEMBER;
            List<String> changed = new ArrayList<>();
            for (String uid : c.list("groupMemberUidList")) {
                Store.Member m = Store.activeMember(g, uid);
                if (m != null && m.role != OWNER) {
                    m.role = role;
                    m.latestUpdateTime = System.currentTimeMillis();
                    changed.add(uid);
                }
            }
            touch(g);
            if (!changed.isEmpty()) {
                server.im().groupEvent(g, c.uid(), line(c.store, role == ADMIN ? 211 : 2111, 0, 0, changed), members(g));
            }
            return Boolean.TRUE;
        });
        r.add("/biz/group/groupTransferOwner", c -> {
            String me = c.uid();
            Store.Group g = ownerGroup(c, me);
            Store.Member next = Store.activeMember(g, c.required("ownerUid"));
            if (next == null) {
                throw new ApiException(41002, "not in group");
            }
            Store.Member old = g.members.get(me);
            old.role = MEMBER;
            next.role = OWNER;
            g.ownerUid = next.uid;
            old.latestUpdateTime = next.latestUpdateTime = System.currentTimeMillis();
            touch(g);
            server.im().ownerTransferred(g, me, next.uid);
            return Boolean.TRUE;
        });
        switchPath(r, "/biz/group/updateGroupNetCallStatus", (g, v) -> g.isNetCall = v, 234, 2341, true);
        switchPath(r, "/biz/group/groupPrivateChatStatus", (g, v) -> g.isPrivateChat = v, 212, 2121, true);
        switchPath(r, "/biz/group/isShowHistory", (g, v) -> g.isShowHistory = v, 220, 2201, false);
        switchPath(r, "/biz/group/groupQrcodeShow", (g, v) -> g.isShowQrCode = v, 0, 0, false);
        switchPath(r, "/biz/group/joinGroupStatus", (g, v) -> g.isNeedVerify = v, 213, 2131, false);
        switchPath(r, "/biz/group/groupActivityShow", (g, v) -> g.isActiveEnabled = v, 0, 0, false);
        switchPath(r, "/biz/group/groupForbidSendMsg", (g, v) -> g.isGroupForbid = v, 207, 2071, false);
        r.add("/biz/group/updateGroupMessageInformStatus", c -> {
            String me = c.uid();
            Store.Group g = adminGroup(c, me);
            g.groupInformStatus = switchValue(c);
            touch(g);
            server.im().groupStatus(g, me);
            return Boolean.TRUE;
        });
        r.add("/biz/group/saveGroupMemberForbidV2", c -> {
            Store.Group g = adminGroup(c, c.uid());
            boolean mute = c.integer("operationType", 1) == 1;
            long expire = c.lng("expireTime", -1);
            long until = !mute ? 0 : expire <= 0 ? -1 : expire < 100000000L
                    ? System.currentTimeMillis() + expire * 60000L : expire;
            Store.Member last = null;
            List<String> changed = new ArrayList<>();
            for (String uid : c.list("forbidUidList")) {
                Store.Member m = Store.activeMember(g, uid);
                if (m != null && m.role != OWNER) {
                    m.forbidUntil = until;
                    m.latestUpdateTime = System.currentTimeMillis();
                    last = m;
                    changed.add(uid);
                }
            }
            if (!changed.isEmpty()) {
                server.im().groupEvent(g, c.uid(), line(c.store, mute ? 221 : 2211, 0, mute ? 2212 : 2213, changed)
                        .setExpireTime(until <= 0 ? until : (until - System.currentTimeMillis() + 59999) / 60000), members(g));
            }
            return forbid(g, last);
        });
        r.add("/biz/group/groupForbid", c -> {
            String me = c.uid();
            Store.Group g = memberGroup(c, me);
            return forbid(g, g.members.get(me));
        });
        r.add("/biz/group/getGroupForbidState", c -> {
            String me = c.uid();
            Store.Group g = memberGroup(c, me);
            return forbid(g, g.members.get(me));
        });
        r.add("/biz/group/findAllForbid", c -> {
            String me = c.uid();
            Store.Group g = memberGroup(c, me);
            List<Object> out = new ArrayList<>();
            for (Store.Member m : g.members.values()) {
                if (m.isDel == 0 && muted(m)) {
                    Store.Account a = c.store.account(m.uid);
                    Map<String, Object> item = new LinkedHashMap<>();
                    item.put("forbidUserUid", m.uid);
                    item.put("forbidUserNickName", a == null ? "" : a.nickname);
                    item.put("forbidUserIcon", a == null ? "" : a.avatar);
                    item.put("expireTime", m.forbidUntil);
                    item.put("updateTime", m.latestUpdateTime);
                    item.put("roleId", a == null ? 0 : a.roleId);
                    item.put("roleName", a == null ? "" : SystemApi.roleName(a.roleId, false));
                    item.put("roleNameEn", a == null ? "" : SystemApi.roleName(a.roleId, true));
                    item.put("headWearUrl", a == null ? "" : a.headWearUrl);
                    out.add(item);
                }
            }
            return out;
        });
        // notices
        r.add("/biz/group/groupNotice", c -> {
            String me = c.uid();
            Store.Group g = memberGroup(c, me);
            List<Object> rows = new ArrayList<>();
            for (int i = g.notices.size() - 1; i >= 0; i--) {
                if (g.notices.get(i).status == 1) {
                    rows.add(notice(c.store, g.notices.get(i), me));
                }
            }
            return c.paged(rows);
        });
        r.add("/biz/group/groupNoticeOne", c -> {
            String me = c.uid();
            return notice(c.store, findNotice(memberGroup(c, me), c.required("noticeId")), me);
        });
        r.add("/biz/group/checkExists", c -> {
            c.uid();
            for (Store.Group g : c.store.groups.values()) {
                for (Store.Notice n : g.notices) {
                    if (n.noticeId.equals(c.str("noticeId")) && n.status == 1) {
                        return Boolean.TRUE;
                    }
                }
            }
            throw new ApiException(41034, "notice deleted");
        });
        r.add("/biz/group/createGroupNotice", c -> {
            String me = c.uid();
            Store.Group g = adminGroup(c, me);
            Store.Notice n = new Store.Notice();
            n.noticeId = Store.newId();
            n.groupId = g.groupId;
            n.content = c.required("noticeContent");
            n.translateContent = c.str("translateContent");
            n.creatorUid = me;
            n.createTime = System.currentTimeMillis();
            n.topStatus = c.integer("isTop", 0);
            g.notices.add(n);
            touch(g);
            if (c.integer("isSendMsg", 0) == 1) {
                server.im().groupNoticeMessage(g, n, me);
            }
            noticeEvent(c.store, g, n, me);
            return notice(c.store, n, me);
        });
        r.add("/biz/group/updateGroupNotice", c -> {
            String me = c.uid();
            Store.Group g = adminGroup(c, me);
            Store.Notice n = findNotice(g, c.required("noticeId"));
            if (c.has("noticeContent")) {
                n.content = c.str("noticeContent");
            }
            if (c.has("translateContent")) {
                n.translateContent = c.str("translateContent");
            }
            if (c.has("isTop")) {
                n.topStatus = c.integer("isTop", 0);
            }
            n.readBy.clear();
            touch(g);
            noticeEvent(c.store, g, n, me);
            return notice(c.store, n, me);
        });
        r.add("/biz/group/delGroupNotice", c -> {
            Store.Group g = adminGroup(c, c.uid());
            findNotice(g, c.required("noticeId")).status = 0;
            touch(g);
            server.im().groupEvent(g, c.uid(), line(c.store, 219, 0, 0, List.of()), members(g));
            return Boolean.TRUE;
        });
        r.add("/biz/group/groupNoticeRead", c -> {
            String me = c.uid();
            Store.Notice n = findNotice(memberGroup(c, me), c.required("noticeId"));
            if (!n.readBy.contains(me)) {
                n.readBy.add(me);
            }
            return Boolean.TRUE;
        });
        r.add("/biz/group/deleteGroupMemberHistory", c -> {
            String me = c.uid();
            Store.Group g = adminGroup(c, me);
            int myRole = g.members.get(me).role;
            List<String> deleted = new ArrayList<>();
            for (String uid : c.list("targetUidList")) {
                Store.Member m = g.members.get(uid);
                if (m != null && (m.role == MEMBER || myRole == OWNER && m.role == ADMIN)) {
                    MessageApi.deleteMemberMessages(c.store, g.groupId, uid);
                    deleted.add(uid);
                }
            }
            server.im().groupEvent(g, me, line(c.store, 0, 0, 0, deleted).setHistoryDeleted(true).setHidden(true),
                    members(g));
            return Boolean.TRUE;
        });
        r.add("/biz/robots/list", c -> {
            c.uid();
            return new ArrayList<>();
        });
        r.add("/biz/robots/count", c -> {
            c.uid();
            return "0";
        });
    }

    // ---- access checks ----

    static Store.Group memberGroup(Call c, String uid) throws ApiException {
        return memberGroup(c.store, c.str("groupId"), uid);
    }

    static Store.Group memberGroup(Store store, String groupId, String uid) throws ApiException {
        Store.Group g = store.group(groupId);
        if (g == null) {
            throw new ApiException(1401, "no such group");
        }
        if (g.groupStatus == 2) {
            throw new ApiException(1402, "group dissolved");
        }
        if (Store.activeMember(g, uid) == null) {
            throw new ApiException(41002, "not in group");
        }
        return g;
    }

    static Store.Group adminGroup(Call c, String uid) throws ApiException {
        Store.Group g = memberGroup(c, uid);
        if (g.members.get(uid).role == MEMBER) {
            throw new ApiException(41003, "only the owner or an admin may do this");
        }
        return g;
    }

    static Store.Group ownerGroup(Call c, String uid) throws ApiException {
        Store.Group g = memberGroup(c, uid);
        if (g.members.get(uid).role != OWNER) {
            throw new ApiException(41003, "only the owner may do this");
        }
        return g;
    }

    private static int switchValue(Call c) {
        for (String name : new String[]{"status", "operationType", "isShowQrCode", "isActiveEnabled"}) {
            if (c.has(name)) {
                return c.integer(name, 0) == 1 ? 1 : 0;
            }
        }
        return 0;
    }

    /** A switch, and the display types of its event, on and off (0: none); hidden: a state with no line. */
    private void switchPath(Router r, String path, Setter setter, int on, int off, boolean hidden) {
        r.add(path, c -> {
            Store.Group g = adminGroup(c, c.uid());
            int value = switchValue(c);
            setter.set(g, value);
            touch(g);
            if (on != 0) {
                server.im().groupEvent(g, c.uid(), line(c.store, value == 1 ? on : off, 0, 0, List.of())
                        .setHidden(hidden), members(g));
            }
            return Boolean.TRUE;
        });
    }

    static void touch(Store.Group g) {
        g.updateTime = System.currentTimeMillis();
    }

    static boolean muted(Store.Member m) {
        return m.forbidUntil == -1 || m.forbidUntil > System.currentTimeMillis();
    }

    // ---- jobs ----

    private Object create(Call c) throws ApiException {
        String me = c.uid();
        List<JsonObject> people = c.objects("memberList");
        long now = System.currentTimeMillis();
        Store.Group g = new Store.Group();
        g.groupId = String.valueOf(c.store.nextGroupId++);
        g.ownerUid = me;
        g.createTime = now;
        g.updateTime = now;
        addMember(g, me, OWNER, now);
        StringBuilder name = new StringBuilder(c.me().nickname);
        for (JsonObject p : people) {
            String uid = p.has("userUid") ? p.get("userUid").getAsString() : "";
            if (c.store.account(uid) == null || uid.equals(me) || g.members.containsKey(uid)) {
                continue;
            }
            addMember(g, uid, MEMBER, now);
            if (name.length() < 30) {
                name.append("、").append(c.store.account(uid).nickname);
            }
        }
        if (g.members.size() > MAX_MEMBERS) {
            throw new ApiException(41005, "too many members");
        }
        g.groupName = c.has("groupName") ? c.str("groupName") : name.toString();
        c.store.groups.put(g.groupId, g);
        List<String> invited = members(g);
        invited.remove(me);
        server.im().groupEvent(g, me, line(c.store, 200, 2001, 0, invited), members(g));
        Map<String, Object> out = new LinkedHashMap<>();
        out.put("groupId", g.groupId);
        out.put("groupName", g.groupName);
        out.put("groupAvatar", g.groupAvatar);
        return out;
    }

    static void addMember(Store.Group g, String uid, int role, long now) {
        Store.Member m = g.members.get(uid);
        if (m == null) {
            m = new Store.Member();
            m.uid = uid;
            g.members.put(uid, m);
        }
        m.role = role;
        m.isDel = 0;
        m.joinTime = now;
        m.latestUpdateTime = now;
        g.updateTime = now;
    }

    private static void leave(Store.Group g, Store.Member m) {
        m.isDel = 1;
        m.role = MEMBER;
        m.latestUpdateTime = System.currentTimeMillis();
        touch(g);
    }

    /** My groups changed since lastSyncTime (GroupListEntity rows; left or dissolved ones marked). */
    private Object list(Call c) throws ApiException {
        String me = c.uid();
        long since = c.since("lastSyncTime");
        List<Object> rows = new ArrayList<>();
        for (Store.Group g : c.store.groups.values()) {
            Store.Member m = g.members.get(me);
            boolean gone = m == null || m.isDel == 1 || g.groupStatus == 2;
            if (m == null || (gone && since == 0) || Math.max(g.updateTime, m.latestUpdateTime) <= since) {
                continue;
            }
            Map<String, Object> row = new LinkedHashMap<>();
            row.put("groupId", g.groupId);
            row.put("groupName", g.groupName);
            row.put("groupAvatar", g.groupAvatar);
            row.put("msgNoPromt", m.msgNoPromt);
            row.put("msgTop", m.msgTop);
            row.put("leaveGroupStatus", m.isDel);
            row.put("groupStatus", g.groupStatus);
            rows.add(row);
        }
        return c.paged(rows);
    }

    /** GroupGetInfoApi.Response. */
    private Object info(Call c) throws ApiException {
        String me = c.uid();
        Store.Group g = c.store.group(c.str("groupId"));
        if (g == null) {
            throw new ApiException(1401, "no such group");
        }
        Store.Member m = Store.activeMember(g, me);
        Store.Account self = c.me();
        Map<String, Object> out = new LinkedHashMap<>();
        out.put("groupId", g.groupId);
        out.put("groupName", g.groupName);
        out.put("groupAvatar", g.groupAvatar);
        out.put("groupStatus", g.groupStatus);
        out.put("memberCount", g.members.values().stream().filter(x -> x.isDel == 0).count());
        out.put("maxMemberCount", MAX_MEMBERS);
        out.put("userUid", me);
        out.put("avatar", self.avatar);
        out.put("userGroupRole", m == null ? MEMBER : m.role);
        out.put("nicknameInGroup", m == null ? "" : m.nicknameInGroup);
        out.put("msgNoPromt", m == null ? 0 : m.msgNoPromt);
        out.put("msgTop", m == null ? 0 : m.msgTop);
        out.put("isPrivateChat", g.isPrivateChat);
        out.put("isNeedVerify", g.isNeedVerify);
        out.put("isNetCall", g.isNetCall);
        out.put("isMessageInform", g.isMessageInform);
        out.put("isShowHistory", g.isShowHistory);
        out.put("groupInformStatus", g.groupInformStatus);
        out.put("isShowQrCode", g.isShowQrCode);
        out.put("closeSearchUser", g.closeSearchUser);
        out.put("isActiveEnabled", g.isActiveEnabled);
        out.put("isGroupForbid", g.isGroupForbid);
        out.put("canMsgTime", MessageApi.canMsgTime(c.store, true, me, g.groupId));
        out.put("userInGroup", m == null ? 0 : 1);
        out.put("createTime", g.createTime);
        Store.Notice latest = null;
        for (Store.Notice n : g.notices) {
            if (n.status == 1) {
                latest = n;
            }
        }
        if (latest != null) {
            out.put("groupNotice", notice(c.store, latest, me));
        }
        List<Object> members = new ArrayList<>();
        if (m != null) {
            for (Store.Member x : g.members.values()) {
                if (x.isDel == 0) {
                    members.add(member(c.store, me, g, x));
                }
            }
        }
        out.put("groupMemberList", members);
        return out;
    }

    /** SyncGroupMembersApi: members changed since lastSyncTime (GroupMember, isDel for the gone). */
    private Object syncMembers(Call c) throws ApiException {
        String me = c.uid();
        Store.Group g = c.store.group(c.str("groupId"));
        if (g == null) {
            throw new ApiException(1401, "no such group");
        }
        if (Store.activeMember(g, me) == null) {
            throw new ApiException(41002, "not in group");
        }
        long since = c.since("lastSyncTime");
        List<Object> rows = new ArrayList<>();
        for (Store.Member m : g.members.values()) {
            if (m.latestUpdateTime > since && (m.isDel == 0 || since > 0)) {
                rows.add(member(c.store, me, g, m));
            }
        }
        return c.paged(rows);
    }

    /** GroupMember fields. */
    static Map<String, Object> member(Store store, String viewer, Store.Group g, Store.Member m) {
        Store.Account a = store.account(m.uid);
        Store.Friend f = store.friend(viewer, m.uid);
        Map<String, Object> out = new LinkedHashMap<>();
        out.put("userUid", m.uid);
        out.put("userName", a == null ? "" : a.userName);
        out.put("userNickname", a == null ? "" : a.nickname);
        out.put("userAvatar", a == null ? "" : a.avatar);
        out.put("nicknameInGroup", m.nicknameInGroup);
        out.put("remarks", f == null || f.status != 1 ? "" : f.remarks);
        out.put("areMyFriend", f != null && f.status == 1);
        out.put("role", m.role);
        out.put("roleId", a == null ? 0 : a.roleId);
        out.put("roleName", a == null ? "" : SystemApi.roleName(a.roleId, false));
        out.put("roleNameEn", a == null ? "" : SystemApi.roleName(a.roleId, true));
        out.put("headWearUrl", a == null ? "" : a.headWearUrl);
        out.put("disableStatus", a == null || a.closed ? 4 : a.disableStatus);
        out.put("isDel", m.isDel);
        out.put("joinTime", String.valueOf(m.joinTime));
        out.put("latestUpdateTime", m.latestUpdateTime);
        out.put("activityScore", m.activityScore);
        out.put("dailyScore", m.dailyScore);
        return out;
    }

    private Object invite(Call c) throws ApiException {
        String me = c.uid();
        Store.Group g = memberGroup(c, me);
        boolean admin = g.members.get(me).role != MEMBER;
        long now = System.currentTimeMillis();
        List<String> added = new ArrayList<>();
        for (JsonObject p : c.objects("groupMemberParams")) {
            String uid = p.has("userUid") ? p.get("userUid").getAsString() : "";
            if (c.store.account(uid) == null || Store.activeMember(g, uid) != null) {
                continue;
            }
            if (g.isNeedVerify == 1 && !admin) {
                joinRequest(c.store, g, uid, me, c.str("inviteDesc"));
            } else {
                addMember(g, uid, MEMBER, now);
                added.add(uid);
            }
        }
        if (g.members.values().stream().filter(x -> x.isDel == 0).count() > MAX_MEMBERS) {
            throw new ApiException(41005, "too many members");
        }
        if (!added.isEmpty()) {
            server.im().groupEvent(g, me, line(c.store, 215, 2151, 0, added), members(g));
        }
        return Boolean.TRUE;
    }

    private Object applyJoin(Call c) throws ApiException {
        String me = c.uid();
        Store.Group g = c.store.group(c.str("groupId"));
        if (g == null || g.groupStatus == 2) {
            throw new ApiException(1401, "no such group");
        }
        if (Store.activeMember(g, me) != null) {
            return "1";
        }
        if (g.isNeedVerify == 1) {
            joinRequest(c.store, g, me, c.str("inviteUserId"), c.str("applyDesc"));
            return "0";
        }
        addMember(g, me, MEMBER, System.currentTimeMillis());
        // joined by the QR code a member shared (else the owner's)
        String by = Store.activeMember(g, c.str("inviteUserId")) != null ? c.str("inviteUserId") : g.ownerUid;
        server.im().groupEvent(g, by, line(c.store, 2152, 0, 0, List.of(me)), members(g));
        return "1";
    }

    /** A join request waits for the owner and admins, who get a notice from the group helper. */
    private void joinRequest(Store store, Store.Group g, String uid, String inviter, String desc) {
        Store.JoinRequest q = new Store.JoinRequest();
        q.memreqUuid = Store.newId();
        q.groupId = g.groupId;
        q.userUid = uid;
        q.inviteUid = inviter;
        q.desc = desc;
        q.createTime = System.currentTimeMillis();
        store.joinRequests.add(q);
        List<String> managers = new ArrayList<>();
        for (Store.Member m : g.members.values()) {
            if (m.isDel == 0 && m.role != MEMBER) {
                managers.add(m.uid);
            }
        }
        Store.Account who = store.account(uid);
        Map<String, Object> notice = new LinkedHashMap<>();
        notice.put("title", g.groupName);
        notice.put("content", (who == null ? uid : who.nickname) + (desc.isEmpty() ? "" : ": " + desc));
        notice.put("url", "");
        notice.put("type", 1);
        byte[] content = Router.GSON.toJson(notice).getBytes(StandardCharsets.UTF_8);
        for (String manager : managers) {
            server.im().systemChat(Store.GROUP_HELPER, manager, 0, IMChatMessage.MessageType.SystemMessage_VALUE,
                    content, null, List.of(manager), true);
        }
    }

    private static List<Object> joinRequests(Call c, String groupId, Integer status) {
        List<Object> out = new ArrayList<>();
        for (int i = c.store.joinRequests.size() - 1; i >= 0; i--) {
            Store.JoinRequest q = c.store.joinRequests.get(i);
            if (!q.groupId.equals(groupId) || (status != null && q.beStatus != status)) {
                continue;
            }
            Store.Group g = c.store.group(q.groupId);
            Store.Account a = c.store.account(q.userUid);
            Store.Account inviter = c.store.account(q.inviteUid);
            Map<String, Object> row = new LinkedHashMap<>();
            row.put("memreqUuid", q.memreqUuid);
            row.put("groupId", q.groupId);
            row.put("groupName", g.groupName);
            row.put("userUid", q.userUid);
            row.put("userNickName", a == null ? "" : a.nickname);
            row.put("beInviteUserId", q.inviteUid == null ? "" : q.inviteUid);
            row.put("beInviteNickname", inviter == null ? "" : inviter.nickname);
            row.put("beInviteTime", q.createTime);
            row.put("beInviteType", inviter == null ? 1 : 2);
            row.put("beDesc", q.desc);
            row.put("beStatus", q.beStatus);
            row.put("roleName", a == null ? "" : SystemApi.roleName(a.roleId, false));
            row.put("roleNameEn", a == null ? "" : SystemApi.roleName(a.roleId, true));
            row.put("headWearUrl", a == null ? "" : a.headWearUrl);
            out.add(row);
        }
        return out;
    }

    /** Each answer is {"beStatus": status, "<memreqUuid>": handled}, as GroupApplyListFragment reads it. */
    private Object verifyJoin(Call c) throws ApiException {
        String me = c.uid();
        boolean pass = c.integer("verfiyStatus", 1) == 1;
        List<Object> out = new ArrayList<>();
        for (JsonObject p : c.objects("memreqParams")) {
            String id = p.has("memreqUuid") ? p.get("memreqUuid").getAsString() : "";
            Map<String, Object> result = new LinkedHashMap<>();
            boolean handled = false;
            for (Store.JoinRequest q : c.store.joinRequests) {
                Store.Group g = c.store.group(q.groupId);
                Store.Member admin = Store.activeMember(g, me);
                if (!q.memreqUuid.equals(id)) {
                    continue;
                }
                if (admin != null && admin.role != MEMBER && q.beStatus == 1) {
                    q.beStatus = pass ? 4 : 2;
                    // joined as the member who asked for it invited (else the admin); a refusal tells that member
                    String by = Store.activeMember(g, q.inviteUid) != null ? q.inviteUid : me;
                    if (pass) {
                        addMember(g, q.userUid, MEMBER, System.currentTimeMillis());
                        server.im().groupEvent(g, by, line(c.store, 215, 2151, 0, List.of(q.userUid)), members(g));
                    } else {
                        server.im().groupEvent(g, me, line(c.store, 230, 0, 0, List.of(q.userUid)), List.of(by));
                    }
                    handled = true;
                }
                result.put("beStatus", q.beStatus);
            }
            result.put(id, handled);
            out.add(result);
        }
        return out;
    }

    private Object kick(Call c) throws ApiException {
        String me = c.uid();
        Store.Group g = adminGroup(c, me);
        int myRole = g.members.get(me).role;
        boolean delMsg = c.integer("delMemberMsg", 0) == 1;
        List<String> removed = new ArrayList<>();
        for (String uid : c.list("groupMemberUidList")) {
            Store.Member m = Store.activeMember(g, uid);
            if (m != null && m.role != OWNER && (m.role != ADMIN || myRole == OWNER)) {
                removed.add(uid);
            }
        }
        if (!removed.isEmpty()) {
            server.im().groupEvent(g, me, line(c.store, delMsg ? 2044 : 204, 0, 2041, removed), members(g));
        }
        for (String uid : removed) {
            leave(g, g.members.get(uid));
            if (delMsg) {
                MessageApi.deleteMemberMessages(c.store, g.groupId, uid);
            }
        }
        return Boolean.TRUE;
    }

    // ---- group events ----

    /** The group's active members. */
    static List<String> members(Store.Group g) {
        List<String> out = new ArrayList<>();
        for (Store.Member m : g.members.values()) {
            if (m.isDel == 0) {
                out.add(m.uid);
            }
        }
        return out;
    }

    /** An event's line: the members' display type, the acting member's and the operated users' (0: the
     *  members'), and the operated users with their names. */
    private static GroupEventMessage.Builder line(Store store, int displayType, int operatorType, int operatedType,
                                                  Collection<String> users) {
        GroupEventMessage.Builder e = GroupEventMessage.newBuilder().setDisplayType(displayType)
                .setOperatorType(operatorType).setOperatedType(operatedType);
        for (String uid : users) {
            Store.Account a = store.account(uid);
            e.addOperatedUsers(GroupEventUser.newBuilder().setUid(uid).setName(a == null ? "" : a.nickname));
        }
        return e;
    }

    /** A notice set or changed: the line carries the notice (GroupEntity.GroupNoticeDTO's JSON). */
    private void noticeEvent(Store store, Store.Group g, Store.Notice n, String byUid) {
        server.im().groupEvent(g, byUid, line(store, 208, 0, 0, List.of())
                .setExtra(Router.GSON.toJson(notice(store, n, byUid))), members(g));
    }

    private static Map<String, Object> forbid(Store.Group g, Store.Member m) {
        Map<String, Object> out = new LinkedHashMap<>();
        long until = m == null || !muted(m) ? 0 : m.forbidUntil;
        // isGroupChat is the whole group's mute, isGroupForbid this member's own
        out.put("isGroupForbid", until == 0 ? 0 : 1);
        out.put("isGroupChat", g.isGroupForbid);
        out.put("startTimeMilli", m == null ? 0 : m.latestUpdateTime);
        out.put("endTimeMilli", until);
        out.put("startTime", String.valueOf(m == null ? 0 : m.latestUpdateTime));
        out.put("endTime", String.valueOf(until));
        return out;
    }

    private static Store.Notice findNotice(Store.Group g, String noticeId) throws ApiException {
        for (Store.Notice n : g.notices) {
            if (n.noticeId.equals(noticeId) && n.status == 1) {
                return n;
            }
        }
        throw new ApiException(41034, "notice deleted");
    }

    /** GroupEntity.GroupNoticeDTO. */
    static Map<String, Object> notice(Store store, Store.Notice n, String viewer) {
        Store.Account creator = store.account(n.creatorUid);
        Map<String, Object> out = new LinkedHashMap<>();
        out.put("noticeId", n.noticeId);
        out.put("groupId", n.groupId);
        out.put("content", n.content);
        out.put("translateContent", n.translateContent);
        out.put("noticeCreateNickName", creator == null ? "" : creator.nickname);
        out.put("userHeader", creator == null ? "" : creator.avatar);
        out.put("createTime", n.createTime);
        out.put("topStatus", n.topStatus);
        out.put("status", n.status);
        out.put("readStatus", n.readBy.contains(viewer) ? 1 : 0);
        return out;
    }
}
