/*
 * Local server (stand-in for the app's backend): path → handler. Every API answer goes out in the
 * envelope the app reads, {"code":10000,"message":...,"data":...}; a String data is sealed the way
 * the app's response interceptor opens it (LatMFormat). Each endpoint group adds its paths here.
 */
package localserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

public class Router {

    public interface Handler {
        Object handle(Call call) throws Exception;
    }

    /** A raw answer (probe text, file bytes) that bypasses the envelope. */
    public static class Reply {
        public int status = 200;
        public String contentType = "application/json;charset=utf-8";
        public byte[] body = new byte[0];
        public final Map<String, String> headers = new LinkedHashMap<>();

        public static Reply of(int status, String contentType, byte[] body) {
            Reply r = new Reply();
            r.status = status;
            r.contentType = contentType;
            r.body = body;
            return r;
        }

        public String text() {
            return new String(body, StandardCharsets.UTF_8);
        }
    }

    public static final int OK = 10000;
    public static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    private final Map<String, Handler> routes = new LinkedHashMap<>();
    /** the object store's requests (S3 style: signed with the storage credentials, at /bucket/key) */
    Handler objects;
    private final LocalServer server;

    public Router(LocalServer server) {
        this.server = server;
    }

    public void add(String path, Handler handler) {
        routes.put(path, handler);
    }

    public Reply dispatch(Call call) {
        Handler handler = routes.get(call.path);
        if (handler == null && call.path.endsWith("/")) {
            handler = routes.get(call.path.substring(0, call.path.length() - 1));
        }
        if (handler == null && server.store.uploads.containsKey(call.path)) {
            // an uploaded file is served at its object key under the base URL (the avatar preview
            // loads and saves it from there)
            handler = FileApi::byKey;
        }
        if (handler == null && call.headers.getOrDefault("Authorization", "").startsWith("AWS")) {
            handler = objects;
        }
        if (handler == null) {
            return Reply.of(404, "application/json;charset=utf-8",
                    envelope(404, "no such path: " + call.path, null, call.path).getBytes(StandardCharsets.UTF_8));
        }
        if (!signed(call)) {
            return json(envelope(40002, "bad signature", null, call.path));
        }
        Object data;
        try {
            synchronized (server.store) {
                data = handler.handle(call);
                server.store.save();
            }
        } catch (ApiException e) {
            return json(envelope(e.code, e.getMessage(), null, call.path));
        } catch (Exception e) {
            e.printStackTrace();
            return Reply.of(500, "application/json;charset=utf-8",
                    envelope(500, String.valueOf(e), null, call.path).getBytes(StandardCharsets.UTF_8));
        }
        if (data instanceof Reply) {
            return (Reply) data;
        }
        return json(envelope(OK, "success", data, call.path));
    }

    /**
     * A request that carries a signature must carry the one LatM.isv makes: over the API path
     * without /biz/, /auth/ or /zim-file/, with the tenant code (or none, before the app has
     * one; "getSystemConfig" for the config path) and the timestamp header.
     */
    private boolean signed(Call call) {
        String signature = call.headers.get("signature");
        if (signature == null || signature.isEmpty()) {
            return true;
        }
        String timestamp = call.headers.getOrDefault("timestamp", "");
        String[] scopes = call.path.contains("system/v2/getSystemConfig")
                ? new String[]{"getSystemConfig"} : new String[]{server.tenantCode, ""};
        for (String sent : new String[]{call.path, call.target}) {
            String path = sent.replace("/biz/", "").replace("/auth/", "").replace("/zim-file/", "");
            for (String candidate : new String[]{path, path.startsWith("/") ? path.substring(1) : "/" + path}) {
                for (String scope : scopes) {
                    if (LatMFormat.sign(scope, candidate, timestamp).equals(signature)) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    private static Reply json(String text) {
        return Reply.of(200, "application/json;charset=utf-8", text.getBytes(StandardCharsets.UTF_8));
    }

    String envelope(int code, String message, Object data, String path) {
        JsonObject out = new JsonObject();
        out.addProperty("code", code);
        out.addProperty("message", message);
        if (data instanceof String) {
            out.addProperty("data", path.contains("system/v2/getSystemConfig")
                    ? LatMFormat.sealConfig((String) data)
                    : LatMFormat.seal(server.tenantCode, (String) data));
        } else if (data != null) {
            out.add("data", GSON.toJsonTree(data));
        }
        return GSON.toJson(out);
    }
}
