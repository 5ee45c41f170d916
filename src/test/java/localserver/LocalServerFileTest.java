package localserver;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import java.io.ByteArrayOutputStream;
import java.net.URI;
import java.net.URLEncoder;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;

/** A file uploaded the way the app's zim-file uploader posts it comes back from the download path. */
public class LocalServerFileTest {

    private LocalServer server;

    @Before
    public void start() throws Exception {
        server = new LocalServer("127.0.0.1", null, "tenant-t", "10000000").start(0, 0);
    }

    @After
    public void stop() {
        server.stop();
    }

    @Test
    public void uploadThenDownload() throws Exception {
        Store.Account a = new Store.Account();
        a.uid = "100100";
        server.store.accounts.put(a.uid, a);
        Store.Token t = new Store.Token();
        t.token = "tok";
        t.uid = a.uid;
        t.kind = "api";
        t.expireAt = System.currentTimeMillis() + 60000;
        server.store.tokens.put(t.token, t);

        byte[] file = "file body".getBytes(StandardCharsets.UTF_8);
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        body.write(("--b\r\nContent-Disposition: form-data; name=\"file\"; filename=\"a.txt\"\r\n"
                + "Content-Type: text/plain\r\n\r\n").getBytes(StandardCharsets.UTF_8));
        body.write(file);
        body.write("\r\n--b--\r\n".getBytes(StandardCharsets.UTF_8));
        HttpClient http = HttpClient.newHttpClient();
        String reply = http.send(HttpRequest.newBuilder(URI.create(server.baseUrl() + "/zim-file/file/v1/upload"))
                .header("Content-Type", "multipart/form-data; boundary=b").header("token", "tok")
                .POST(HttpRequest.BodyPublishers.ofByteArray(body.toByteArray())).build(),
                HttpResponse.BodyHandlers.ofString()).body();
        JsonObject data = JsonParser.parseString(reply).getAsJsonObject().getAsJsonObject("data");
        assertEquals(file.length, data.get("size").getAsInt());

        byte[] back = http.send(HttpRequest.newBuilder(URI.create(server.baseUrl() + "/zim-file/file/v1/download?uri="
                + URLEncoder.encode(data.get("uri").getAsString(), StandardCharsets.UTF_8))).header("token", "tok").build(),
                HttpResponse.BodyHandlers.ofByteArray()).body();
        assertArrayEquals(file, back);
    }
}
