/*
 * Local server (stand-in for the app's backend, README "Local server"): its store. Everything the
 * endpoints and the IM link read or write lives here, in memory; with -Dlocalserver.data=FILE it is
 * also written to that file as JSON after each change and read back at start.
 */
package localserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class Store {

    public static class Account {
        public String uid;
        public String userName;
        public String phone;
        public String email;
        public String areaCode;
        /** SHA-256 hex of the plain password. */
        public String passwordHash;
        public String nickname;
        public String avatar = "";
        public String headWearUrl = "";
        public int roleId;
        public int disableStatus;
        public int showOfflineStatus = 1;
        public String inviteCode;
        public String securityCode;
        public long createTime;
        public long lastSeen;
        /** the epoch day of the last sign-in reminder */
        public long remindedDay;
        public boolean closed;
        /** system settings: isNewMsgNotify, isShakeNotice, isVoiceNotice and the rest the app saves. */
        public Map<String, Object> settings = new LinkedHashMap<>();
        public Map<String, Object> translateDefault = new LinkedHashMap<>();
        /** device uuids that have logged in (a new one needs the security code, when one is set) */
        public List<String> devices = new ArrayList<>();
        /** sticker sets the user added, in order */
        public List<String> stickerSets = new ArrayList<>();
        /** days signed in, as epoch days, and the points each gave */
        public Map<Long, Integer> signIns = new LinkedHashMap<>();
    }

    public static class Scan {
        public String content;
        public int type;             // 1 user, 2 group
        public String uid;
        public String groupId;
        public long expireAt;        // 0 never
    }

    public static class Team {
        public String teamId;
        public String ownerUid;
        public String teamName;
        public String inviteCode;
        public int isDefaultTeam;
        public int isSystemCreate;
        public long createTime;
        /** uid → join time */
        public Map<String, Long> members = new LinkedHashMap<>();
    }

    public static class QuickApp {
        public String qaUuid;
        public String ownerUid;
        public String qaName;
        public String qaAppUrl;
        public String qaAppPic = "";
        public String qaPwd = "";
        public int qaPwdOpen;
        public long qaOrder;
    }

    public static class ChatLink {
        public String tagId;
        public String dialog;        // the group id, or the two user ids joined with ":"
        public int tagType;          // 1 single, 2 group
        public String tagName;
        public String tagUrl;
        public String ownerUid;
        public long index;
    }

    /** A mass-send label: the users and groups one message goes to. */
    public static class Label {
        public long labelId;
        public String ownerUid;
        public String label;
        public List<String> userUids = new ArrayList<>();
        public List<String> groupUids = new ArrayList<>();
    }

    public static class MassSend {
        public long id;
        public long labelId;
        public String ownerUid;
        public int mtype;
        public String body;
        public long sendTime;
        /** target id → error ("" = delivered); groups prefixed with "g:" */
        public Map<String, String> results = new LinkedHashMap<>();
        public boolean deleted;
    }

    /** A sticker the user collected. */
    public static class SensitiveWord {
        public long id;
        public String word;
        public long updateTime;
    }

    public static class Sticker {
        public String id;
        public String ownerUid;
        public String contentUrl;
        public String thumbUrl;
        public String stickersKey;
        public int width;
        public int height;
        public long size;
        public long updateTime;
    }

    public static class Collect {
        public String collectId;
        public String ownerUid;
        public String sMsgId;
        public long createTime;
    }

    public static class Token {
        public String token;
        public String uid;
        public String kind;          // "api" or "im"
        public long expireAt;
        public String deviceUuid;
    }

    /** One side of a friendship, as the owner sees it. */
    public static class Friend {
        public String ownerUid;
        public String friendUid;
        public int status = 1;       // 1 friend, 0 removed
        public String remarks = "";
        public String descRemark = "";
        public String ugUuid = "";
        public int black;
        public int msgNoPromt;
        public int msgTop;
        public long updateTime;
    }

    public static class FriendRequest {
        public String hashKey;
        public String fromUid;
        public String toUid;
        public int beStatus;         // 0 waiting, 1 added, 2 expired
        public String desc = "";
        public int isRead;
        public long createTime;
        public long updateTime;
    }

    public static class Subset {
        public String ugUuid;
        public String ownerUid;
        public String ugName;
        public long ugOrder;
        public int ugType;
        public int delFlag;
        public long updateTime;
    }

    public static class Member {
        public String uid;
        public int role;             // 0 member, 1 admin, 2 owner
        public String nicknameInGroup = "";
        public long joinTime;
        public int isDel;
        public long latestUpdateTime;
        public long forbidUntil;     // 0 none, -1 forever, else millis
        public long activityScore;
        public long dailyScore;
        public int msgNoPromt;
        public int msgTop;
    }

    public static class Notice {
        public String noticeId;
        public String groupId;
        public String content;
        public String translateContent = "";
        public String creatorUid;
        public long createTime;
        public int topStatus;
        public int status = 1;
        public List<String> readBy = new ArrayList<>();
    }

    public static class Group {
        public String groupId;
        public String groupName;
        public String groupAvatar = "";
        public String ownerUid;
        public int groupStatus = 1;  // 1 normal, 2 dissolved
        public int isPrivateChat = 1;
        public int isNeedVerify;
        public int isNetCall = 1;
        public int isMessageInform = 1;
        public int isShowHistory = 1;
        public int groupInformStatus = 1;
        public int isShowQrCode = 1;
        public int closeSearchUser;
        public int isActiveEnabled;
        public int isGroupForbid;
        public long createTime;
        public long updateTime;
        public Map<String, Member> members = new LinkedHashMap<>();
        public List<Notice> notices = new ArrayList<>();
    }

    public static class JoinRequest {
        public String memreqUuid;
        public String groupId;
        public String userUid;
        public String inviteUid;
        public String desc = "";
        public int beStatus = 1;     // 1 waiting, 4 passed, 2 refused, as GroupApplyAdapter shows them
        public long createTime;
    }

    /** A chat message as stored: the IMChatMessage fields, content as bytes. */
    public static class Message {
        public String sMsgId;
        public String msgId;
        public String fromUid;
        public String to;
        public int chatType;         // 0 single, 1 group
        public int mType;
        public long sendTime;
        public String nick = "";
        public String icon = "";
        public byte[] content = new byte[0];
        /** the serialized BackDelMessage (recall, two-way delete) or NetCallMessage (calls) */
        public byte[] extra;
        public String quoteId = "";
        /** users who deleted it for themselves; "*" = deleted for everyone. */
        public List<String> deletedFor = new ArrayList<>();
        public List<String> readBy = new ArrayList<>();
        public List<String> pinnedFor = new ArrayList<>();
        public int topType;          // 1 pinned for all
    }

    /** A conversation as one user sees it. */
    public static class Conversation {
        public String ownerUid;
        public String peerUid;
        public int dialogType;       // 0 single, 1 group
        public int unReadCount;
        public long pinnedTime;
        public int dnd;
        public int delFlag;
        public int readTag;
        public String lastMsgId = "";
        public long dialogTime;
        public String draft = "";
        public long updateTime;
    }

    public static class Upload {
        public String uri;
        public String ownerUid;
        public String name;
        public String contentType;
        public long size;
        public String file;
        public String thumbUri;
    }

    public Map<String, Account> accounts = new LinkedHashMap<>();
    public Map<String, Token> tokens = new LinkedHashMap<>();
    public List<Friend> friends = new ArrayList<>();
    public List<FriendRequest> friendRequests = new ArrayList<>();
    public List<Subset> subsets = new ArrayList<>();
    public Map<String, Group> groups = new LinkedHashMap<>();
    public List<JoinRequest> joinRequests = new ArrayList<>();
    public Map<String, Message> messages = new LinkedHashMap<>();
    public List<Conversation> conversations = new ArrayList<>();
    /** uid → sMsgIds not yet acknowledged by that user's client. */
    public Map<String, List<String>> offline = new LinkedHashMap<>();
    public Map<String, Upload> uploads = new LinkedHashMap<>();
    public List<Collect> collects = new ArrayList<>();
    public List<Sticker> stickers = new ArrayList<>();
    public List<Team> teams = new ArrayList<>();
    public List<QuickApp> quickApps = new ArrayList<>();
    public List<Label> labels = new ArrayList<>();
    public List<MassSend> massSends = new ArrayList<>();
    public long nextLabelId = 1;
    public List<ChatLink> chatLinks = new ArrayList<>();
    /** scheduled deletion: a group id, or two user ids joined with ":" → days messages are kept */
    public Map<String, Integer> schedules = new LinkedHashMap<>();
    public List<Map<String, String>> feedback = new ArrayList<>();
    /** translation channels offered (none unless configured): {id, name, lang_table: [{slug, name}]} */
    public List<Map<String, Object>> translateChannels = new ArrayList<>();
    /** words the app masks, as the sensitive-word sync hands them out (-Dlocalserver.sensitiveWords seeds them) */
    public List<SensitiveWord> sensitiveWords = new ArrayList<>();
    /** QR content → what it stands for. */
    public Map<String, Scan> scans = new LinkedHashMap<>();
    /** encryptKey → expiry, handed out by generateEncryptKey. */
    public Map<String, Long> encryptKeys = new LinkedHashMap<>();
    /** "login:account" or "mail:addr" → code sent. */
    public Map<String, String> verifyCodes = new LinkedHashMap<>();
    /** login name as typed → the captcha text last handed out for it. */
    public Map<String, String> captchas = new LinkedHashMap<>();
    /** login name → wrong passwords in a row; from 3 on a login needs the captcha. */
    public Map<String, Integer> loginFails = new LinkedHashMap<>();
    public long nextUid = 100100;
    public long nextGroupId = 2000000001L;
    public long nextMessageSeq = 1;

    /** The file transfer helper: a system account every user has as a contact; messages to it
     *  are only kept (and reach the sender's other devices). */
    public static final String FILE_HELPER = "100002";
    /** Senders of the sign-in reminders and of the group verification notices. */
    public static final String SIGN_IN_HELPER = "100003";
    public static final String GROUP_HELPER = "100008";

    private transient Path file;
    private static final Gson GSON = new GsonBuilder().create();

    public static Store open(Path file) {
        Store store = null;
        if (file != null && Files.exists(file)) {
            try {
                store = GSON.fromJson(Files.readString(file, StandardCharsets.UTF_8), Store.class);
            } catch (IOException e) {
                throw new IllegalStateException("cannot read " + file, e);
            }
        }
        if (store == null) {
            store = new Store();
        }
        store.file = file;
        String[][] helpers = {{FILE_HELPER, "File Transfer"}, {SIGN_IN_HELPER, "Sign-in Helper"}};
        for (String[] h : helpers) {
            if (!store.accounts.containsKey(h[0])) {
                Account helper = new Account();
                helper.uid = h[0];
                helper.userName = h[0];
                helper.nickname = h[1];
                helper.createTime = System.currentTimeMillis();
                store.accounts.put(h[0], helper);
            }
        }
        return store;
    }

    public synchronized void save() {
        if (file == null) {
            return;
        }
        try {
            Path tmp = file.resolveSibling(file.getFileName() + ".tmp");
            Files.writeString(tmp, GSON.toJson(this), StandardCharsets.UTF_8);
            Files.move(tmp, file, java.nio.file.StandardCopyOption.REPLACE_EXISTING);
        } catch (IOException e) {
            throw new IllegalStateException("cannot write " + file, e);
        }
    }

    public static String newId() {
        return UUID.randomUUID().toString().replace("-", "");
    }

    // ---- look-ups used by several endpoint groups ----

    public Account account(String uid) {
        return uid == null ? null : accounts.get(uid);
    }

    public Account accountByLogin(String loginInfo) {
        if (loginInfo == null || loginInfo.isEmpty()) {
            return null;
        }
        for (Account a : accounts.values()) {
            if (!a.closed && (loginInfo.equals(a.userName) || loginInfo.equals(a.phone)
                    || loginInfo.equals(a.email) || loginInfo.equals(a.uid))) {
                return a;
            }
        }
        return null;
    }

    public Friend friend(String ownerUid, String friendUid) {
        for (Friend f : friends) {
            if (f.ownerUid.equals(ownerUid) && f.friendUid.equals(friendUid)) {
                return f;
            }
        }
        return null;
    }

    public boolean areFriends(String a, String b) {
        Friend f = friend(a, b);
        return f != null && f.status == 1;
    }

    public Conversation conversation(String ownerUid, String peerUid, int dialogType, boolean create) {
        for (Conversation c : conversations) {
            if (c.ownerUid.equals(ownerUid) && c.peerUid.equals(peerUid)) {
                return c;
            }
        }
        if (!create) {
            return null;
        }
        Conversation c = new Conversation();
        c.ownerUid = ownerUid;
        c.peerUid = peerUid;
        c.dialogType = dialogType;
        c.dialogTime = System.currentTimeMillis();
        c.updateTime = c.dialogTime;
        conversations.add(c);
        return c;
    }

    public Group group(String groupId) {
        return groupId == null ? null : groups.get(groupId);
    }

    public static Member activeMember(Group g, String uid) {
        Member m = g == null || uid == null ? null : g.members.get(uid);
        return m == null || m.isDel == 1 ? null : m;
    }
}
