/*
 * Local server (stand-in for the app's backend): the paths of the base library's screens —
 * complaints (to the server's operator and to the platform), confirming a web login by QR code,
 * and the user's quick apps (links with an optional password).
 */
package localserver;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class BaseApi {

    /** A stored complaint: who, about whom, which group of reasons, text, email, picture keys. */
    public static class Complaint {
        public String kind;
        public String uid;
        public String toUserId;
        public String toGroupId;
        public int contentGroup;
        public String comment;
        public String email;
        public String images;
    }

    /** A web login waiting for the phone: 1 confirmed, 2 refused. */
    public static class WebLogin {
        public String uid;
        public int step;
    }

    public final List<Complaint> complaints = new ArrayList<>();
    public final Map<String, WebLogin> webLogins = new LinkedHashMap<>();
    private final Map<String, List<Map<String, Object>>> quickApps = new LinkedHashMap<>();

    public void register(Router r) {
        r.add("/biz/feedback/addCompanyFeedBack", c -> complain(c, "server"));
        r.add("/biz/feedback/addFeedBack", c -> complain(c, "system"));
        r.add("/auth/web/login/scanEwmLogin", c -> {
            WebLogin login = new WebLogin();
            login.uid = c.uid();
            login.step = c.integer("step", 0);
            if (login.step != 1 && login.step != 2) {
                throw new ApiException(40001, "step is 1 or 2");
            }
            webLogins.put(c.required("deviceUuid") + "/" + c.required("ewmKey"), login);
            return true;
        });
        r.add("/biz/quickApps/selectQuickApps", c -> c.paged(apps(c.uid())));
        r.add("/biz/quickApps/createQuickApp", c -> {
            Map<String, Object> app = new LinkedHashMap<>();
            app.put("qaUuid", Store.newId());
            app.put("appType", 0);
            app.put("allowUserDelete", 1);
            app.put("qaOrder", System.currentTimeMillis());
            apps(c.uid()).add(edit(c, app));
            return app;
        });
        r.add("/biz/quickApps/updateQuickApp", c -> edit(c, app(c)));
        r.add("/biz/quickApps/deleteQuickApp", c -> apps(c.uid()).remove(app(c)));
        r.add("/biz/quickApps/getQuickAppById", c -> {
            Map<String, Object> app = app(c);
            if (Integer.valueOf(1).equals(app.get("qaPwdOpen")) && !c.str("qaPwd").equals(app.get("qaPwd"))) {
                throw new ApiException(40019, "wrong password");
            }
            return app;
        });
    }

    private Object complain(Call c, String kind) throws ApiException {
        Complaint complaint = new Complaint();
        complaint.kind = kind;
        complaint.uid = c.uid();
        complaint.comment = c.required("ufbComment");
        complaint.email = c.required("ufbUserEmail");
        complaint.contentGroup = c.integer("ufbContentGroup", 0);
        complaint.toUserId = c.str("ufbToUserId");
        complaint.toGroupId = c.str("ufbToGroupId");
        complaint.images = c.str("ufbImages");
        synchronized (complaints) {
            complaints.add(complaint);
        }
        return "";
    }

    private synchronized List<Map<String, Object>> apps(String uid) {
        return quickApps.computeIfAbsent(uid, k -> new ArrayList<>());
    }

    private Map<String, Object> app(Call c) throws ApiException {
        String id = c.required("qaUuid");
        for (Map<String, Object> app : apps(c.uid())) {
            if (id.equals(app.get("qaUuid"))) {
                return app;
            }
        }
        throw new ApiException(40004, "no such quick app");
    }

    private static Map<String, Object> edit(Call c, Map<String, Object> app) throws ApiException {
        app.put("qaName", c.required("qaName"));
        app.put("qaAppUrl", c.required("qaAppUrl"));
        app.put("qaAppPic", c.str("qaAppPic"));
        app.put("qaPwdOpen", c.integer("qaPwdOpen", 0));
        app.put("qaPwd", c.str("qaPwd"));
        return app;
    }
}
