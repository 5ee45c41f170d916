/*
 * Local server (stand-in for the app's backend): teams — a user's invitation teams with their
 * invite codes; an account registered with a team's code joins it. Home, list, detail, rename,
 * default team, share, members, kick.
 */
package localserver;

import java.security.SecureRandom;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class TeamApi {

    private static final SecureRandom RANDOM = new SecureRandom();
    private static final String CODE_LETTERS = "ABCDEFGHJKLMNPQRSTUVWXYZ23456789";

    private final LocalServer server;

    TeamApi(LocalServer server) {
        this.server = server;
    }

    void register(Router r) {
        r.add("/biz/team/getRandomCode", c -> {
            c.uid();
            return freeCode(c.store);
        });
        r.add("/biz/team/createTeam", c -> {
            String me = c.uid();
            defaultTeam(c.store, me);
            String code = c.has("inviteCode") ? c.str("inviteCode") : freeCode(c.store);
            if (byCode(c.store, code) != null) {
                throw new ApiException(47001, "invite code taken");
            }
            Store.Team t = newTeam(c.store, me, c.required("teamName"), code, 0);
            if (c.integer("isDefaultTeam", 0) == 1) {
                makeDefault(c.store, t);
            }
            return t.teamId;
        });
        r.add("/biz/team/home/v2", c -> info(c.store, defaultTeam(c.store, c.uid())));
        r.add("/biz/team/info", c -> info(c.store, own(c)));
        r.add("/biz/team/teamList", c -> {
            String me = c.uid();
            defaultTeam(c.store, me);
            List<Object> rows = new ArrayList<>();
            for (Store.Team t : c.store.teams) {
                if (t.ownerUid.equals(me)) {
                    rows.add(info(c.store, t));
                }
            }
            return c.paged(rows);
        });
        r.add("/biz/team/update", c -> {
            Store.Team t = own(c);
            if (c.has("teamName")) {
                t.teamName = c.str("teamName");
            }
            if (c.integer("isDefaultTeam", 0) == 1) {
                makeDefault(c.store, t);
            }
            return "";
        });
        r.add("/biz/team/share", c -> share(c.store, own(c)));
        r.add("/biz/team/defaultShare", c -> share(c.store, defaultTeam(c.store, c.uid())));
        r.add("/biz/invitation/userInfo", c -> share(c.store, defaultTeam(c.store, c.uid())));
        r.add("/biz/team/memberList", c -> {
            Store.Team t = own(c);
            List<Object> rows = new ArrayList<>();
            for (Map.Entry<String, Long> e : t.members.entrySet()) {
                Store.Account a = c.store.account(e.getKey());
                if (a == null) {
                    continue;
                }
                Map<String, Object> row = new LinkedHashMap<>();
                row.put("userUid", a.uid);
                row.put("nickname", a.nickname);
                row.put("joinTime", e.getValue());
                row.put("latestOfflineTime", server.im().isOnline(a.uid) ? 0 : a.lastSeen);
                rows.add(row);
            }
            return c.paged(rows);
        });
        r.add("/biz/team/kickTeam", c -> {
            Store.Team t = own(c);
            if (t.members.remove(c.required("memberId")) == null) {
                throw new ApiException(47002, "not in team");
            }
            return Boolean.TRUE;
        });
    }

    /** Called at registration: a valid invite code puts the new account in that team. */
    static void joinByCode(Store store, String code, String uid) {
        Store.Team t = byCode(store, code);
        if (t != null) {
            t.members.put(uid, System.currentTimeMillis());
        }
    }

    static Store.Team byCode(Store store, String code) {
        for (Store.Team t : store.teams) {
            if (t.inviteCode.equalsIgnoreCase(code)) {
                return t;
            }
        }
        return null;
    }

    private static String freeCode(Store store) {
        while (true) {
            StringBuilder code = new StringBuilder();
            for (int i = 0; i < 6; i++) {
                code.append(CODE_LETTERS.charAt(RANDOM.nextInt(CODE_LETTERS.length())));
            }
            if (byCode(store, code.toString()) == null) {
                return code.toString();
            }
        }
    }

    private static Store.Team newTeam(Store store, String owner, String name, String code, int system) {
        Store.Team t = new Store.Team();
        t.teamId = Store.newId();
        t.ownerUid = owner;
        t.teamName = name;
        t.inviteCode = code;
        t.isSystemCreate = system;
        t.createTime = System.currentTimeMillis();
        store.teams.add(t);
        return t;
    }

    /** The user's default team, made by the system the first time it is needed. */
    private static Store.Team defaultTeam(Store store, String uid) {
        Store.Team first = null;
        for (Store.Team t : store.teams) {
            if (t.ownerUid.equals(uid)) {
                if (t.isDefaultTeam == 1) {
                    return t;
                }
                first = first == null ? t : first;
            }
        }
        if (first == null) {
            Store.Account a = store.account(uid);
            first = newTeam(store, uid, (a == null ? uid : a.nickname), freeCode(store), 1);
        }
        first.isDefaultTeam = 1;
        return first;
    }

    private static void makeDefault(Store store, Store.Team chosen) {
        for (Store.Team t : store.teams) {
            if (t.ownerUid.equals(chosen.ownerUid)) {
                t.isDefaultTeam = t == chosen ? 1 : 0;
            }
        }
    }

    private static Store.Team own(Call c) throws ApiException {
        String me = c.uid();
        for (Store.Team t : c.store.teams) {
            if (t.teamId.equals(c.str("teamId")) && t.ownerUid.equals(me)) {
                return t;
            }
        }
        throw new ApiException(47003, "no such team");
    }

    private String registerLink(Store.Team t) {
        return server.baseUrl() + "/register?inviteCode=" + t.inviteCode;
    }

    /** TeamInfoModel. */
    private Map<String, Object> info(Store store, Store.Team t) {
        LocalDate today = LocalDate.now(ZoneId.systemDefault());
        int todayCount = 0;
        int yesterday = 0;
        int month = 0;
        for (long joined : t.members.values()) {
            LocalDate d = java.time.Instant.ofEpochMilli(joined).atZone(ZoneId.systemDefault()).toLocalDate();
            todayCount += d.equals(today) ? 1 : 0;
            yesterday += d.equals(today.minusDays(1)) ? 1 : 0;
            month += d.getYear() == today.getYear() && d.getMonth() == today.getMonth() ? 1 : 0;
        }
        long groups = store.groups.values().stream()
                .filter(g -> g.groupStatus == 1 && t.members.containsKey(g.ownerUid)).count();
        Map<String, Object> out = new LinkedHashMap<>();
        out.put("teamId", t.teamId);
        out.put("teamName", t.teamName);
        out.put("inviteCode", t.inviteCode);
        out.put("isDefaultTeam", t.isDefaultTeam);
        out.put("isSystemCreate", t.isSystemCreate);
        out.put("totalInviteNum", t.members.size());
        out.put("todayInviteNum", todayCount);
        out.put("yesterdayInviteNum", yesterday);
        out.put("mouthInviteCount", month);
        out.put("groupNum", groups);
        out.put("registerHtml", registerLink(t));
        return out;
    }

    /** ShareInviteResult. */
    private Map<String, Object> share(Store store, Store.Team t) {
        Map<String, Object> out = new LinkedHashMap<>();
        out.put("friendNum", t.members.size());
        out.put("invitationCode", t.inviteCode);
        out.put("registerHtml", registerLink(t));
        return out;
    }
}
