/*
 * Local server (stand-in for the app's backend): friends, friend requests, blacklist, remarks,
 * online friends, user search and subsets (the user's own contact groups); a request, its
 * acceptance and a removal are pushed to the other side.
 */
package localserver;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class FriendApi {

    private final LocalServer server;

    FriendApi(LocalServer server) {
        this.server = server;
    }

    void register(Router r) {
        r.add("/biz/friend/addFriend", this::addFriend);
        r.add("/biz/friend/friendReqVerify", this::acceptRequest);
        r.add("/biz/friend/friendReqList", this::requestList);
        r.add("/biz/friend/syncReqList", this::requestSync);
        r.add("/biz/friend/list", this::friendList);
        r.add("/biz/friend/friendDetail", this::friendInfo);
        r.add("/biz/friend/deleteFriend", this::deleteFriend);
        r.add("/biz/friend/friendRemarkDesc", c -> {
            String me = c.uid();
            Store.Friend f = c.store.friend(me, friendUid(c));
            if (f == null || f.status != 1) {
                throw new ApiException(44004, "not a friend");
            }
            f.remarks = c.str("remark");
            f.descRemark = c.str("descRemark");
            f.updateTime = System.currentTimeMillis();
            server.im().sync(me, 13, f.friendUid, "{\"remark\":" + Router.GSON.toJson(f.remarks) + "}", false);
            return "";
        });
        r.add("/biz/friend/blackState", c -> {
            Store.Friend f = c.store.friend(c.uid(), friendUid(c));
            return f != null && f.black == 1;
        });
        r.add("/biz/friend/friendBlack", c -> {
            String me = c.uid();
            String other = friendUid(c);
            if (c.store.account(other) == null) {
                throw new ApiException(44003, "no such user");
            }
            Store.Friend f = c.store.friend(me, other);
            if (f == null) {
                f = newFriend(c.store, me, other, 0);
            }
            f.black = "1".equals(c.str("status")) ? 1 : 0;
            f.updateTime = System.currentTimeMillis();
            return Boolean.TRUE;
        });
        r.add("/biz/friend/friendBlackList", c -> {
            String me = c.uid();
            List<Object> out = new ArrayList<>();
            for (Store.Friend f : c.store.friends) {
                if (f.ownerUid.equals(me) && f.black == 1) {
                    out.add(contact(c.store, f));
                }
            }
            return out;
        });
        r.add("/biz/friend/onlineFriendIds", c -> {
            String me = c.uid();
            List<String> online = new ArrayList<>();
            for (Store.Friend f : c.store.friends) {
                Store.Account a = c.store.account(f.friendUid);
                if (f.ownerUid.equals(me) && f.status == 1 && a != null && a.showOfflineStatus == 1
                        && server.im().isOnline(f.friendUid)) {
                    online.add(f.friendUid);
                }
            }
            return c.paged(online);
        });
        r.add("/biz/search/v1_0_11/searchUserByUserName", c -> {
            String me = c.uid();
            String name = c.required("userName");
            List<Object> out = new ArrayList<>();
            for (Store.Account a : c.store.accounts.values()) {
                if (!a.closed && (name.equals(a.userName) || name.equals(a.uid) || name.equals(a.phone)
                        || name.equals(a.email))) {
                    Map<String, Object> item = UserApi.profile(c.store, a, me);
                    item.put("added", c.store.areFriends(me, a.uid));
                    out.add(item);
                }
            }
            return out;
        });
        // subsets
        r.add("/biz/userGroup/selectUserGroup", c -> {
            String me = c.uid();
            long since = c.since("lastSyncTime");
            List<Object> out = new ArrayList<>();
            for (Store.Subset s : c.store.subsets) {
                if (s.ownerUid.equals(me) && s.updateTime > since && (s.delFlag == 0 || since > 0)) {
                    out.add(subset(s));
                }
            }
            return out;
        });
        r.add("/biz/userGroup/createUserGroup", c -> {
            Store.Subset s = new Store.Subset();
            s.ugUuid = Store.newId();
            s.ownerUid = c.uid();
            s.ugName = c.required("ugName");
            s.ugOrder = c.store.subsets.stream().filter(x -> x.ownerUid.equals(s.ownerUid))
                    .mapToLong(x -> x.ugOrder).max().orElse(0) + 1;
            s.updateTime = System.currentTimeMillis();
            c.store.subsets.add(s);
            server.im().subsetChanged(s, 1);
            return subset(s);
        });
        r.add("/biz/userGroup/updateUserGroup", c -> {
            Store.Subset s = ownSubset(c, c.required("ugUuid"));
            if (c.has("ugName")) {
                s.ugName = c.str("ugName");
            }
            if (c.has("ugOrder")) {
                s.ugOrder = c.lng("ugOrder", s.ugOrder);
            }
            s.updateTime = System.currentTimeMillis();
            server.im().subsetChanged(s, 2);
            return subset(s);
        });
        r.add("/biz/userGroup/deleteUserGroup", c -> {
            Store.Subset s = ownSubset(c, c.required("ugUuid"));
            s.delFlag = 1;
            s.updateTime = System.currentTimeMillis();
            for (Store.Friend f : c.store.friends) {
                if (f.ownerUid.equals(s.ownerUid) && s.ugUuid.equals(f.ugUuid)) {
                    f.ugUuid = "";
                    f.updateTime = s.updateTime;
                }
            }
            server.im().subsetChanged(s, -1);
            return Boolean.TRUE;
        });
        r.add("/biz/userGroupUser/updateUserGroupUser", c -> {
            String me = c.uid();
            String target = c.required("uguUserUid");
            String ugUuid = c.str("uguUgUuid");
            if (!ugUuid.isEmpty()) {
                ownSubset(c, ugUuid);
            }
            Store.Friend f = c.store.friend(me, target);
            if (f == null || f.status != 1) {
                throw new ApiException(44004, "not a friend");
            }
            f.ugUuid = ugUuid;
            f.updateTime = System.currentTimeMillis();
            server.im().subsetMemberChanged(me, target, ugUuid, ugUuid.isEmpty() ? -1 : 1);
            return Boolean.TRUE;
        });
    }

    private static String friendUid(Call c) throws ApiException {
        for (String name : new String[]{"friendUserUid", "friendUid", "chatId", "friendUserId"}) {
            if (c.has(name)) {
                return c.str(name);
            }
        }
        throw new ApiException(40001, "friendUserUid is required");
    }

    private Object addFriend(Call c) throws ApiException {
        String me = c.uid();
        String other = friendUid(c);
        Store.Account target = c.store.account(other);
        if (target == null || target.closed) {
            throw new ApiException(44003, "no such user");
        }
        if (other.equals(me)) {
            throw new ApiException(44005, "cannot add yourself");
        }
        if (c.store.areFriends(me, other)) {
            throw new ApiException(44006, "already friends");
        }
        Store.Friend theirs = c.store.friend(other, me);
        if (theirs != null && theirs.black == 1) {
            throw new ApiException(44007, "blocked");
        }
        long now = System.currentTimeMillis();
        for (Store.FriendRequest q : c.store.friendRequests) {
            if (q.fromUid.equals(other) && q.toUid.equals(me) && q.beStatus == 0) {
                // they asked first: this is an acceptance
                makeFriends(c.store, q, now);
                return Boolean.TRUE;
            }
        }
        Store.FriendRequest q = null;
        for (Store.FriendRequest existing : c.store.friendRequests) {
            if (existing.fromUid.equals(me) && existing.toUid.equals(other)) {
                q = existing;
            }
        }
        if (q == null) {
            q = new Store.FriendRequest();
            q.hashKey = Store.newId();
            q.fromUid = me;
            q.toUid = other;
            q.createTime = now;
            c.store.friendRequests.add(q);
        }
        q.beStatus = 0;
        q.isRead = 0;
        q.desc = c.str("desc");
        q.updateTime = now;
        server.im().friendEvent(other, me, 3, q.hashKey);
        return Boolean.TRUE;
    }

    private Object acceptRequest(Call c) throws ApiException {
        String me = c.uid();
        String other = friendUid(c);
        for (Store.FriendRequest q : c.store.friendRequests) {
            if (q.fromUid.equals(other) && q.toUid.equals(me) && q.beStatus == 0) {
                makeFriends(c.store, q, System.currentTimeMillis());
                return Boolean.TRUE;
            }
        }
        throw new ApiException(44008, "no such request");
    }

    private void makeFriends(Store store, Store.FriendRequest q, long now) {
        q.beStatus = 1;
        q.updateTime = now;
        server.im().friendEvent(q.fromUid, q.toUid, 1, "");
        for (String[] pair : new String[][]{{q.fromUid, q.toUid}, {q.toUid, q.fromUid}}) {
            Store.Friend f = store.friend(pair[0], pair[1]);
            if (f == null) {
                f = newFriend(store, pair[0], pair[1], 1);
            }
            f.status = 1;
            f.updateTime = now;
        }
    }

    public static Store.Friend newFriend(Store store, String owner, String friend, int status) {
        Store.Friend f = new Store.Friend();
        f.ownerUid = owner;
        f.friendUid = friend;
        f.status = status;
        f.updateTime = System.currentTimeMillis();
        store.friends.add(f);
        return f;
    }

    /** A new account's default subset (type -1, no name: "My friends" in the app), holding the friends in no other. */
    public static void newDefaultSubset(Store store, String owner) {
        Store.Subset s = new Store.Subset();
        s.ugUuid = Store.newId();
        s.ownerUid = owner;
        s.ugName = "";
        s.ugType = -1;
        s.updateTime = System.currentTimeMillis();
        store.subsets.add(s);
    }

    /** Requests sent to me and by me, newest first (ApplyListApi RowsBean). */
    private Object requestList(Call c) throws ApiException {
        String me = c.uid();
        List<Store.FriendRequest> mine = new ArrayList<>();
        for (Store.FriendRequest q : c.store.friendRequests) {
            if (q.toUid.equals(me) || q.fromUid.equals(me)) {
                mine.add(q);
            }
        }
        mine.sort(Comparator.comparingLong((Store.FriendRequest q) -> q.updateTime).reversed());
        List<Object> rows = new ArrayList<>();
        for (Store.FriendRequest q : mine) {
            rows.add(requestRow(c.store, q));
        }
        return c.paged(rows);
    }

    /** Changes of the requests sent to me since lastSyncTime (FriendApplyEntity). */
    private Object requestSync(Call c) throws ApiException {
        String me = c.uid();
        long since = c.since("lastSyncTime");
        List<Object> rows = new ArrayList<>();
        for (Store.FriendRequest q : c.store.friendRequests) {
            if ((q.toUid.equals(me) || q.fromUid.equals(me)) && q.updateTime > since) {
                Map<String, Object> row = requestRow(c.store, q);
                row.put("isRead", q.toUid.equals(me) ? q.isRead : 1);
                row.put("latestUpdateTime", String.valueOf(q.updateTime));
                rows.add(row);
            }
        }
        return c.paged(rows);
    }

    private static Map<String, Object> requestRow(Store store, Store.FriendRequest q) {
        Store.Account from = store.account(q.fromUid);
        Store.Account to = store.account(q.toUid);
        Map<String, Object> row = new LinkedHashMap<>();
        row.put("hashKey", q.hashKey);
        row.put("fromUserUid", q.fromUid);
        row.put("beUserUid", q.toUid);
        row.put("beStatus", q.beStatus);
        row.put("nickname", from == null ? "" : from.nickname);
        row.put("fromUserAvatar", from == null ? "" : from.avatar);
        row.put("fromRoleId", from == null ? 0 : from.roleId);
        row.put("fromDisableStatus", from == null ? 4 : from.disableStatus);
        row.put("beUserNickname", to == null ? "" : to.nickname);
        row.put("beUserAvatar", to == null ? "" : to.avatar);
        row.put("beRoleId", to == null ? 0 : to.roleId);
        row.put("beDisableStatus", to == null ? 4 : to.disableStatus);
        row.put("roleName", from == null ? "" : SystemApi.roleName(from.roleId, false));
        row.put("roleNameEn", from == null ? "" : SystemApi.roleName(from.roleId, true));
        row.put("desc", q.desc);
        row.put("createTime", q.createTime);
        row.put("isRead", q.isRead);
        row.put("latestUpdateTime", String.valueOf(q.updateTime));
        return row;
    }

    /** Friends changed since lastSyncTime, removed ones with status 0 (ContactEntity rows). */
    private Object friendList(Call c) throws ApiException {
        String me = c.uid();
        long since = c.since("lastSyncTime");
        List<Object> rows = new ArrayList<>();
        for (Store.Friend f : c.store.friends) {
            if (f.ownerUid.equals(me) && f.updateTime > since && (f.status == 1 || since > 0)) {
                rows.add(contact(c.store, f));
            }
        }
        return c.paged(rows);
    }

    private Object friendInfo(Call c) throws ApiException {
        String me = c.uid();
        Store.Friend f = c.store.friend(me, friendUid(c));
        if (f == null || f.status != 1) {
            throw new ApiException(44004, "not a friend");
        }
        return contact(c.store, f);
    }

    private Object deleteFriend(Call c) throws ApiException {
        String me = c.uid();
        String other = friendUid(c);
        long now = System.currentTimeMillis();
        boolean any = false;
        for (String[] pair : new String[][]{{me, other}, {other, me}}) {
            Store.Friend f = c.store.friend(pair[0], pair[1]);
            if (f != null && f.status == 1) {
                f.status = 0;
                f.ugUuid = "";
                f.updateTime = now;
                any = true;
            }
        }
        if (!any) {
            throw new ApiException(44004, "not a friend");
        }
        server.im().friendEvent(other, me, 2, "");
        Store.Conversation conv = c.store.conversation(me, other, 0, false);
        if (conv != null) {
            conv.delFlag = 1;
            conv.updateTime = now;
        }
        return Boolean.TRUE;
    }

    static Map<String, Object> contact(Store store, Store.Friend f) {
        Store.Account a = store.account(f.friendUid);
        Map<String, Object> out = new LinkedHashMap<>();
        out.put("friendUserUID", f.friendUid);
        out.put("friendUserUid", f.friendUid);
        out.put("userUid", f.friendUid);
        out.put("nickname", a == null ? "" : a.nickname);
        out.put("avatar", a == null ? "" : a.avatar);
        out.put("userName", a == null ? "" : a.userName);
        out.put("canMsgTime", MessageApi.canMsgTime(store, false, f.ownerUid, f.friendUid));
        out.put("headWearUrl", a == null ? "" : a.headWearUrl);
        out.put("roleId", a == null ? 0 : a.roleId);
        out.put("roleName", a == null ? "" : SystemApi.roleName(a.roleId, false));
        out.put("roleNameEn", a == null ? "" : SystemApi.roleName(a.roleId, true));
        out.put("disableStatus", a == null || a.closed ? 4 : a.disableStatus);
        out.put("remarks", f.remarks);
        out.put("descRemark", f.descRemark);
        // a friend in no subset is left without one: the app lists those in the default subset
        out.put("ugUuid", f.ugUuid.isEmpty() ? null : f.ugUuid);
        out.put("status", f.status);
        out.put("msgNoPromt", f.msgNoPromt);
        out.put("msgTop", f.msgTop);
        out.put("userType", Store.FILE_HELPER.equals(f.friendUid) || Store.SIGN_IN_HELPER.equals(f.friendUid) ? 1 : 0);
        out.put("updateTime", f.updateTime);
        return out;
    }

    private static Store.Subset ownSubset(Call c, String ugUuid) throws ApiException {
        String me = c.uid();
        for (Store.Subset s : c.store.subsets) {
            if (s.ugUuid.equals(ugUuid) && s.ownerUid.equals(me) && s.delFlag == 0) {
                return s;
            }
        }
        throw new ApiException(44009, "no such subset");
    }

    static Map<String, Object> subset(Store.Subset s) {
        Map<String, Object> out = new LinkedHashMap<>();
        out.put("ugUuid", s.ugUuid);
        out.put("ugName", s.ugName);
        out.put("ugOrder", s.ugOrder);
        out.put("ugType", s.ugType);
        out.put("delFlag", s.delFlag);
        out.put("ugUpdateDateTime", String.valueOf(s.updateTime));
        return out;
    }
}
