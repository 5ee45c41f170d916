/*
 * Local server (stand-in for the app's backend): mass send — one message from a user to a chosen
 * set of friends and groups (a label), with the record of where it went and where it failed; the
 * sender's own chats get each message too.
 */
package localserver;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.owen.im.proto.message.FileMessage;
import com.owen.im.proto.message.ImageMessage;
import com.owen.im.proto.message.VideoMessage;

import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class MassSendApi {

    private final LocalServer server;

    MassSendApi(LocalServer server) {
        this.server = server;
    }

    void register(Router r) {
        r.add("/biz/groupHair/createHairGroup", c -> {
            Store.Label l = new Store.Label();
            l.labelId = c.store.nextLabelId++;
            l.ownerUid = c.uid();
            l.label = c.str("label");
            l.userUids.addAll(c.list("userUidList"));
            l.groupUids.addAll(c.list("groupUidList"));
            if (l.userUids.isEmpty() && l.groupUids.isEmpty()) {
                throw new ApiException(40001, "nobody to send to");
            }
            c.store.labels.add(l);
            return String.valueOf(l.labelId);
        });
        r.add("/biz/groupHair/sendHairMessage", this::send);
        r.add("/biz/groupHair/getMessageList", c -> {
            String me = c.uid();
            List<Object> rows = new ArrayList<>();
            for (int i = c.store.massSends.size() - 1; i >= 0; i--) {
                Store.MassSend s = c.store.massSends.get(i);
                if (s.ownerUid.equals(me) && !s.deleted) {
                    rows.add(record(label(c.store, s.labelId), s));
                }
            }
            return c.paged(rows);
        });
        r.add("/biz/groupHair/getGroupHairUserList", c -> {
            Store.MassSend s = task(c);
            List<Object> rows = new ArrayList<>();
            for (String target : s.results.keySet()) {
                Map<String, Object> row = new LinkedHashMap<>();
                row.put("id", s.id + "-" + target);
                row.put("labelId", String.valueOf(s.labelId));
                row.put("chatType", target.startsWith("g:") ? 1 : 0);
                row.put("memberUid", target.startsWith("g:") ? target.substring(2) : target);
                rows.add(row);
            }
            return c.paged(rows);
        });
        r.add("/biz/groupHair/getGroupHairErrorUserList", c -> {
            Store.MassSend s = task(c);
            List<Object> rows = new ArrayList<>();
            for (Map.Entry<String, String> e : s.results.entrySet()) {
                if (e.getValue().isEmpty()) {
                    continue;
                }
                String target = e.getKey();
                Map<String, Object> row = new LinkedHashMap<>();
                row.put("id", s.id + "-" + target);
                row.put("taskId", String.valueOf(s.id));
                row.put("chatType", target.startsWith("g:") ? 1 : 0);
                row.put("errorUserUid", target.startsWith("g:") ? target.substring(2) : target);
                row.put("errorMsg", e.getValue());
                row.put("sendTime", String.valueOf(s.sendTime));
                rows.add(row);
            }
            return c.paged(rows);
        });
        r.add("/biz/groupHair/deleteHairMessage", c -> {
            task(c).deleted = true;
            return Boolean.TRUE;
        });
    }

    private static Store.Label label(Store store, long labelId) {
        for (Store.Label l : store.labels) {
            if (l.labelId == labelId) {
                return l;
            }
        }
        return null;
    }

    private static Store.MassSend task(Call c) throws ApiException {
        String me = c.uid();
        long id = c.lng("taskId", -1);
        long labelId = c.lng("labelId", -1);
        for (Store.MassSend s : c.store.massSends) {
            if (s.ownerUid.equals(me) && (s.id == id || (id < 0 && s.labelId == labelId))) {
                return s;
            }
        }
        throw new ApiException(48004, "no such mass send");
    }

    private Object send(Call c) throws ApiException {
        String me = c.uid();
        Store.Label l = label(c.store, c.lng("labelId", -1));
        if (l == null || !l.ownerUid.equals(me)) {
            throw new ApiException(48005, "no such label");
        }
        Store.MassSend s = new Store.MassSend();
        s.id = c.store.nextLabelId++;
        s.labelId = l.labelId;
        s.ownerUid = me;
        s.mtype = c.integer("mtype", 0);
        s.body = c.required("body");
        s.sendTime = System.currentTimeMillis();
        byte[] content = content(s.mtype, JsonParser.parseString(s.body).getAsJsonObject());
        for (String uid : l.userUids) {
            String reason = ShareApi.userRefusal(c.store, uid, me);
            if (reason == null && !c.store.areFriends(me, uid)) {
                reason = "not a friend";
            }
            if (reason == null) {
                server.im().toSender(server.im().systemChat(me, uid, 0, s.mtype, content, null, List.of(uid), true));
            }
            s.results.put(uid, reason == null ? "" : reason);
        }
        for (String gid : l.groupUids) {
            String reason = ShareApi.groupRefusal(c.store, gid, me);
            if (reason == null) {
                List<String> recipients = new ArrayList<>();
                for (Store.Member m : c.store.group(gid).members.values()) {
                    if (m.isDel == 0 && !m.uid.equals(me)) {
                        recipients.add(m.uid);
                    }
                }
                server.im().toSender(server.im().systemChat(me, gid, 1, s.mtype, content, null, recipients, true));
            }
            s.results.put("g:" + gid, reason == null ? "" : reason);
        }
        c.store.massSends.add(s);
        return String.valueOf(s.id);
    }

    /** The IM content of each kind: text as the app's text messages carry it (the body under
     *  mContent), media as the schema's messages. */
    private static byte[] content(int mtype, JsonObject body) throws ApiException {
        switch (mtype) {
            case 0:
                JsonObject message = new JsonObject();
                message.addProperty("mContent", text(body, "content"));
                return message.toString().getBytes(StandardCharsets.UTF_8);
            case 1:
                return ImageMessage.newBuilder().setWidth(num(body, "width")).setHeight(num(body, "height"))
                        .setName(text(body, "name")).setIImg(text(body, "iImg")).setSize(num(body, "size"))
                        .build().toByteArray();
            case 2:
                return VideoMessage.newBuilder().setName(text(body, "name")).setCImg(text(body, "cImg"))
                        .setCWidth(num(body, "cWidth")).setCHeight(num(body, "cHeight"))
                        .setLength(num(body, "length")).setSize(num(body, "size")).build().toByteArray();
            case 5:
                return FileMessage.newBuilder().setPath(text(body, "path")).setName(text(body, "name"))
                        .setType(text(body, "type")).setSize(num(body, "size")).build().toByteArray();
            default:
                throw new ApiException(40001, "mtype must be 0, 1, 2 or 5");
        }
    }

    private static String text(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : "";
    }

    private static int num(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsInt() : 0;
    }

    /** GroupSendMessagesApi.Result.RecordsBean. */
    private static Map<String, Object> record(Store.Label l, Store.MassSend s) {
        Map<String, Object> out = new LinkedHashMap<>();
        out.put("id", s.id);
        out.put("labelId", s.labelId);
        out.put("label", l == null ? "" : l.label);
        out.put("mtype", s.mtype);
        out.put("body", s.body);
        out.put("sendTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(s.sendTime)));
        out.put("status", 1);
        out.put("totalCount", s.results.size());
        out.put("errorCount", s.results.values().stream().filter(e -> !e.isEmpty()).count());
        out.put("userUidList", l == null ? List.of() : l.userUids);
        out.put("groupUidList", l == null ? List.of() : l.groupUids);
        return out;
    }
}
