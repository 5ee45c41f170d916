/*
 * Local server (stand-in for the app's backend): accounts and tokens — encrypt key, account
 * check, captcha text (asked for phone codes and after 3 wrong passwords), verification codes,
 * register, login (password or code), new-device security code, multi-terminal confirm, token
 * refresh, logout, password change and reset, account close.
 */
package localserver;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class AccountApi {

    private static final SecureRandom RANDOM = new SecureRandom();
    private static final long KEY_TTL = 10 * 60 * 1000L;
    private final LocalServer server;
    /** scKey → uid, handed out with answer 10009. */
    private final Map<String, String> pendingDeviceLogins = new LinkedHashMap<>();

    AccountApi(LocalServer server) {
        this.server = server;
    }

    void register(Router r) {
        r.add("/auth/account/v2/generateEncryptKey", c -> {
            long now = System.currentTimeMillis();
            c.store.encryptKeys.values().removeIf(expiry -> expiry < now);
            String key = Store.newId().substring(0, 16);
            c.store.encryptKeys.put(key, System.currentTimeMillis() + KEY_TTL);
            return key;
        });
        r.add("/auth/account/v2/checkUser", this::checkUser);
        r.add("/auth/account/checkUserExist", c -> c.store.accountByLogin(loginName(c)) != null);
        // the app draws this text; the login or code request that follows carries what the user typed
        r.add("/auth/verification/createTextVerCode", c -> {
            String captcha = String.format("%04d", RANDOM.nextInt(10000));
            c.store.captchas.put(c.str("loginName"), captcha);
            return captcha;
        });
        r.add("/auth/account/v2/sendVerificationCode", c -> {
            // the text-captcha route: a code to a phone needs the captcha of that number
            if (c.integer("loginType", 1) == 3) {
                checkCaptcha(c, c.str("loginInfo"), c.str("code"), 51006);
            }
            return sendCode(c);
        });
        r.add("/auth/account/v3/sendVerificationCode", this::sendCode);
        r.add("/auth/account/verificationCode", c -> {
            checkCode(c, loginName(c), c.str("code"));
            return Boolean.TRUE;
        });
        r.add("/auth/account/v2/register", this::register);
        r.add("/auth/account/v5/login", this::login);
        r.add("/auth/account/v4/login", this::login);
        r.add("/auth/account/securityCodeLogin", this::securityCodeLogin);
        r.add("/auth/user/confirmLogin", c -> {
            String uid = c.uid();
            server.im().forceOffline(uid, c.headers.get("token"), 1, "logged in on another device");
            return Boolean.TRUE;
        });
        r.add("/auth/account/v2/autoToken", this::refresh);
        r.add("/auth/account/autoImToken", this::refresh);
        r.add("/auth/account/outLogin", c -> {
            Store.Token token = c.store.tokens.get(c.has("tokenLogin") ? c.str("tokenLogin") : c.headers.get("token"));
            if (token == null) {
                token = c.store.tokens.get(c.headers.getOrDefault("token", ""));
            }
            if (token != null) {
                c.store.tokens.remove(token.token);
                server.im().dropToken(token.token);
            }
            return "";
        });
        r.add("/auth/account/resetPassword", this::resetPassword);
        r.add("/auth/user/checkUserPassword", c -> {
            Store.Account me = c.me();
            return hash(password(c, c.str("password"))).equals(me.passwordHash);
        });
        r.add("/auth/account/checkPassword", c -> {
            String plain = password(c, c.has("password") ? c.str("password") : c.str("userPw"));
            Map<String, Object> out = new LinkedHashMap<>();
            // the type as the app reads it (CheckWeakPassApi's constants): the account name as password, or weak
            Store.Account account = c.store.account(c.str("userUid"));
            boolean sameAsAccount = account != null && plain.equals(account.userName);
            boolean weak = sameAsAccount || isWeak(plain);
            out.put("isWeakPassword", weak);
            out.put("weakPassword", weak);
            out.put("type", sameAsAccount ? "PASSWORD_EQ_ACCOUNT" : weak ? "WEAK_PASSWORD" : null);
            out.put("roleConfigMap", new LinkedHashMap<>());
            return out;
        });
        r.add("/auth/user/resetPassword", c -> {
            Store.Account me = c.me();
            me.passwordHash = hash(password(c, c.has("password") ? c.str("password") : c.str("userPw")));
            return Boolean.TRUE;
        });
        r.add("/auth/account/accountClose", c -> {
            Store.Account me = c.me();
            if (!hash(password(c, c.str("userPw"))).equals(me.passwordHash)) {
                throw new ApiException(40019, "wrong password");
            }
            me.closed = true;
            c.store.tokens.values().removeIf(t -> t.uid.equals(me.uid));
            server.im().accountClosed(me.uid);
            return Boolean.TRUE;
        });
        r.add("/auth/user/security/saveSecurityCode", this::saveSecurityCode);
        r.add("/auth/user/security/updateSecurityCode", this::saveSecurityCode);
        r.add("/auth/user/security/closeSecurityCode", c -> {
            // the current code, or (after too many wrong codes) the login password
            Store.Account me = c.me();
            if (c.has("originalSecurityCode") || !c.has("password")) {
                checkSecurityCode(c, me);
            } else if (!hash(password(c, c.str("password"))).equals(me.passwordHash)) {
                throw new ApiException(40019, "wrong password");
            }
            me.securityCode = null;
            return Boolean.TRUE;
        });
        r.add("/auth/account/getLoginTypes", c -> List.of(1, 2, 3));
    }

    private static String loginName(Call c) {
        String login = c.has("loginInfo") ? c.str("loginInfo") : c.str("loginName");
        return phoneKey(c, login);
    }

    /** Phone numbers are stored with their area code. */
    private static String phoneKey(Call c, String login) {
        if (c.integer("loginType", 1) == 3 && c.has("areaCode") && !login.startsWith("+")) {
            return "+" + c.str("areaCode").replace("+", "") + login;
        }
        return login;
    }

    private Object checkUser(Call c) throws ApiException {
        Store.Account account = c.store.accountByLogin(loginName(c));
        Map<String, Object> out = new LinkedHashMap<>();
        out.put("isUserExit", account != null);
        out.put("userExit", account != null);
        out.put("isPwdExit", account != null && account.passwordHash != null);
        out.put("pwdExit", account != null && account.passwordHash != null);
        return out;
    }

    private Object sendCode(Call c) throws ApiException {
        String login = loginName(c);
        if (login.isEmpty()) {
            throw new ApiException(40001, "loginInfo is required");
        }
        String code = String.format("%06d", RANDOM.nextInt(1000000));
        c.store.verifyCodes.put(login, code);
        // no SMS or mail gateway here: the code goes to the server's console
        System.out.println("local server: verification code for " + login + " is " + code);
        return "";
    }

    private static void checkCode(Call c, String login, String code) throws ApiException {
        String expected = c.store.verifyCodes.get(login);
        if (expected == null || !expected.equals(code)) {
            throw new ApiException(2036, "wrong verification code");
        }
        c.store.verifyCodes.remove(login);
    }

    /** The captcha handed out for this name is used up by any try; a wrong or missing one answers failCode. */
    private static void checkCaptcha(Call c, String name, String typed, int failCode) throws ApiException {
        String expected = c.store.captchas.remove(name);
        if (expected == null || !expected.equalsIgnoreCase(typed)) {
            throw new ApiException(failCode, "wrong captcha");
        }
    }

    /** The plain password from LatM.ep(encryptKey + password), with a key handed out and not expired. */
    static String password(Call c, String sealed) throws ApiException {
        String key = c.str("encryptKey");
        Long expiry = c.store.encryptKeys.get(key);
        if (key.isEmpty() || expiry == null || expiry < System.currentTimeMillis()) {
            c.store.encryptKeys.remove(key);
            throw new ApiException(40065, "encrypt key expired");
        }
        String plain = LatMFormat.openPassword(sealed);
        if (plain == null || !plain.startsWith(key)) {
            throw new ApiException(40019, "wrong password");
        }
        return plain.substring(key.length());
    }

    private Object register(Call c) throws ApiException {
        String login = loginName(c);
        int loginType = c.integer("loginType", 1);
        if (login.isEmpty()) {
            throw new ApiException(40001, "loginInfo is required");
        }
        if (c.store.accountByLogin(login) != null) {
            throw new ApiException(50003, "account exists");
        }
        if (loginType != 1) {
            checkCode(c, login, c.str("code"));
        }
        String plain = password(c, c.str("userPw"));
        if (plain.length() < 6) {
            throw new ApiException(40001, "password too short");
        }
        Store.Account a = new Store.Account();
        a.uid = String.valueOf(c.store.nextUid++);
        a.userName = loginType == 1 ? login : "u" + a.uid;
        if (loginType == 2) {
            a.email = login;
        } else if (loginType == 3) {
            a.phone = login;
            a.areaCode = c.str("areaCode");
        }
        a.passwordHash = hash(plain);
        a.nickname = c.has("nickName") ? c.str("nickName") : a.userName;
        a.inviteCode = c.str("inviteCode");
        a.createTime = System.currentTimeMillis();
        c.store.accounts.put(a.uid, a);
        FriendApi.newFriend(c.store, a.uid, Store.FILE_HELPER, 1);
        FriendApi.newFriend(c.store, a.uid, Store.SIGN_IN_HELPER, 1);
        FriendApi.newDefaultSubset(c.store, a.uid);
        TeamApi.joinByCode(c.store, a.inviteCode, a.uid);
        rememberDevice(a.uid, c.headers.get("deviceUuid"));
        return loginModel(c, a, false);
    }

    private Object login(Call c) throws ApiException {
        Store.Account a = c.store.accountByLogin(loginName(c));
        int type = c.integer("type", 1);
        if (type == 2) {
            checkCode(c, loginName(c), c.str("code"));
            if (a == null) {
                throw new ApiException(50000, "account does not exist");
            }
        } else {
            String name = c.str("loginInfo");
            int fails = c.store.loginFails.getOrDefault(name, 0);
            if (fails >= 3 && !c.has("loginFailVerifyCode")) {
                throw new ApiException(40064, "captcha required");
            }
            if (fails >= 3) {
                checkCaptcha(c, name, c.str("loginFailVerifyCode"), 50002);
            }
            String plain = password(c, c.str("userPw"));
            if (a == null || a.passwordHash == null || !a.passwordHash.equals(hash(plain))) {
                c.store.loginFails.put(name, fails + 1);
                // from the third miss on, the answer also asks for the captcha (a new one each try)
                throw fails + 1 >= 3 ? new ApiException(50002, "wrong account or password, enter the captcha")
                        : new ApiException(40019, "wrong account or password");
            }
            c.store.loginFails.remove(name);
        }
        if (a.disableStatus == 4) {
            throw new ApiException(40015, "account disabled");
        }
        String device = c.headers.getOrDefault("deviceUuid", "");
        if (a.securityCode != null && !a.devices.contains(device)) {
            String scKey = Store.newId();
            pendingDeviceLogins.put(scKey, a.uid + "\n" + device);
            throw new ApiException(10009, scKey);
        }
        rememberDevice(a.uid, device);
        return loginModel(c, a, server.im().isOnlineElsewhere(a.uid, c.headers.getOrDefault("deviceUuid", "")));
    }

    private Object securityCodeLogin(Call c) throws ApiException {
        String pending = pendingDeviceLogins.get(c.str("scKey"));
        if (pending == null) {
            throw new ApiException(40072, "security code login expired");
        }
        String[] parts = pending.split("\n", -1);
        Store.Account a = c.store.account(parts[0]);
        String plain = password(c, c.str("securityCode"));
        if (a == null || a.securityCode == null || !a.securityCode.equals(hash(plain))) {
            throw new ApiException(40073, "wrong security code");
        }
        pendingDeviceLogins.remove(c.str("scKey"));
        rememberDevice(a.uid, parts[1]);
        return loginModel(c, a, server.im().isOnlineElsewhere(a.uid, c.headers.getOrDefault("deviceUuid", "")));
    }

    private Object resetPassword(Call c) throws ApiException {
        String login = loginName(c);
        Store.Account a = c.store.accountByLogin(login);
        if (a == null) {
            throw new ApiException(50000, "account does not exist");
        }
        checkCode(c, login, c.str("code"));
        a.passwordHash = hash(password(c, c.str("userPw")));
        c.store.tokens.values().removeIf(t -> t.uid.equals(a.uid));
        return loginModel(c, a, false);
    }

    private Object saveSecurityCode(Call c) throws ApiException {
        Store.Account me = c.me();
        checkSecurityCode(c, me);
        me.securityCode = hash(password(c, c.required("securityCode")));
        rememberDevice(me.uid, c.headers.get("deviceUuid"));
        return Boolean.TRUE;
    }

    /** A change or removal of a set security code names the current one. */
    private static void checkSecurityCode(Call c, Store.Account me) throws ApiException {
        if (me.securityCode != null
                && !me.securityCode.equals(hash(password(c, c.str("originalSecurityCode"))))) {
            throw new ApiException(40073, "wrong security code");
        }
    }

    /** autoToken / autoImToken: a known token of that user (expired or not) buys a new one. */
    private Object refresh(Call c) throws ApiException {
        String old = c.has("token") ? c.str("token") : c.headers.getOrDefault("token", "");
        Store.Token token = c.store.tokens.get(old);
        if (token == null || (c.has("userUid") && !token.uid.equals(c.str("userUid")))) {
            throw new ApiException(40061, "token destroyed");
        }
        Store.Account a = c.store.account(token.uid);
        if (a == null || a.closed) {
            throw new ApiException(40061, "account closed");
        }
        c.store.tokens.remove(old);
        server.im().dropToken(old);
        return issueToken(c, a.uid, token.deviceUuid).token;
    }

    Store.Token issueToken(Call c, String uid, String device) {
        Store.Token t = new Store.Token();
        t.token = Store.newId();
        t.uid = uid;
        t.kind = "api";
        t.deviceUuid = device;
        t.expireAt = System.currentTimeMillis() + server.tokenTtl;
        c.store.tokens.put(t.token, t);
        return t;
    }

    private Map<String, Object> loginModel(Call c, Store.Account a, boolean needConfirmLogin) {
        Store.Token t = issueToken(c, a.uid, c.headers.getOrDefault("deviceUuid", ""));
        Map<String, Object> out = new LinkedHashMap<>();
        out.put("userUID", a.uid);
        out.put("userUid", a.uid);
        out.put("userName", a.userName);
        out.put("nickname", a.nickname);
        out.put("avatar", a.avatar);
        out.put("token", t.token);
        out.put("imToken", t.token);
        out.put("headWearUrl", a.headWearUrl);
        out.put("roleId", a.roleId);
        out.put("roleName", SystemApi.roleName(a.roleId, false));
        out.put("roleNameEn", SystemApi.roleName(a.roleId, true));
        out.put("needConfirmLogin", needConfirmLogin);
        return out;
    }

    private void rememberDevice(String uid, String device) {
        Store.Account a = server.store.account(uid);
        if (a != null && device != null && !device.isEmpty() && !a.devices.contains(device)) {
            a.devices.add(device);
        }
    }

    private static boolean isWeak(String plain) {
        boolean letters = plain.chars().anyMatch(Character::isLetter);
        boolean digits = plain.chars().anyMatch(Character::isDigit);
        return plain.length() < 8 || !(letters && digits);
    }

    static String hash(String text) {
        try {
            return SystemApi.hex(MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8)));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
