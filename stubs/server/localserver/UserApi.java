/*
 * Local server (stand-in for the app's backend): the user's own profile and settings — user info,
 * nickname, avatar, user name, offline-status visibility, role authorities, system settings,
 * translate settings.
 */
package localserver;

import com.google.gson.JsonElement;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class UserApi {

    /** Role authority keys the app reads (UserRoleAuthorityBean), each {configValue, configData}. */
    private static final String[] AUTHORITIES = {"allowAddFriend", "createGroup", "deleteMessage",
            "groupHairAssistant", "groupSecurity", "group_msg_pinning", "remoteDeleteMessage",
            "remoteDeleteMessageBean", "showFileAssistant", "showGroupPersonNum", "showHeadLogo", "showRoleName",
            "showTeam", "showUserRead", "translateSwitch", "upFile", "upImageVideoFile", "user_dialog_msg_pinning"};
    private static final long MAX_UPLOAD = 100L * 1024 * 1024;

    private final LocalServer server;

    UserApi(LocalServer server) {
        this.server = server;
    }

    void register(Router r) {
        r.add("/biz/user/userInfo", this::userInfo);
        r.add("/biz/user/info", this::userInfo);
        r.add("/biz/user/updateNickname", c -> {
            Store.Account me = c.me();
            me.nickname = c.required("nickname");
            return Boolean.TRUE;
        });
        r.add("/biz/user/updateAvatar", c -> {
            Store.Account me = c.me();
            me.avatar = c.required("avatar");
            return me.avatar;
        });
        r.add("/biz/user/updateUserName", c -> {
            Store.Account me = c.me();
            String name = c.required("userName");
            Store.Account other = c.store.accountByLogin(name);
            if (other != null && other != me) {
                throw new ApiException(50003, "user name taken");
            }
            me.userName = name;
            return Boolean.TRUE;
        });
        r.add("/biz/user/setShowOffLineStatus", c -> {
            Store.Account me = c.me();
            // without a value the call switches the setting over
            me.showOfflineStatus = c.has("showOfflineStatus") ? c.integer("showOfflineStatus", 1)
                    : c.has("status") ? c.integer("status", 1) : 1 - me.showOfflineStatus;
            return Boolean.TRUE;
        });
        r.add("/biz/user/getUserRoleAuthorityList", c -> {
            Store.Account me = c.me();
            Map<String, Object> out = new LinkedHashMap<>();
            for (String key : AUTHORITIES) {
                Map<String, Object> item = new LinkedHashMap<>();
                boolean allowed = me.disableStatus != 4;
                item.put("configValue", String.valueOf(allowed));
                item.put("configData", key.startsWith("up") ? String.valueOf(MAX_UPLOAD) : "");
                out.put(key, item);
            }
            return out;
        });
        r.add("/biz/user/getUserAuthority", c -> c.me().disableStatus != 4);
        r.add("/biz/system/getSystemSetByuId", c -> {
            Store.Account me = c.me();
            Map<String, Object> out = new LinkedHashMap<>();
            out.put("isNewMsgNotify", 1);
            out.put("isShakeNotice", 1);
            out.put("isVoiceNotice", 1);
            out.putAll(me.settings);
            return out;
        });
        r.add("/biz/system/setSystemSet", c -> {
            Store.Account me = c.me();
            saveInto(c, me.settings, "userUid");
            return "";
        });
        r.add("/biz/userTranslateDefault", c -> new LinkedHashMap<>(c.me().translateDefault));
        r.add("/biz/userTranslateDefault/upload", c -> {
            Store.Account me = c.me();
            saveInto(c, me.translateDefault, "userUid");
            // the ids of the saved configs, as /biz/userTranslate/uploadConfig answers: the default one is the user's
            return List.of(me.uid);
        });
        r.add("/biz/userTranslate/all", c -> {
            String uid = c.uid();
            List<Object> out = new ArrayList<>();
            for (Map<String, Object> config : translateConfigs(c.me())) {
                if (uid.equals(config.get("userUid"))) {
                    out.add(config);
                }
            }
            return out;
        });
        r.add("/biz/userTranslate/uploadConfig", c -> {
            Store.Account me = c.me();
            Map<String, Object> config = null;
            for (Map<String, Object> existing : translateConfigs(me)) {
                if (c.str("dialogId").equals(existing.get("dialogId"))) {
                    config = existing;
                }
            }
            if (config == null) {
                config = new LinkedHashMap<>();
                config.put("id", System.currentTimeMillis());
                translateConfigs(me).add(config);
            }
            saveInto(c, config, "id");
            config.put("userUid", me.uid);
            server.im().translateConfigChanged(me.uid, config);
            return List.of(String.valueOf(config.get("id")));
        });
    }

    @SuppressWarnings("unchecked")
    private static List<Map<String, Object>> translateConfigs(Store.Account me) {
        return (List<Map<String, Object>>) me.settings.computeIfAbsent("translateConfigs", k -> new ArrayList<>());
    }

    private static void saveInto(Call c, Map<String, Object> into, String skip) {
        for (Map.Entry<String, JsonElement> e : c.params().entrySet()) {
            if (e.getKey().equals(skip) || e.getKey().equals("url") || e.getKey().equals("apiPath")
                    || !e.getValue().isJsonPrimitive()) {
                continue;
            }
            into.put(e.getKey(), e.getValue().getAsJsonPrimitive().isNumber()
                    ? (Object) e.getValue().getAsNumber().intValue() : e.getValue().getAsString());
        }
    }

    private Object userInfo(Call c) throws ApiException {
        String me = c.uid();
        String uid = c.has("userUid") ? c.str("userUid") : me;
        Store.Account a = c.store.account(uid);
        if (a == null) {
            throw new ApiException(44003, "no such user");
        }
        return profile(c.store, a, me);
    }

    /** A user as others see it (UserInfo / SearchResult / card fields). */
    static Map<String, Object> profile(Store store, Store.Account a, String viewer) {
        Map<String, Object> out = new LinkedHashMap<>();
        out.put("userUid", a.uid);
        out.put("userUID", a.uid);
        out.put("userName", a.userName);
        out.put("nickname", a.nickname);
        out.put("avatar", a.avatar);
        out.put("headWearUrl", a.headWearUrl);
        out.put("roleId", a.roleId);
        out.put("roleName", SystemApi.roleName(a.roleId, false));
        out.put("roleNameEn", SystemApi.roleName(a.roleId, true));
        out.put("disableStatus", a.closed ? 4 : a.disableStatus);
        out.put("statusDisabled", a.closed || a.disableStatus == 4);
        out.put("showOfflineStatus", a.showOfflineStatus);
        if (a.uid.equals(viewer)) {
            out.put("hasSecurityCode", a.securityCode != null);
            out.put("phone", a.phone == null ? "" : a.phone);
            out.put("email", a.email == null ? "" : a.email);
        }
        return out;
    }
}
