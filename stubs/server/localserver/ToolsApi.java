/*
 * Local server (stand-in for the app's backend): the user's quick web apps, the links pinned to
 * a chat, ban appeals (kept for review; complaints are BaseApi's), and the translation paths.
 * Translation is a stand-in engine, not a translator: one channel ("local") whose answer is the text
 * marked with the target language, "(en) text", so that the app's translation jobs run (the app reads
 * a decrypted string data that starts with "[" or "{" as JSON, so the mark leads with a parenthesis).
 */
package localserver;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ToolsApi {

    ToolsApi(LocalServer server) {
    }

    void register(Router r) {
        r.add("/biz/quickApps/createQuickApp", c -> {
            Store.QuickApp q = new Store.QuickApp();
            q.qaUuid = Store.newId();
            q.ownerUid = c.uid();
            q.qaOrder = System.currentTimeMillis();
            fill(c, q);
            c.store.quickApps.add(q);
            return quickApp(q);
        });
        r.add("/biz/quickApps/updateQuickApp", c -> {
            Store.QuickApp q = ownApp(c);
            fill(c, q);
            return quickApp(q);
        });
        r.add("/biz/quickApps/deleteQuickApp", c -> c.store.quickApps.remove(ownApp(c)));
        r.add("/biz/quickApps/getQuickAppById", c -> {
            Store.QuickApp q = ownApp(c);
            if (q.qaPwdOpen == 1 && !q.qaPwd.equals(c.str("qaPwd"))) {
                throw new ApiException(40019, "wrong password");
            }
            return quickApp(q);
        });
        r.add("/biz/quickApps/selectQuickApps", c -> {
            String me = c.uid();
            List<Object> rows = new ArrayList<>();
            for (Store.QuickApp q : c.store.quickApps) {
                if (q.ownerUid.equals(me)) {
                    rows.add(quickApp(q));
                }
            }
            return c.paged(rows);
        });
        // links pinned to a chat
        r.add("/biz/tag/list", c -> {
            String dialog = dialog(c);
            List<Object> links = new ArrayList<>();
            for (Store.ChatLink l : c.store.chatLinks) {
                if (l.dialog.equals(dialog)) {
                    links.add(link(l));
                }
            }
            Map<String, Object> out = new LinkedHashMap<>();
            out.put("conversationTagVos", links);
            Store.Group g = c.integer("tagType", 1) == 2 ? c.store.group(c.str("dialog")) : null;
            out.put("groupNotice", g != null && g.notices.stream().anyMatch(n -> n.status == 1));
            return out;
        });
        r.add("/biz/tag/add", c -> {
            Store.ChatLink l = new Store.ChatLink();
            l.tagId = Store.newId();
            l.dialog = dialog(c);
            l.tagType = c.integer("tagType", 1);
            l.tagName = c.required("tagName");
            l.tagUrl = c.required("tagUrl");
            l.ownerUid = c.uid();
            l.index = System.currentTimeMillis();
            c.store.chatLinks.add(l);
            return link(l);
        });
        r.add("/biz/tag/update", c -> {
            Store.ChatLink l = ownLink(c);
            if (c.has("tagName")) {
                l.tagName = c.str("tagName");
            }
            if (c.has("tagUrl")) {
                l.tagUrl = c.str("tagUrl");
            }
            return Boolean.TRUE;
        });
        r.add("/biz/tag/remove", c -> c.store.chatLinks.remove(ownLink(c)));
        // a ban appeal is kept for review; the ban itself stays
        r.add("/auth/account/applyUnban", c -> {
            Map<String, String> item = new LinkedHashMap<>();
            item.put("kind", "appeal");
            item.put("time", String.valueOf(System.currentTimeMillis()));
            item.put("banType", c.str("banType"));
            item.put("deviceUuid", c.headers.getOrDefault("deviceUuid", ""));
            c.store.feedback.add(item);
            throw new ApiException(40029, "appeal received, the account stays disabled until it is reviewed");
        });
        // the stand-in engine: one channel, the text marked with the target language
        r.add("/biz/translate/channelConfig", c -> {
            c.uid();
            List<Object> langs = new ArrayList<>();
            for (String[] l : LANGUAGES) {
                Map<String, Object> lang = new LinkedHashMap<>();
                lang.put("name", l[1]);
                lang.put("slug", l[0]);
                lang.put("popular", true);
                lang.put("inner", l[0]);
                lang.put("target", true);
                langs.add(lang);
            }
            Map<String, Object> channel = new LinkedHashMap<>();
            channel.put("id", "local");
            channel.put("name", "Local stand-in");
            channel.put("qps", 10);
            channel.put("lang_table", langs);
            List<Object> out = new ArrayList<>();
            out.add(channel);
            return out;
        });
        r.add("/biz/translate/translate", c -> {
            c.uid();
            return "(" + c.required("to") + ") " + c.str("content");
        });
    }

    static final String[][] LANGUAGES = {{"en", "English"}, {"zh", "Chinese"}, {"es", "Spanish"},
            {"fr", "French"}, {"de", "German"}, {"ja", "Japanese"}};

    private static void fill(Call c, Store.QuickApp q) throws ApiException {
        if (c.has("qaName")) {
            q.qaName = c.str("qaName");
        }
        if (c.has("qaAppUrl")) {
            q.qaAppUrl = c.str("qaAppUrl");
        }
        if (c.has("qaAppPic")) {
            q.qaAppPic = c.str("qaAppPic");
        }
        if (c.has("qaPwd")) {
            q.qaPwd = c.str("qaPwd");
        }
        if (c.has("qaPwdOpen")) {
            q.qaPwdOpen = c.integer("qaPwdOpen", 0);
        }
        if (q.qaName == null || q.qaAppUrl == null) {
            throw new ApiException(40001, "qaName and qaAppUrl are required");
        }
    }

    private static Store.QuickApp ownApp(Call c) throws ApiException {
        String me = c.uid();
        for (Store.QuickApp q : c.store.quickApps) {
            if (q.qaUuid.equals(c.str("qaUuid")) && q.ownerUid.equals(me)) {
                return q;
            }
        }
        throw new ApiException(48002, "no such app");
    }

    /** QuickWebEntity; the password only goes back to its owner's detail call. */
    private static Map<String, Object> quickApp(Store.QuickApp q) {
        Map<String, Object> out = new LinkedHashMap<>();
        out.put("qaUuid", q.qaUuid);
        out.put("qaName", q.qaName);
        out.put("qaAppUrl", q.qaAppUrl);
        out.put("qaAppPic", q.qaAppPic);
        out.put("qaPwdOpen", q.qaPwdOpen);
        out.put("qaPwd", q.qaPwd);
        out.put("qaOrder", q.qaOrder);
        out.put("appType", 1);
        out.put("allowUserDelete", 1);
        return out;
    }

    /** A group's id, or both users of a single chat (the same key from either side). */
    private static String dialog(Call c) throws ApiException {
        String me = c.uid();
        String dialog = c.required("dialog");
        if (c.integer("tagType", 1) == 2) {
            GroupApi.memberGroup(c.store, dialog, me);
            return dialog;
        }
        return me.compareTo(dialog) < 0 ? me + ":" + dialog : dialog + ":" + me;
    }

    private static Store.ChatLink ownLink(Call c) throws ApiException {
        String dialog = dialog(c);
        for (Store.ChatLink l : c.store.chatLinks) {
            if (l.tagId.equals(c.str("tagId")) && l.dialog.equals(dialog)) {
                return l;
            }
        }
        throw new ApiException(48003, "no such link");
    }

    private static Map<String, Object> link(Store.ChatLink l) {
        Map<String, Object> out = new LinkedHashMap<>();
        out.put("tagId", l.tagId);
        out.put("tagName", l.tagName);
        out.put("tagUrl", l.tagUrl);
        out.put("tagIcon", "");
        out.put("ownerUId", l.ownerUid);
        out.put("index", l.index);
        return out;
    }
}
