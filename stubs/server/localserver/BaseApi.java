/*
 * Local server (stand-in for the app's backend): the paths of the base library's screens —
 * complaints (to the server's operator and to the platform) and confirming a web login by QR code.
 * The user's quick apps are ToolsApi's.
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
}
