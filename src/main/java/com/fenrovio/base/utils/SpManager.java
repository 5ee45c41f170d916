/*
 * Stores app settings, login state, role permissions, boot configuration and translation settings
 * in the SPUtil key-value store, behind one lazily created singleton. Most setters write a value
 * under a fixed string key, often as JSON through GsonUtils. The matching getter reads it back
 * with a default, so a getter called before any save returns that default. Role permissions are
 * kept as the strings "true" or "false" and parsed on every read, and saveRoleAuthority also
 * copies four of them into static fields. An in-memory map of message send times, separate from
 * the store, backs isMessageExpired.
 */
package com.fenrovio.base.utils;

import android.text.TextUtils;
import android.util.ArrayMap;

import com.blankj.utilcode.util.SPUtil;
import com.fenrovio.base.http.api.GetTranslateConfigApi;
import com.fenrovio.base.http.api.GroupActiveConfigurationApi;
import com.fenrovio.base.http.api.UserInfoApi;
import com.fenrovio.base.http.api.UserRoleAuthorityApi;
import com.fenrovio.base.translate.TranslateEntity;
import com.fenrovio.base.translate.TranslateManager;
import com.fenrovio.jimsdk.http.model.LoginModel;
import com.fenrovio.jimsdk.jetim.JIMSdk;
import com.fenrovio.jimsdk.model.BootInfo;
import com.fenrovio.jimsdk.utils.MD5Util;
import com.fenrovio.jimsdk.utils.NetFilePathConvertor;
import com.owen.im.OIM;
import com.owen.im.internal.connect.db.model.GroupEntity;
import com.owen.im.internal.tool.TimeUtils;
import com.owen.im.proto.message.UserTranslateConfigUploadMessage;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class SpManager {

    /**
     * Window in milliseconds used by isMessageExpired against TimeUtils.getCurrentTimeMillis;
     * clearCache puts it back to 2000.
     */
    public long cacheTimeout = 2000;
    /**
     * Held in memory only and maps a message id to the time passed to putSendTime; entries stay
     * until clearCache empties the map.
     */
    public ArrayMap sendTimeCache = new ArrayMap<String, Long>();
    /**
     * Most accounts addLastLoginAccount keeps for each login type.
     */
    public static int maxLoginAccounts = 5;

    private SpManager() {
    }

    /**
     * XORs each char of input with a key char, starting the key over when the input is longer, so
     * a second call with the same key gives the input back. Example: a 5-char input with a 3-char
     * key pairs positions 0 to 4 with key chars 0, 1, 2, 0, 1. A null or empty input or key
     * returns input unchanged, and the result may hold non-printable chars.
     */
    public static String xorString(String input, String key) {
        if (TextUtils.isEmpty(input) || TextUtils.isEmpty(key)) return input;
        char[] data = input.toCharArray();
        char[] kc = key.toCharArray();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < data.length; i++) {
            char c = (char) (data[i] ^ kc[i % kc.length]);
            sb.append(c);
        }
        return sb.toString();
    }

    /**
     * INSTANCE is created when Holder is first loaded, which happens on the first getInstance
     * call; the JVM runs class initialization only once, even with concurrent callers.
     */
    public static class Holder {
        public static final SpManager INSTANCE = new SpManager();
    }

    public static SpManager getInstance() {
        return Holder.INSTANCE;
    }

    public void setInitialized(boolean initialized) {
        this.initialized = initialized;
    }

    public boolean initialized;

    /**
     * Role switches are stored as strings, and Boolean.valueOf gives true only for "true" in any
     * letter case, so any other stored text reads as false. The default here is used only while
     * saveRoleAuthority has never written the key.
     */
    public boolean isShowGroupPersonNum() {
        return Boolean.valueOf(SPUtil.getInstance().getString("showGroupPersonNum", "false"));
    }

    public boolean isShowTeam() {
        return Boolean.valueOf(SPUtil.getInstance().getString("showTeam", "true"));
    }

    public boolean isShowRoleName() {
        return Boolean.valueOf(SPUtil.getInstance().getString("showRoleName", "true"));
    }

    public static boolean showHeadLogo;

    public boolean isGroupSecurity() {
        return Boolean.valueOf(SPUtil.getInstance().getString("groupSecurity", "false"));
    }

    public static boolean showAppNotify;

    public boolean isCreateGroup() {
        return Boolean.valueOf(SPUtil.getInstance().getString("createGroup", "true"));
    }

    public boolean isRemoteDeleteMessage() {
        return Boolean.valueOf(SPUtil.getInstance().getString("remoteDeleteMessage", "true"));
    }

    public boolean isAllowAddFriend() {
        return Boolean.valueOf(SPUtil.getInstance().getString("allowAddFriend", "true"));
    }

    public static boolean allowDialogNotify;

    public static boolean groupPinningSwitch;

    public static boolean userDialogPinningSwitch;

    public boolean isDeleteMessage() {
        return Boolean.valueOf(SPUtil.getInstance().getString("deleteMessage", "true"));
    }

    public static boolean translateSwitch;


    /**
     * Returns the raw string, unlike the boolean getters. saveRoleAuthority fills it from the
     * show-user-read entry and writes "true" when that entry is absent.
     */
    public String getRoleShowRead() {
        return SPUtil.getInstance().getString("role_show_read", "false");
    }

    public static boolean showUserRead;


    public static boolean showFileAssistant;

    public boolean isUpFile() {
        return Boolean.valueOf(SPUtil.getInstance().getString("upFile", "true"));
    }

    public boolean isUpImageVideoFile() {
        return Boolean.valueOf(SPUtil.getInstance().getString("upImageVideoFile", "true"));
    }

    public boolean isGroupHairAssistant() {
        return Boolean.valueOf(SPUtil.getInstance().getString("groupHairAssistant", "true"));
    }


    /**
     * Size limit text taken from the upFile config data by saveRoleAuthority; it stays "0" until
     * one has been saved.
     */
    public String getMaxUploadSize() {
        return SPUtil.getInstance().getString("maxUploadSize", "0");
    }

    public String getMaxUpImageVideoFileSize() {
        return SPUtil.getInstance().getString("maxUpImageVideoFileSize", "0");
    }


    /**
     * data must be non-null. Each permission entry's configValue is written under its own key,
     * with a default when the entry is absent: "true" for every key except the two pinning
     * switches, whose default is "false". A present entry must have a non-null configValue for the
     * four switches that are also copied into static fields, because equals is called on that
     * value.
     */
    public void saveRoleAuthority(UserRoleAuthorityApi.UserRoleAuthorityBean data) {

        SPUtil.getInstance().put("groupHairAssistant", data.getGroupHairAssistant() != null ? data.getGroupHairAssistant().getConfigValue() : "true", true);
        SPUtil.getInstance().put("showGroupPersonNum", data.getShowGroupPersonNum() != null ? data.getShowGroupPersonNum().getConfigValue() : "true", true);
        SPUtil.getInstance().put("createGroup", data.getCreateGroup() != null ? data.getCreateGroup().getConfigValue() : "true", true);
        SPUtil.getInstance().put("upFile", data.getUpFile() != null ? data.getUpFile().getConfigValue() : "true", true);
        SPUtil.getInstance().put("upImageVideoFile", data.getUpImageVideoFile() != null ? data.getUpImageVideoFile().getConfigValue() : "true", true);
        // The size limits are written only when the matching upload permission is "true". A
        // disabled or absent permission leaves the last saved limit in place.
        if (data.getUpFile() != null && "true".equals(data.getUpFile().getConfigValue())) {
            SPUtil.getInstance().put("maxUploadSize", data.getUpFile().getConfigData(), true);
        }
        if (data.getUpImageVideoFile() != null && "true".equals(data.getUpImageVideoFile().getConfigValue())) {
            SPUtil.getInstance().put("maxUpImageVideoFileSize", data.getUpImageVideoFile().getConfigData(), true);
        }
        SPUtil.getInstance().put("groupSecurity", data.getGroupSecurity() != null ? data.getGroupSecurity().getConfigValue() : "true", true);
        SPUtil.getInstance().put("showTeam", data.getShowTeam() != null ? data.getShowTeam().getConfigValue() : "true", true);
        SPUtil.getInstance().put("allowAddFriend", data.getAllowAddFriend() != null ? data.getAllowAddFriend().getConfigValue() : "true", true);
        SPUtil.getInstance().put("deleteMessage", data.getDeleteMessage() != null ? data.getDeleteMessage().getConfigValue() : "true", true);
        SPUtil.getInstance().put("showHeadLogo", data.getShowHeadLogo() != null ? data.getShowHeadLogo().getConfigValue() : "true", true);
        SPUtil.getInstance().put("showRoleName", data.getShowRoleName() != null ? data.getShowRoleName().getConfigValue() : "true", true);
        SPUtil.getInstance().put("remoteDeleteMessage", data.getRemoteDeleteMessageBean() != null ? data.getRemoteDeleteMessageBean().getConfigValue() : "true", true);
        SPUtil.getInstance().put("role_show_read", data.getShowUserRead() != null ? data.getShowUserRead().getConfigValue() : "true", true);

        String switchValue = data.getShowFileAssistant() != null ? data.getShowFileAssistant().getConfigValue() : "true";
        SPUtil.getInstance().put("show_file_assistant", switchValue, true);
        showFileAssistant = switchValue.equals("true");
        // Stored as a long timestamp of the latest role save.
        SPUtil.getInstance().put("roleChangeTime", System.currentTimeMillis());


        String translateSwitchValue = data.getTranslateSwitch() != null ? data.getTranslateSwitch().getConfigValue() : "true";
        SPUtil.getInstance().put("translateSwitch", translateSwitchValue, true);
        translateSwitch = translateSwitchValue.equals("true");

        String groupPinningSwitchValue = data.getGroup_msg_pinning() != null ? data.getGroup_msg_pinning().getConfigValue() : "false";
        SPUtil.getInstance().put("groupPinningSwitch", groupPinningSwitchValue, true);
        groupPinningSwitch = groupPinningSwitchValue.equals("true");

        String userDialogPinningSwitchValue = data.getUser_dialog_msg_pinning() != null ? data.getUser_dialog_msg_pinning().getConfigValue() : "false";
        SPUtil.getInstance().put("userDialogPinningSwitch", userDialogPinningSwitchValue, true);
        userDialogPinningSwitch = userDialogPinningSwitchValue.equals("true");

        System.currentTimeMillis();
    }

    public String getSelectedLineKey() {
        return SPUtil.getInstance().getString("selected_line_key", "");
    }

    public void saveSelectedLineKey(String key) {
        // A null key is stored as "", so getSelectedLineKey gives "" in both cases.
        SPUtil.getInstance().put("selected_line_key", key == null ? "" : key, true);
    }

    /**
     * Returns a password only for the single account last saved by saveRememberedAccount. Any
     * other account, or the empty stored value left by clearRememberedAccount, gives null. The key
     * is the account plus a fixed suffix, so the same xorString call that encoded the password
     * reverses it.
     */
    public String getRememberedPassword(String account) {
        if (TextUtils.isEmpty(account)) return null;
        String last = SPUtil.getInstance().getString("remembered_account");
        if (!account.equals(last)) return null;
        String stored = SPUtil.getInstance().getString("remembered_password");
        if (TextUtils.isEmpty(stored)) return null;
        String key = account + "halo_im_rp_salt";
        String decoded = xorString(stored, key);
        return decoded;
    }

    /**
     * Overwrites any earlier pair, so only one account is remembered at a time. An empty account
     * or password returns early and leaves the stored pair as it was.
     */
    public void saveRememberedAccount(String account, String password) {
        if (TextUtils.isEmpty(account) || TextUtils.isEmpty(password)) return;
        String key = account + "halo_im_rp_salt";
        String encoded = xorString(password, key);
        SPUtil.getInstance().put("remembered_account", account, true);
        SPUtil.getInstance().put("remembered_password", encoded, true);
    }

    public void clearRememberedAccount() {
        SPUtil.getInstance().put("remembered_account", "", true);
        SPUtil.getInstance().put("remembered_password", "", true);
    }

    /**
     * Gson shape of the "lastLoginAccount" entry: each login type maps to its accounts, most
     * recent first, with at most maxLoginAccounts in each list. Gson writes the Integer keys as
     * JSON strings and parses them back to Integer.
     */
    public static class LastLoginEntity {


        private Map<Integer, List<String>> account;


        public Map<Integer, List<String>> getAccount() {
            return account;
        }

        public void setAccount(Map<Integer, List<String>> account) {
            this.account = account;
        }

        @Override
        public String toString() {
            return "LastLoginEntity{" +
                    "account=" + account +
                    '}';
        }
    }

    /**
     * Moves account to the head of its type's list, or inserts it there, and trims the list to
     * maxLoginAccounts. It then saves the whole entity and records account as the last login user.
     * With a cap of 5, [a,b,c] plus b becomes [b,a,c], and [a,b,c,d,e] plus f becomes [f,a,b,c,d].
     * An empty account is ignored.
     */
    public void addLastLoginAccount(int type, String account) {
        if (TextUtils.isEmpty(account)) return;
        String lastLoginStr = SPUtil.getInstance().getString("lastLoginAccount", "");
        LastLoginEntity entity;
        if (!TextUtils.isEmpty(lastLoginStr)) {
            entity = GsonUtils.getGson().fromJson(lastLoginStr, LastLoginEntity.class);
        } else {
            entity = new LastLoginEntity();
        }
        if (entity.account == null) entity.account = new HashMap<>();
        List<String> list = entity.account.get(type);
        if (list == null) list = new ArrayList<>();
        // Removing an existing copy first keeps each account in the list only once.
        int idx = list.indexOf(account);
        if (idx >= 0) {
            list.remove(idx);
            entity.account.remove(type);
        }
        list.add(0, account);
        if (list.size() > maxLoginAccounts) {
            // subList is a view over the longer list. It is serialized a few lines below, so the
            // dropped tail is never stored.
            list = list.subList(0, maxLoginAccounts);
        }
        entity.account.put(type, list);
        SPUtil.getInstance().put("lastLoginAccount", GsonUtils.getGson().toJson(entity), true);
        SPUtil.getInstance().put("lastLoginUser", account, true);
        onLastLoginChanged();
    }

    public final void onLastLoginChanged() {
    }

    public String getLastLoginUser() {
        return SPUtil.getInstance().getString("lastLoginUser", "");
    }

    /**
     * Maps each login type to its most recent account, or to "" when its list is null or empty.
     * TreeMap sorts the Integer keys, so types come out in ascending order. The map is empty when
     * nothing has been stored.
     */
    public TreeMap getLastLoginAccounts() {
        TreeMap map = new TreeMap<Integer, String>();
        String lastLoginStr = SPUtil.getInstance().getString("lastLoginAccount", "");
        LastLoginEntity entity = null;
        if (!TextUtils.isEmpty(lastLoginStr)) {
            entity = GsonUtils.getGson().fromJson(lastLoginStr, LastLoginEntity.class);
        }
        if (entity != null && entity.account != null) {
            for (Map.Entry<Integer, List<String>> item : entity.account.entrySet()) {
                map.put(item.getKey(), (item.getValue() == null || item.getValue().isEmpty()) ? "" : item.getValue().get(0));
            }
        }
        return map;
    }

    /**
     * A null model is ignored. Otherwise the IM token is also written under its own key, which
     * getImSdkToken reads.
     */
    public void saveLoginInfo(LoginModel loginModel) {

        if (loginModel != null) {
            String loginInfo = GsonUtils.getGson().toJson(loginModel);
            SPUtil.getInstance().put("loginInfo", loginInfo, true);
            getInstance().saveImSdkToken(loginModel.getImToken());
            onLoginInfoChanged();
        }
    }

    /**
     * After clearLoginInfo the stored text is "null". That text is not empty, but Gson parses it
     * to null, so this method still returns null.
     */
    public LoginModel getLoginInfo() {
        String loginInfo = SPUtil.getInstance().getString("loginInfo", "");
        if (!TextUtils.isEmpty(loginInfo))
            return GsonUtils.getGson().fromJson(loginInfo, LoginModel.class);
        return null;
    }

    public final void onLoginInfoChanged() {
    }

    public String getImSdkToken() {
        return SPUtil.getInstance().getString("im_sdk_token", "");
    }

    public void saveImSdkToken(String imSdkToken) {

        SPUtil.getInstance().put("im_sdk_token", imSdkToken, true);

    }

    /**
     * bootInfo and its config info must be non-null. The tcp address is split on ':' into host and
     * port, and the port defaults to "5280" when none is given: "h:6000" stores host "h" and port
     * "6000", while "h" stores port "5280". A null tcp address leaves the stored host and port
     * unchanged.
     */
    public void saveBootInfo(BootInfo bootInfo) {

        String bootInfoString = GsonUtils.getGson().toJson(bootInfo);
        SPUtil.getInstance().put("baseUrl", bootInfo.getConfigInfo().getUrl(), true);
        String tcpHost = bootInfo.getTcpAddress();
        if (tcpHost != null) {
            String[] hostAndPort = tcpHost.split(":");
            SPUtil.getInstance().put("tcpHost", hostAndPort[0], true);
            if (hostAndPort.length > 1) {
                SPUtil.getInstance().put("tcpPort", hostAndPort[1], true);
            } else {
                SPUtil.getInstance().put("tcpPort", "5280", true);
            }
        }

        if (bootInfo.getConfigInfo().getUrl() != null) {
            URI url = null;
            // If the URL does not parse, the stack trace is printed and the scheme saved earlier
            // stays.
            try {
                url = new URI(bootInfo.getConfigInfo().getUrl());
                SPUtil.getInstance().put("scheme", url.getScheme(), true);
            } catch (URISyntaxException e) {
                e.printStackTrace();
            }

        }
        SPUtil.getInstance().put("bootInfo", bootInfoString, true);
        //更新oss配置信息
        NetFilePathConvertor.getInstance().setResultEntity(bootInfo.getConfigInfo());

    }

    /**
     * Gson returns null for a null or empty string, so this returns null until saveBootInfo has
     * run.
     */
    public BootInfo getBootInfo() {
        String bootInfo = SPUtil.getInstance().getString("bootInfo");
        return GsonUtils.getGson().fromJson(bootInfo, BootInfo.class);
    }

    public void setBaseUrl(String baseUrl) {
        SPUtil.getInstance().put("baseUrl", baseUrl, true);
    }

    public String getBaseUrl() {
        return SPUtil.getInstance().getString("baseUrl");
    }


    public boolean isDirectConnect() {
        return SPUtil.getInstance().getBoolean("isDirectConnect", false);
    }

    public void setDirectConnect(boolean directConnect) {
        SPUtil.getInstance().put("isDirectConnect", directConnect, true);
    }

    /**
     * The address of a direct (domain) boot: the enterprise id then holds the host.
     */
    public String getStoredAddress() {
        return isDirectConnect() ? getEnterpriseId() : "";
    }

    /**
     * Local direct TCP endpoint, put in front of the server's list when enabled.
     */
    public String getDirectAddress() {
        return SPUtil.getInstance().getString("directAddress", "");
    }

    public boolean isDirectTcpEnabled() {
        return SPUtil.getInstance().getBoolean("directTcpEnabled", false);
    }

    /**
     * Whether a boot against the stored address has succeeded (its base URL is kept).
     */
    public boolean isSuccessUrl() {
        return !TextUtils.isEmpty(getBaseUrl());
    }

    /**
     * Members of a private group may open one another's details unless group security is on.
     */
    public boolean isMemberDetailVisible() {
        return !isGroupSecurity();
    }

    public boolean isFirstAgree() {
        return SPUtil.getInstance().getBoolean("firstAgree", false);
    }

    public void setFirstAgree(Boolean agree) {
        SPUtil.getInstance().put("firstAgree", agree.booleanValue(), true);
    }

    /**
     * isMessageExpired uses this time before it falls back to the group lookup.
     */
    public void putSendTime(String msgId, long currentTime) {
        sendTimeCache.put(msgId, currentTime);
    }

    /**
     * A negative value is ignored and the current timeout is kept.
     */
    public void setCacheTimeout(long cacheTimeout) {
        if (cacheTimeout >= 0) {
            this.cacheTimeout = cacheTimeout;
        }
    }

    /**
     * Uses the cached send time for msgId. If there is none, it uses the local send time of the
     * group entry that OIM's group info manager returns for that same id, and with no entry the
     * message counts as expired. A message is expired only when strictly more than cacheTimeout ms
     * have passed. With the 2000 default, a message sent at 10000 and checked at 12500 gives 2500
     * > 2000, which is true, while a check at exactly 12000 gives false.
     */
    public boolean isMessageExpired(String msgId) {
        Long sendTime = (Long) sendTimeCache.get(msgId);
        if (sendTime == null) {
            GroupEntity entry = OIM.getInstance().getGroupInfoManager().getGroup(msgId);
            if (entry == null) return true;
            sendTime = entry.getLocalSendTime();
        }
        return TimeUtils.getCurrentTimeMillis() - sendTime > cacheTimeout;
    }

    public void clearCache() {
        cacheTimeout = 2000;
        sendTimeCache.clear();
    }

    /**
     * The dialog id is appended without a separator, so each dialog gets its own stored long.
     */
    public void saveClearMsgTime(String dialogId, long time) {
        SPUtil.getInstance().put("clear_msg_time" + dialogId, time);
    }

    public long getClearMsgTime(String dialogId) {
        return SPUtil.getInstance().getLong("clear_msg_time" + dialogId);
    }

    public String getEnterpriseId() {
        return SPUtil.getInstance().getString("enterpriseId");
    }

    public void saveEnterpriseId(String companyId) {
        SPUtil.getInstance().put("enterpriseId", companyId, true);
        onEnterpriseChanged();
    }

    public final void onEnterpriseChanged() {
    }

    public void setLoganEnterpriseId(String enterpriseId) {
        SPUtil.getInstance().put("logan_enterpriseId", enterpriseId, true);
    }

    /**
     * Joins the two parts with an underscore: buildKey("openVoice", "u1") gives "openVoice_u1". A
     * null id becomes the text "null", so every null id shares one key.
     */
    public final String buildKey(String functionName, String accountId) {
        return String.format("%s_%s", functionName, accountId);
    }

    public final String buildHashedKey(String functionName, String text) {
        MD5Util.md5String(text);
        return String.format("%s_%s", functionName, text);
    }

    public void setLoginAccount(String loginAccount) {
        SPUtil.getInstance().put("login_account", loginAccount, true);
    }

    public void setAutoTranslate(String accountId, String autoTranslate) {
        SPUtil.getInstance().put(buildKey("autoTranslate", accountId), autoTranslate, true);
    }

    public String getAutoTranslate(String accountId) {
        return SPUtil.getInstance().getString(buildKey("autoTranslate", accountId), "");
    }

    public void setChatTranslate(String accountId, String chatTranslate) {
        SPUtil.getInstance().put(buildKey("chatTranslate", accountId), chatTranslate, true);
    }

    public String getChatTranslate(String accountId) {
        return SPUtil.getInstance().getString(buildKey("chatTranslate", accountId), "");
    }

    /**
     * The key includes the current enterprise id, so each enterprise keeps its own value.
     */
    public void setSensitive(String sensitive) {
        SPUtil.getInstance().put(buildHashedKey("sensitive", getEnterpriseId()), sensitive, true);
    }

    public String getSensitive() {
        return SPUtil.getInstance().getString(buildHashedKey("sensitive", getEnterpriseId()), "");
    }


    public void saveUserInfo(UserInfoApi.UserInfo userInfo) {
        if (userInfo != null) {
            String userInfoJson = GsonUtils.getGson().toJson(userInfo);
            SPUtil.getInstance().put("userInfo", userInfoJson, true);
        }
    }

    /**
     * Gson writes null as the text "null". getUserInfo parses that to null and returns an empty
     * UserInfo instead.
     */
    public void clearUserInfo() {
        String userInfoJson = GsonUtils.getGson().toJson(null);
        SPUtil.getInstance().put("userInfo", userInfoJson, true);
    }

    /**
     * Never returns null: a missing, empty or "null" entry gives a new empty UserInfo.
     */
    public UserInfoApi.UserInfo getUserInfo() {
        UserInfoApi.UserInfo userInfo = new UserInfoApi.UserInfo();
        String userInfoJson = SPUtil.getInstance().getString("userInfo", "");
        if (!TextUtils.isEmpty(userInfoJson)) {
            UserInfoApi.UserInfo stored = GsonUtils.getGson().fromJson(userInfoJson, UserInfoApi.UserInfo.class);
            if (stored != null) return stored;
        }
        return userInfo;
    }

    /**
     * Stores the text "null" instead of removing the key, and getLoginInfo reads it back as null.
     */
    public void clearLoginInfo() {
        String loginInfo = GsonUtils.getGson().toJson(null);
        SPUtil.getInstance().put("loginInfo", loginInfo, true);
        onLoginInfoChanged();
    }

    public void setScheme(String scheme) {
        SPUtil.getInstance().put("scheme", scheme, true);
    }

    public String getAppCheckUpdatePopLastIgnoreVersion() {
        return SPUtil.getInstance().getString("appCheckUpdatePopLastIgnoreVersion", "");
    }

    public void setAppCheckUpdatePopLastIgnoreVersion(String lastSkipVersion) {
        SPUtil.getInstance().put("appCheckUpdatePopLastIgnoreVersion", lastSkipVersion, true);
    }

    public boolean isAppCheckUpdateHasNewVersion() {
        return SPUtil.getInstance().getBoolean("appCheckUpdateHasNewVersion", false);
    }

    public void setAppCheckUpdateHasNewVersion(boolean appCheckUpdateHasNewVersion) {
        SPUtil.getInstance().put("appCheckUpdateHasNewVersion", appCheckUpdateHasNewVersion, true);
    }

    public String getAppLocalApkVersion() {
        return SPUtil.getInstance().getString("appLocalApkVersion", "");
    }

    public void setAppLocalApkVersion(String appLocalApkVersion) {
        SPUtil.getInstance().put("appLocalApkVersion", appLocalApkVersion, true);
    }

    /**
     * Returns null when nothing is stored, both directly for a null string and through Gson for an
     * empty one.
     */
    public GroupActiveConfigurationApi.Result getGroupActiveConfig() {
        String info = SPUtil.getInstance().getString("groupActiveConfig");
        if (null == info) {
            return null;
        }
        GroupActiveConfigurationApi.Result groupActiveConfig = GsonUtils.getGson().fromJson(info, GroupActiveConfigurationApi.Result.class);
        return groupActiveConfig;
    }

    /**
     * Sorts the levels in place by minScore, highest first, before saving. For example, levels
     * with minScores 10, 50 and 0 are stored in the order 50, 10, 0. A null config is stored as
     * "null" and read back as null.
     */
    public void saveGroupActiveConfig(GroupActiveConfigurationApi.Result config) {
        if (config != null && config.getLevels() != null) {
            config.getLevels().sort((o1, o2) -> Long.compare(o2.getMinScore(), o1.getMinScore()));
        }
        String configJson = GsonUtils.getGson().toJson(config);
        SPUtil.getInstance().put("groupActiveConfig", configJson, true);
    }

    /**
     * Flag for each user under a buildKey key; it is off until set.
     */
    public boolean isOpenVoice(String userUid) {
        return SPUtil.getInstance().getBoolean(buildKey("openVoice", userUid), false);
    }

    public void setOpenVoice(String userUid, boolean openVoice) {
        SPUtil.getInstance().put(buildKey("openVoice", userUid), openVoice, true);
    }

    public boolean isOpenShock(String userUid) {
        return SPUtil.getInstance().getBoolean(buildKey("openShock", userUid), false);
    }

    public void setOpenShock(String userUid, boolean openShock) {
        SPUtil.getInstance().put(buildKey("openShock", userUid), openShock, true);
    }

    public boolean isForceUpdatePending() {
        return SPUtil.getInstance().getBoolean("forceUpdatePending", false);
    }

    public void setForceUpdatePending(boolean pending) {
        SPUtil.getInstance().put("forceUpdatePending", pending, true);
    }

    public void setOpenSSO(boolean openSSO) {
        SPUtil.getInstance().put("openSSO", openSSO, true);
    }

    public boolean isOpenSSO() {
        return SPUtil.getInstance().getBoolean("openSSO", false);
    }

    public boolean isOpenNotify(String userUid) {
        return SPUtil.getInstance().getBoolean(buildKey("openNotify", userUid), false);
    }

    public void setOpenNotify(String userUid, boolean openNotify) {
        SPUtil.getInstance().put(buildKey("openNotify", userUid), openNotify, true);
    }

    //处理翻译
    public void saveTranslateConfigs(ArrayList<GetTranslateConfigApi.Bean> translateConfig) {
        // translateConfig must be non-null. Each bean gives two settings for its user and dialog.
        // The outgoing setting is made through createTranslateEntity from the plain fields. The
        // receiving setting is built from the receive-prefixed fields and stored through
        // saveTranslateEntity. Both carry the bean's id. A switch value of 0 means off and any
        // other number means on.
        for (int i = 0; i < translateConfig.size(); i++) {
            GetTranslateConfigApi.Bean bean = translateConfig.get(i);
            //语言翻译
            TranslateManager.getInstance().createTranslateEntity(bean.getUserUid(),
                    bean.getDialogId(),
                    bean.getChannel(),
                    bean.getChannelName(),
                    bean.getTargetLang(),
                    bean.getTargetLangName(),
                    0 != bean.getTranslateSwitch(),
                    bean.getId());
            //接受翻译
            TranslateEntity translateEntity = new TranslateEntity();
            //翻译通道
            translateEntity.setTranslateChannelCode(bean.getReceiveChannel());
            translateEntity.setTranslateChannelName(bean.getReceiveChannelName());
            //翻译的语言
            translateEntity.setTranslateLanguageCode(bean.getReceiveTargetLang());
            translateEntity.setTranslateLanguageName(bean.getReceiveTargetLangName());
            //翻译开关状态
            translateEntity.setOpenTranslate(0 != bean.getReceiveTranslateSwitch());
            translateEntity.setTranslateId(bean.getId());
            TranslateManager.getInstance().saveTranslateEntity(bean.getUserUid(),
                    bean.getDialogId(), translateEntity);
        }
    }

    /**
     * Applies the same two-part mapping as saveTranslateConfigs to a single config message. Both
     * settings are keyed by the uid of JIMSdk's current user, so getCurrentUser must be non-null.
     */
    public void saveTranslateConfigMessage(UserTranslateConfigUploadMessage translateMessage) {
        //语言翻译
        TranslateManager.getInstance().createTranslateEntity(JIMSdk.getInstance().getCurrentUser().getUserUid(),
                translateMessage.getDialogId(),
                translateMessage.getChannel(),
                translateMessage.getChannelName(),
                translateMessage.getTargetLang(),
                translateMessage.getTargetLangName(),
                0 != translateMessage.getTranslateSwitch(),
                translateMessage.getId());
        //接受翻译
        TranslateEntity translateEntity = new TranslateEntity();
        //翻译通道
        translateEntity.setTranslateChannelCode(translateMessage.getReceiveChannel());
        translateEntity.setTranslateChannelName(translateMessage.getReceiveChannelName());
        //翻译的语言
        translateEntity.setTranslateLanguageCode(translateMessage.getReceiveTargetLang());
        translateEntity.setTranslateLanguageName(translateMessage.getReceiveTargetLangName());
        //翻译开关状态
        translateEntity.setOpenTranslate(0 != translateMessage.getReceiveTranslateSwitch());
        translateEntity.setTranslateId(translateMessage.getId());
        TranslateManager.getInstance().saveTranslateEntity(JIMSdk.getInstance().getCurrentUser().getUserUid(),
                translateMessage.getDialogId(), translateEntity);
    }


}
