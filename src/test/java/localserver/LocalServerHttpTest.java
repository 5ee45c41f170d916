package localserver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.doo.lat.LatM;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;

/** The account paths over plain HTTP, with the app's LatM stand-in on the client side. */
public class LocalServerHttpTest {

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

    private JsonObject post(String path, String token, String json) throws Exception {
        HttpRequest.Builder request = HttpRequest.newBuilder(URI.create(server.baseUrl() + path))
                .header("Content-Type", "application/json;charset=utf-8")
                .POST(HttpRequest.BodyPublishers.ofString(json));
        if (token != null) {
            request.header("token", token);
        }
        String body = http.send(request.build(), HttpResponse.BodyHandlers.ofString()).body();
        return JsonParser.parseString(body).getAsJsonObject();
    }

    /** A request signed the way the app's sign interceptor does it (LatM.isv over the API path). */
    private int signedCode(String signature) throws Exception {
        String timestamp = "1700000000000";
        HttpRequest request = HttpRequest.newBuilder(URI.create(server.baseUrl() + "/auth/account/v2/generateEncryptKey"))
                .header("timestamp", timestamp).header("signature", signature)
                .POST(HttpRequest.BodyPublishers.ofString("{}")).build();
        String body = http.send(request, HttpResponse.BodyHandlers.ofString()).body();
        return JsonParser.parseString(body).getAsJsonObject().get("code").getAsInt();
    }

    @Test
    public void signatureChecked() throws Exception {
        assertEquals(10000, signedCode(LatM.getInstance().isv(null, "tenant-t", "account/v2/generateEncryptKey", 1700000000000L)));
        assertEquals(40002, signedCode(LatM.getInstance().isv(null, "other", "account/v2/generateEncryptKey", 1700000000000L)));
    }

    /** A string data as the app's response interceptor opens it. */
    private String text(JsonObject envelope) {
        return LatM.getInstance().dos(null, "tenant-t", envelope.get("data").getAsString());
    }

    private String sealedPassword(String password) throws Exception {
        String key = text(post("/auth/account/v2/generateEncryptKey", null, "{}"));
        return "\"encryptKey\":\"" + key + "\",\"userPw\":\"" + LatM.getInstance().ep(null, key + password) + "\"";
    }

    @Test
    public void registerLoginRefreshLogout() throws Exception {
        JsonObject registered = post("/auth/account/v2/register", null,
                "{\"loginInfo\":\"alice\",\"loginType\":1,\"nickName\":\"Alice\"," + sealedPassword("secret1") + "}");
        assertEquals(10000, registered.get("code").getAsInt());
        String uid = registered.getAsJsonObject("data").get("userUID").getAsString();

        JsonObject wrong = post("/auth/account/v5/login", null,
                "{\"loginInfo\":\"alice\",\"loginType\":1,\"type\":1," + sealedPassword("nope123") + "}");
        assertEquals(40019, wrong.get("code").getAsInt());
        JsonObject login = post("/auth/account/v5/login", null,
                "{\"loginInfo\":\"alice\",\"loginType\":1,\"type\":1," + sealedPassword("secret1") + "}");
        String token = login.getAsJsonObject("data").get("token").getAsString();

        JsonObject info = post("/biz/user/userInfo", token, "{\"userUid\":\"" + uid + "\"}");
        assertEquals("Alice", info.getAsJsonObject("data").get("nickname").getAsString());

        String renewed = text(post("/auth/account/v2/autoToken", token,
                "{\"token\":\"" + token + "\",\"userUid\":\"" + uid + "\"}"));
        assertNotEquals(token, renewed);
        assertEquals(40035, post("/biz/user/userInfo", token, "{}").get("code").getAsInt());
        assertTrue(post("/biz/user/userInfo", renewed, "{}").get("code").getAsInt() == 10000);

        post("/auth/account/outLogin", renewed, "{\"tokenLogin\":\"" + renewed + "\"}");
        assertEquals(40035, post("/biz/user/userInfo", renewed, "{}").get("code").getAsInt());
    }
}
