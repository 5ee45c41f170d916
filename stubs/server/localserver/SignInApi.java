/*
 * Local server (stand-in for the app's backend): daily sign-in and its points, and collected
 * (favourite) messages.
 */
package localserver;

import com.owen.im.proto.message.IMChatMessage;

import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class SignInApi {

    private static final int DAY_POINTS = 10;
    private static final int STREAK_BONUS = 5;
    private static final int STREAK_DAYS = 7;

    SignInApi(LocalServer server) {
    }

    void register(Router r) {
        r.add("/biz/signInRecord/signConfig", c -> {
            c.uid();
            Map<String, Object> out = new LinkedHashMap<>();
            out.put("signContinueReward", "{\"" + STREAK_DAYS + "\":" + STREAK_BONUS + "}");
            out.put("signDayMoney", DAY_POINTS);
            out.put("signMaxMoney", DAY_POINTS + STREAK_BONUS);
            out.put("signMinMoney", DAY_POINTS);
            out.put("signInSwitch", 1);
            out.put("signMode", 1);
            return out;
        });
        r.add("/biz/signInRecord/sign", c -> {
            Store.Account me = c.me();
            long today = LocalDate.now(ZoneId.systemDefault()).toEpochDay();
            if (me.signIns.containsKey(today)) {
                throw new ApiException(46001, "already signed in today");
            }
            int streak = streak(me, today - 1) + 1;
            me.signIns.put(today, DAY_POINTS + (streak % STREAK_DAYS == 0 ? STREAK_BONUS : 0));
            return info(me);
        });
        r.add("/biz/signInRecord/sigInInfo", c -> info(c.me()));
        r.add("/biz/signInRecord/getMonthSignInRecord", c -> {
            Store.Account me = c.me();
            List<Object> records = new ArrayList<>();
            int total = 0;
            for (Map.Entry<Long, Integer> e : month(me, c).entrySet()) {
                Map<String, Object> item = new LinkedHashMap<>();
                item.put("createTime", millis(e.getKey()));
                item.put("signMoneyDay", DAY_POINTS);
                item.put("signMoneyAway", e.getValue() - DAY_POINTS);
                item.put("money", e.getValue());
                records.add(item);
                total += e.getValue();
            }
            Map<String, Object> out = new LinkedHashMap<>();
            out.put("totalLoyalty", total);
            out.put("signInRecords", records);
            return out;
        });
        r.add("/biz/signInRecord/getMonthPointsDetails", c -> {
            Store.Account me = c.me();
            List<Object> records = new ArrayList<>();
            int gained = 0;
            for (Map.Entry<Long, Integer> e : month(me, c).entrySet()) {
                Map<String, Object> item = new LinkedHashMap<>();
                item.put("createTime", millis(e.getKey()));
                item.put("opeType", 1);
                item.put("remark", "sign in");
                item.put("money", e.getValue());
                records.add(item);
                gained += e.getValue();
            }
            Map<String, Object> out = new LinkedHashMap<>();
            out.put("useIntegral", 0);
            out.put("gainIntegral", gained);
            out.put("integralRecordVos", records);
            return out;
        });
        // collected messages
        r.add("/biz/collect/save", c -> {
            String me = c.uid();
            Store.Message m = c.store.messages.get(c.required("smsgId"));
            if (m == null || !MessageApi.visible(m, me)) {
                throw new ApiException(42001, "no such message");
            }
            Store.Collect k = new Store.Collect();
            k.collectId = Store.newId();
            k.ownerUid = me;
            k.sMsgId = m.sMsgId;
            k.createTime = System.currentTimeMillis();
            c.store.collects.add(k);
            return k.collectId;
        });
        r.add("/biz/collect/pageList", c -> {
            String me = c.uid();
            List<Object> items = new ArrayList<>();
            for (int i = c.store.collects.size() - 1; i >= 0; i--) {
                Store.Collect k = c.store.collects.get(i);
                Store.Message m = c.store.messages.get(k.sMsgId);
                if (k.ownerUid.equals(me) && m != null) {
                    items.add(collect(c.store, me, k, m));
                }
            }
            return c.paged(items);
        });
        r.add("/biz/collect/details", c -> {
            String me = c.uid();
            for (Store.Collect k : c.store.collects) {
                if (k.ownerUid.equals(me) && k.collectId.equals(c.str("collectId"))) {
                    return collect(c.store, me, k, c.store.messages.get(k.sMsgId));
                }
            }
            throw new ApiException(42002, "no such collection");
        });
        r.add("/biz/collect/delete", c -> {
            String me = c.uid();
            String id = c.str("collectId");
            String msgId = c.str("msgId");
            boolean removed = c.store.collects.removeIf(k -> k.ownerUid.equals(me)
                    && (k.collectId.equals(id) || (!msgId.isEmpty() && k.sMsgId.equals(msgId))));
            if (!removed) {
                throw new ApiException(42002, "no such collection");
            }
            return "";
        });
    }

    /** At the first login of a day without a sign-in, the sign-in helper reminds the user. */
    static void remind(LocalServer server, String uid) {
        synchronized (server.store) {
            Store.Account me = server.store.account(uid);
            long today = LocalDate.now(ZoneId.systemDefault()).toEpochDay();
            if (me == null || me.signIns.containsKey(today) || me.remindedDay == today) {
                return;
            }
            me.remindedDay = today;
            // The app shows the helper as a system contact and its reminder as a text message: its
            // chat models carry no SystemMessage (19) content, so that type reads "unsupported".
            if (server.store.friend(uid, Store.SIGN_IN_HELPER) == null) {
                FriendApi.newFriend(server.store, uid, Store.SIGN_IN_HELPER, 1);
            }
            server.im().systemChat(Store.SIGN_IN_HELPER, uid, 0, IMChatMessage.MessageType.TextMessage_VALUE,
                    Router.GSON.toJson(Map.of("mContent", "Sign in today for " + DAY_POINTS + " points"))
                            .getBytes(java.nio.charset.StandardCharsets.UTF_8),
                    null, List.of(uid), true);
            server.store.save();
        }
    }

    private static int streak(Store.Account me, long day) {
        int n = 0;
        while (me.signIns.containsKey(day - n)) {
            n++;
        }
        return n;
    }

    private static long millis(long epochDay) {
        return LocalDate.ofEpochDay(epochDay).atStartOfDay(ZoneId.systemDefault()).toInstant().toEpochMilli();
    }

    private static Map<Long, Integer> month(Store.Account me, Call c) {
        LocalDate now = LocalDate.now(ZoneId.systemDefault());
        int year = c.integer("year", now.getYear());
        int month = c.integer("month", now.getMonthValue());
        Map<Long, Integer> out = new LinkedHashMap<>();
        for (Map.Entry<Long, Integer> e : me.signIns.entrySet()) {
            LocalDate d = LocalDate.ofEpochDay(e.getKey());
            if (d.getYear() == year && d.getMonthValue() == month) {
                out.put(e.getKey(), e.getValue());
            }
        }
        return out;
    }

    private static Map<String, Object> info(Store.Account me) {
        long today = LocalDate.now(ZoneId.systemDefault()).toEpochDay();
        int total = 0;
        for (int points : me.signIns.values()) {
            total += points;
        }
        LocalDate now = LocalDate.ofEpochDay(today);
        long monthDays = me.signIns.keySet().stream().map(LocalDate::ofEpochDay)
                .filter(d -> d.getYear() == now.getYear() && d.getMonth() == now.getMonth()).count();
        boolean signed = me.signIns.containsKey(today);
        Map<String, Object> out = new LinkedHashMap<>();
        out.put("signTotalDay", String.valueOf(me.signIns.size()));
        out.put("continuityDay", String.valueOf(streak(me, signed ? today : today - 1)));
        out.put("signTotalLoyalty", String.valueOf(total));
        // the points today's sign-in earned (the app toasts them after signing in)
        out.put("loyalty", String.valueOf(me.signIns.getOrDefault(today, 0)));
        out.put("monthTotalDay", String.valueOf(monthDays));
        out.put("isSignIn", signed);
        out.put("signIn", signed);
        out.put("signTime", signed ? millis(today) : 0);
        out.put("signModel", 1);
        return out;
    }

    /** CollectGetListApi.Response.ItemsDTO. */
    private static Map<String, Object> collect(Store store, String me, Store.Collect k, Store.Message m) {
        Store.Friend f = store.friend(me, m.fromUid);
        Map<String, Object> out = new LinkedHashMap<>();
        out.put("collectId", k.collectId);
        out.put("id", k.collectId);
        out.put("createTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(k.createTime)));
        out.put("body", MessageApi.body(m));
        out.put("ctype", m.chatType);
        out.put("mtype", m.mType);
        out.put("fromUid", m.fromUid);
        out.put("icon", m.icon);
        out.put("nick", m.nick);
        out.put("nickNameOrRemark", f != null && f.status == 1 && !f.remarks.isEmpty() ? f.remarks : m.nick);
        out.put("sendTime", m.sendTime);
        return out;
    }
}
