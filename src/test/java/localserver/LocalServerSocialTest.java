package localserver;

import static org.junit.Assert.assertEquals;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;

/** Friends and groups over HTTP: request and acceptance, list sync, group creation and its rules. */
public class LocalServerSocialTest {

    private LocalServer server;
    private final HttpClient http = HttpClient.newHttpClient();

    @Before
    public void start() throws Exception {
        server = new LocalServer("127.0.0.1", null, "tenant-t", "10000000").start(0, 0);
    }

    @After
    public void stop() {
        server.stop();
    }

    private String[] user(String name) {
        Store.Account a = new Store.Account();
        a.uid = String.valueOf(server.store.nextUid++);
        a.userName = name;
        a.nickname = name;
        server.store.accounts.put(a.uid, a);
        Store.Token t = new Store.Token();
        t.token = Store.newId();
        t.uid = a.uid;
        t.kind = "api";
        t.expireAt = System.currentTimeMillis() + 60000;
        server.store.tokens.put(t.token, t);
        return new String[]{a.uid, t.token};
    }

    private JsonObject post(String path, String[] user, String json) throws Exception {
        HttpRequest request = HttpRequest.newBuilder(URI.create(server.baseUrl() + path))
                .header("Content-Type", "application/json;charset=utf-8").header("token", user[1])
                .POST(HttpRequest.BodyPublishers.ofString(json)).build();
        return JsonParser.parseString(http.send(request, HttpResponse.BodyHandlers.ofString()).body()).getAsJsonObject();
    }

    @Test
    public void friendRequestAcceptedThenListed() throws Exception {
        String[] alice = user("alice");
        String[] bob = user("bob");
        post("/biz/friend/addFriend", alice, "{\"friendUserUid\":\"" + bob[0] + "\"}");
        assertEquals(0, post("/biz/friend/list", alice, "{\"pageNumber\":1,\"pageSize\":500}")
                .getAsJsonObject("data").get("total").getAsInt());
        JsonObject requests = post("/biz/friend/friendReqList", bob, "{\"pageNumber\":1,\"pageSize\":20}");
        assertEquals(alice[0], requests.getAsJsonObject("data").getAsJsonArray("rows").get(0)
                .getAsJsonObject().get("fromUserUid").getAsString());

        assertEquals(10000, post("/biz/friend/friendReqVerify", bob, "{\"friendUserUid\":\"" + alice[0] + "\"}")
                .get("code").getAsInt());
        JsonObject friends = post("/biz/friend/list", alice, "{\"pageNumber\":1,\"pageSize\":500}");
        assertEquals(bob[0], friends.getAsJsonObject("data").getAsJsonArray("rows").get(0)
                .getAsJsonObject().get("friendUserUID").getAsString());
    }

    @Test
    public void groupCreatedAndOnlyAdminsKick() throws Exception {
        String[] owner = user("owner");
        String[] bob = user("bob");
        String[] carol = user("carol");
        JsonObject created = post("/biz/group/createGroup", owner, "{\"memberList\":[{\"userUid\":\"" + bob[0]
                + "\"},{\"userUid\":\"" + carol[0] + "\"}]}");
        String gid = created.getAsJsonObject("data").get("groupId").getAsString();

        assertEquals(41003, post("/biz/group/kickGroupMember", bob, "{\"groupId\":\"" + gid
                + "\",\"groupMemberUidList\":[\"" + carol[0] + "\"]}").get("code").getAsInt());
        post("/biz/group/kickGroupMember", owner, "{\"groupId\":\"" + gid + "\",\"groupMemberUidList\":[\"" + carol[0] + "\"]}");
        JsonObject info = post("/biz/group/getGroupInfo", bob, "{\"groupId\":\"" + gid + "\"}").getAsJsonObject("data");
        assertEquals(2, info.get("memberCount").getAsInt());
        assertEquals(0, post("/biz/group/getGroupInfo", carol, "{\"groupId\":\"" + gid + "\"}")
                .getAsJsonObject("data").get("userInGroup").getAsInt());
    }
}
