/*
 * Local server (stand-in for the app's backend): boot and probe paths and the server-wide
 * configuration — /zlcpig, /biz/system/v2/getSystemConfig, /biz/sso/connect, the navigation node
 * reply, the gamelist file, role names, version check, sensitive words, group activity rules,
 * error and DNS reports; the caller's address (/ip) and the DNS-over-HTTPS answers the network part
 * reads (/resolve, /dns-query).
 */
package localserver;

import com.dradario.network.proto.Nav;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class SystemApi {

    /** Role ids and names (RoleConfigEntity: roleId, roleName, enName, showRoleName). */
    static final String[][] ROLES = {{"0", "Member", "Member"}, {"1", "Staff", "Staff"}, {"2", "Admin", "Admin"}};

    private final LocalServer server;
    private final List<String> reports = new ArrayList<>();

    SystemApi(LocalServer server) {
        this.server = server;
    }

    void register(Router r) {
        r.add("/zlcpig", c -> Router.Reply.of(200, "text/plain", "pong".getBytes(StandardCharsets.UTF_8)));
        r.add("/biz/system/v2/getSystemConfig", c -> config());
        r.add("/biz/sso/connect", c -> List.of(tcpAddress()));
        r.add("/nav/v1/imServers", this::navigation);
        for (String id : server.enterpriseIds) {
            r.add("/" + id + "/gamelist.dat", c -> gamelist(id));
        }
        r.add("/biz/system/getRoleConfig", c -> roles());
        r.add("/biz/system/v2/getLatestVersion", c -> {
            c.uid();
            // the version published with -Dlocalserver.latestVersion; with none published, the asking
            // app's own version is the latest
            String latest = System.getProperty("localserver.latestVersion", "");
            if (latest.isEmpty()) {
                latest = c.str("version");
            }
            Map<String, Object> out = new LinkedHashMap<>();
            out.put("forceUpdate", false);
            out.put("reminderType", 1);
            // the package published with -Dlocalserver.latestPackage (a file), for the downloader on DownloadFront
            out.put("storeUrl", System.getProperty("localserver.latestPackage", "").isEmpty() ? ""
                    : "http://" + server.host + ":" + server.downloadPort() + "/app/latest.apk");
            out.put("updateDescription", "");
            out.put("versionNumber", latest);
            return out;
        });
        r.add("/app/latest.apk", c -> {
            String file = System.getProperty("localserver.latestPackage", "");
            return file.isEmpty() ? Router.Reply.of(404, "text/plain", "not found".getBytes())
                    : Router.Reply.of(200, "application/vnd.android.package-archive", Files.readAllBytes(Path.of(file)));
        });
        seedSensitiveWords();
        r.add("/biz/sensitive/v2/update", this::sensitiveWords);
        r.add("/biz/group/activity/config/get", c -> activityConfig());
        r.add("/biz/error/add", c -> report(c));
        r.add("/biz/dns/report", c -> report(c));
        r.add("/ip", c -> text(200, c.remoteAddress));
        r.add("/resolve", this::resolve);
        r.add("/dns-query", this::dnsQuery);
    }

    /** Keeps each word of -Dlocalserver.sensitiveWords (comma-separated) in the store, once. */
    private void seedSensitiveWords() {
        List<Store.SensitiveWord> words = server.store.sensitiveWords;
        for (String word : System.getProperty("localserver.sensitiveWords", "").split(",")) {
            if (word.isBlank() || words.stream().anyMatch(w -> w.word.equals(word.trim()))) {
                continue;
            }
            Store.SensitiveWord w = new Store.SensitiveWord();
            w.id = words.size() + 1;
            w.word = word.trim();
            w.updateTime = System.currentTimeMillis();
            words.add(w);
        }
    }

    /**
     * The words changed after the request's updateTime, a page of them (pageNumber, pageSize), each
     * sealed in the "sw" scope (LatM.dsw opens it); updateTime is the latest change handed out.
     */
    private Object sensitiveWords(Call c) {
        long since = c.since("updateTime");
        long latest = since;
        List<Map<String, Object>> changed = new ArrayList<>();
        for (Store.SensitiveWord w : server.store.sensitiveWords) {
            if (w.updateTime > since) {
                Map<String, Object> record = new LinkedHashMap<>();
                record.put("id", w.id);
                record.put("wordText", LatMFormat.seal("sw", w.word));
                record.put("status", 0);
                record.put("updateTime", String.valueOf(w.updateTime));
                changed.add(record);
                latest = Math.max(latest, w.updateTime);
            }
        }
        Map<String, Object> out = new LinkedHashMap<>();
        out.put("page", c.paged(changed));
        out.put("updateTime", String.valueOf(latest));
        return out;
    }

    private String tcpAddress() {
        return server.host + ":" + server.tcpPort();
    }

    /** The system config (ConfigInfo / RaceHttpResultEntity fields). */
    Map<String, Object> config() {
        Map<String, Object> out = new LinkedHashMap<>();
        out.put("url", server.baseUrl());
        out.put("urlList", List.of(server.baseUrl()));
        out.put("tcpList", List.of(tcpAddress()));
        out.put("tenantCode", server.tenantCode);
        out.put("projectName", "Local");
        out.put("projectLogo", "");
        out.put("nodeType", "1");
        out.put("loginMethod", 7);
        out.put("registerMethod", 7);
        out.put("captchaVersion", "1");
        out.put("isMustInviteCode", 0);
        out.put("allowAddFriends", "1");
        out.put("allowBeCreateGroup", "1");
        out.put("defaultCreateGroup", "1");
        out.put("showUserRead", "1");
        out.put("maxGroupCount", "500");
        out.put("contactsCount", "5000");
        out.put("defaultFriendIds", "");
        out.put("groupMessageInterval", 0);
        out.put("groupMangerMessageRecallTime", 1);   // the app reads it as a switch: 1 lets owners and admins recall members' messages
        out.put("messageRecallTime", 120);
        out.put("onlyAllowAdminViewGroupPersonCount", 0);
        out.put("enableAudioAndVideoCalls", "1");
        out.put("verifyAppVersion", true);
        out.put("checkEnglishSymbol", true);
        out.put("member_active_points_interval", 300);
        out.put("oss_config_type", "0");
        out.put("video_source_config", "1");   // CallAbilityFactory: "1" Zego, "2" TRTC
        out.put("video_source_config_zg_appId", "1");
        out.put("video_source_config_zg_appSign", "local");
        out.put("http_dns_domain", "");
        out.put("sys_uploadlog_domain", server.baseUrl());
        out.put("android_kepplive_url", "");
        out.put("profilesActive", "local");
        return out;
    }

    /** Navigation node reply: base64 of AES/ECB(key = first 16 bytes of SHA-1(md5hex(appId))). */
    private Object navigation(Call c) throws Exception {
        String appId = c.str("appId");
        if (!server.enterpriseIds.contains(appId)) {
            throw new ApiException(400002, "invalid enterprise id");
        }
        Nav.IMServerListResponseBody body = Nav.IMServerListResponseBody.newBuilder()
                .setCacheTtl(3600)
                .addImEndpoints(Nav.IMServerEndpoint.newBuilder()
                        .setServerId("local-1").setIp(server.host).setPort(server.tcpPort()).setWeight(100)
                        .setRegion(c.str("region")).setStatus(1).addProtocols("tcp").setTcpUrl(tcpAddress())
                        .setIsActive(true))
                .setMeta(Nav.NavigationMeta.newBuilder().setVersion("1").setRegion(c.str("region"))
                        .setGeneratedAt(System.currentTimeMillis())
                        // network quality detection on unless -Dlocalserver.networkDetect=false
                        .setConfig(Nav.NavigationConfig.newBuilder().setEnableNetworkDetect(
                                Boolean.parseBoolean(System.getProperty("localserver.networkDetect", "true")))))
                .build();
        byte[] md5 = MessageDigest.getInstance("MD5").digest(appId.getBytes(StandardCharsets.UTF_8));
        byte[] sha1 = MessageDigest.getInstance("SHA-1").digest(hex(md5).getBytes(StandardCharsets.UTF_8));
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(sha1, 0, 16, "AES"));
        String sealed = Base64.getEncoder().encodeToString(cipher.doFinal(body.toByteArray()));
        return Router.Reply.of(200, "text/plain", sealed.getBytes(StandardCharsets.UTF_8));
    }

    /** gamelist.dat: "GLST" + version + IV(12) + AES-256-GCM(json), AAD = first 5 bytes,
     *  key = SHA-256("gamelist:v1:" + appId). */
    private Router.Reply gamelist(String appId) throws Exception {
        JsonObject node = new JsonObject();
        node.addProperty("ip", server.host + ":" + server.tcpPort());
        node.addProperty("sort", 0);
        JsonObject tcp = new JsonObject();
        JsonArray tcpIps = new JsonArray();
        tcpIps.add(node);
        tcp.add("ipList", tcpIps);
        tcp.add("dnsList", new JsonArray());
        JsonObject httpNode = new JsonObject();
        httpNode.addProperty("ip", server.host + ":" + server.httpPort());
        httpNode.addProperty("sort", 0);
        JsonObject http = new JsonObject();
        JsonArray httpIps = new JsonArray();
        httpIps.add(httpNode);
        http.add("ipList", httpIps);
        http.add("dnsList", new JsonArray());
        JsonObject endpoints = new JsonObject();
        endpoints.add("http", http);
        endpoints.add("tcp", tcp);
        JsonObject json = new JsonObject();
        json.addProperty("appKey", appId);
        json.add("endpoints", endpoints);
        byte[] header = {'G', 'L', 'S', 'T', 1};
        byte[] iv = new byte[12];
        new SecureRandom().nextBytes(iv);
        byte[] key = MessageDigest.getInstance("SHA-256")
                .digest(("gamelist:v1:" + appId).getBytes(StandardCharsets.UTF_8));
        Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"), new GCMParameterSpec(128, iv));
        cipher.updateAAD(header);
        byte[] sealed = cipher.doFinal(json.toString().getBytes(StandardCharsets.UTF_8));
        byte[] out = new byte[header.length + iv.length + sealed.length];
        System.arraycopy(header, 0, out, 0, header.length);
        System.arraycopy(iv, 0, out, header.length, iv.length);
        System.arraycopy(sealed, 0, out, header.length + iv.length, sealed.length);
        return Router.Reply.of(200, "application/octet-stream", out);
    }

    static List<Map<String, Object>> roles() {
        List<Map<String, Object>> out = new ArrayList<>();
        for (String[] role : ROLES) {
            Map<String, Object> item = new LinkedHashMap<>();
            item.put("roleId", Integer.parseInt(role[0]));
            item.put("roleName", role[1]);
            item.put("enName", role[2]);
            item.put("showRoleName", !"0".equals(role[0]));
            out.add(item);
        }
        return out;
    }

    static String roleName(int roleId, boolean english) {
        for (String[] role : ROLES) {
            if (Integer.parseInt(role[0]) == roleId) {
                return english ? role[2] : role[1];
            }
        }
        return "";
    }

    private static Map<String, Object> activityConfig() {
        List<Map<String, Object>> actions = new ArrayList<>();
        actions.add(Map.of("actionType", 1, "score", 1));
        List<Map<String, Object>> levels = new ArrayList<>();
        String[] aliases = {"Lv1", "Lv2", "Lv3"};
        long[] minScores = {0, 100, 1000};
        for (int i = 0; i < aliases.length; i++) {
            levels.add(Map.of("alias", aliases[i], "level", i + 1, "minScore", minScores[i]));
        }
        Map<String, Object> out = new LinkedHashMap<>();
        out.put("actions", actions);
        out.put("dailyLimit", 100);
        out.put("levels", levels);
        return out;
    }

    private Object report(Call c) {
        reports.add(c.path + " " + c.body);
        return Boolean.TRUE;
    }

    private static Router.Reply text(int status, String text) {
        return Router.Reply.of(status, "text/plain", text.getBytes(StandardCharsets.UTF_8));
    }

    /**
     * The text an AAAA name carries here: an enterprise id ("appId.") its addresses
     * {"tcp":[..],"http":[..]}; any other MD5-hex name (a hashed region) the navigation nodes;
     * null for other names.
     */
    private String dnsText(String name) {
        String bare = name.endsWith(".") ? name.substring(0, name.length() - 1) : name;
        if (server.enterpriseIds.contains(bare)) {
            JsonObject config = new JsonObject();
            JsonArray tcp = new JsonArray();
            tcp.add(tcpAddress());
            JsonArray http = new JsonArray();
            http.add(server.host + ":" + server.httpPort());
            config.add("tcp", tcp);
            config.add("http", http);
            return config.toString();
        }
        if (bare.matches("[0-9a-f]{32}")) {
            JsonArray nodes = new JsonArray();
            nodes.add(server.host + ":" + server.httpPort());
            return nodes.toString();
        }
        return null;
    }

    /**
     * The text as AAAA records, each a full IPv6 address: one byte of sequence number, then the
     * next 15 bytes of the text (the last record padded with zero bytes).
     */
    static List<String> aaaaRecords(String text) {
        byte[] data = text.getBytes(StandardCharsets.UTF_8);
        List<String> records = new ArrayList<>();
        for (int seq = 0, at = 0; at < data.length; seq++, at += 15) {
            byte[] record = new byte[16];
            record[0] = (byte) seq;
            System.arraycopy(data, at, record, 1, Math.min(15, data.length - at));
            StringBuilder address = new StringBuilder();
            for (int i = 0; i < 16; i += 2) {
                address.append(i == 0 ? "" : ":").append(hex(new byte[]{record[i], record[i + 1]}));
            }
            records.add(address.toString());
        }
        return records;
    }

    /** Short-form DNS over HTTPS: a JSON array of the AAAA records; a signed query (key, ts) must
     *  carry key = sha256hex(ts + name). */
    private Object resolve(Call c) throws Exception {
        String name = c.query.getOrDefault("name", "");
        if (c.query.containsKey("key")) {
            byte[] digest = MessageDigest.getInstance("SHA-256")
                    .digest((c.query.getOrDefault("ts", "") + name).getBytes(StandardCharsets.UTF_8));
            if (!hex(digest).equals(c.query.get("key"))) {
                return text(403, "bad key");
            }
        }
        String text = dnsText(name);
        JsonArray out = new JsonArray();
        if (text != null) {
            aaaaRecords(text).forEach(out::add);
        }
        return Router.Reply.of(200, "application/json", out.toString().getBytes(StandardCharsets.UTF_8));
    }

    /** DNS over HTTPS in the JSON form (application/dns-json): Status 0 with the AAAA answers, or
     *  3 (no such name). */
    private Object dnsQuery(Call c) {
        String name = c.query.getOrDefault("name", "");
        String text = dnsText(name);
        JsonObject question = new JsonObject();
        question.addProperty("name", name);
        question.addProperty("type", 28);
        JsonArray questions = new JsonArray();
        questions.add(question);
        JsonArray answers = new JsonArray();
        if (text != null) {
            for (String record : aaaaRecords(text)) {
                JsonObject answer = new JsonObject();
                answer.addProperty("name", name);
                answer.addProperty("type", 28);
                answer.addProperty("TTL", 300);
                answer.addProperty("data", record);
                answers.add(answer);
            }
        }
        JsonObject out = new JsonObject();
        out.addProperty("Status", text == null ? 3 : 0);
        out.add("Question", questions);
        out.add("Answer", answers);
        return Router.Reply.of(200, "application/dns-json", out.toString().getBytes(StandardCharsets.UTF_8));
    }

    static String hex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            sb.append(String.format("%02x", b));
        }
        return sb.toString();
    }
}
