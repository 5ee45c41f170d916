/*
 * Local server (stand-in for the app's backend): one API call as a handler sees it, whether it came
 * as plain HTTP or as a RequestMessage over the IM link. Parameters are read from the query, then
 * from the JSON or form body.
 */
package localserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class Call {

    public final String method;
    public final String path;
    /** the path with its query, as sent */
    public final String target;
    public final Map<String, String> headers = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
    public final Map<String, String> query = new LinkedHashMap<>();
    public final String body;
    public final byte[] bytes;
    public final String contentType;
    public final Store store;
    public final LocalServer server;
    /** the caller's IP address */
    public String remoteAddress = "";
    private JsonObject params;
    private Multipart multipart;

    public Call(LocalServer server, String method, String pathAndQuery, Map<String, String> headers,
                String body, byte[] bytes) {
        this.server = server;
        this.store = server.store;
        this.method = method == null ? "GET" : method.toUpperCase();
        if (headers != null) {
            this.headers.putAll(headers);
        }
        this.target = pathAndQuery;
        int q = pathAndQuery.indexOf('?');
        this.path = q < 0 ? pathAndQuery : pathAndQuery.substring(0, q);
        if (q >= 0) {
            parseForm(pathAndQuery.substring(q + 1), query);
        }
        this.body = body == null ? "" : body;
        this.bytes = bytes == null ? new byte[0] : bytes;
        this.contentType = this.headers.getOrDefault("Content-Type", "");
    }

    static void parseForm(String text, Map<String, String> into) {
        for (String pair : text.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            try {
                into.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
            } catch (IllegalArgumentException e) {
                into.put(key, value);
            }
        }
    }

    /** All parameters: query first, then the body (JSON object, or form pairs). */
    public JsonObject params() {
        if (params != null) {
            return params;
        }
        params = new JsonObject();
        query.forEach(params::addProperty);
        String text = body.trim();
        if (text.startsWith("{")) {
            try {
                JsonObject json = JsonParser.parseString(text).getAsJsonObject();
                json.entrySet().forEach(e -> params.add(e.getKey(), e.getValue()));
            } catch (RuntimeException ignored) {
                // not JSON after all: no body parameters
            }
        } else if (!text.isEmpty() && !contentType.startsWith("multipart/")) {
            Map<String, String> form = new LinkedHashMap<>();
            parseForm(text, form);
            form.forEach(params::addProperty);
        }
        if (contentType.startsWith("multipart/")) {
            multipart().fields.forEach(params::addProperty);
        }
        return params;
    }

    public Multipart multipart() {
        if (multipart == null) {
            multipart = Multipart.parse(contentType, bytes.length > 0 ? bytes : body.getBytes(StandardCharsets.ISO_8859_1));
        }
        return multipart;
    }

    public boolean has(String name) {
        JsonElement e = params().get(name);
        return e != null && !e.isJsonNull() && !(e.isJsonPrimitive() && e.getAsString().isEmpty());
    }

    public String str(String name) {
        JsonElement e = params().get(name);
        if (e == null || e.isJsonNull()) {
            return "";
        }
        return e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    public String required(String name) throws ApiException {
        String value = str(name);
        if (value.isEmpty()) {
            throw new ApiException(40001, name + " is required");
        }
        return value;
    }

    public long lng(String name, long def) {
        String value = str(name);
        if (value.isEmpty()) {
            return def;
        }
        if (value.equalsIgnoreCase("true")) {
            return 1;
        }
        if (value.equalsIgnoreCase("false")) {
            return 0;
        }
        try {
            return (long) Double.parseDouble(value);
        } catch (NumberFormatException e) {
            return def;
        }
    }

    public int integer(String name, int def) {
        return (int) lng(name, def);
    }

    /** A sync time: epoch millis, or a yyyyMMddHHmmss number. */
    public long since(String name) {
        String value = str(name);
        if (value.matches("(19|20)\\d{12}")) {
            try {
                java.text.SimpleDateFormat f = new java.text.SimpleDateFormat("yyyyMMddHHmmss");
                return f.parse(value).getTime();
            } catch (java.text.ParseException e) {
                return 0;
            }
        }
        return lng(name, 0);
    }

    /** Paging: pageNumber from 1 (pageStart as an offset when given), pageSize. */
    public <T> java.util.List<T> page(java.util.List<T> all) {
        int size = Math.max(1, integer("pageSize", 20));
        int offset = has("pageNumber") ? (Math.max(1, integer("pageNumber", 1)) - 1) * size : integer("pageStart", 0);
        if (offset >= all.size()) {
            return new ArrayList<>();
        }
        return new ArrayList<>(all.subList(offset, Math.min(all.size(), offset + size)));
    }

    /** The usual paged result shape: rows, records, items, total, pages, current. */
    public java.util.Map<String, Object> paged(java.util.List<?> all) {
        int size = Math.max(1, integer("pageSize", 20));
        java.util.Map<String, Object> out = new LinkedHashMap<>();
        java.util.List<?> rows = page(all);
        out.put("rows", rows);
        out.put("records", rows);
        out.put("items", rows);
        out.put("total", all.size());
        out.put("totalCount", all.size());
        out.put("pages", (all.size() + size - 1) / size);
        out.put("current", Math.max(1, integer("pageNumber", 1)));
        out.put("currentPage", Math.max(1, integer("pageNumber", 1)));
        return out;
    }

    /** A list parameter: a JSON array, or a comma-separated string. */
    public List<String> list(String name) {
        List<String> out = new ArrayList<>();
        JsonElement e = params().get(name);
        if (e == null || e.isJsonNull()) {
            return out;
        }
        if (e.isJsonArray()) {
            for (JsonElement item : e.getAsJsonArray()) {
                out.add(item.isJsonPrimitive() ? item.getAsString() : item.toString());
            }
        } else {
            String text = e.getAsString().trim();
            if (text.startsWith("[")) {
                for (JsonElement item : JsonParser.parseString(text).getAsJsonArray()) {
                    out.add(item.isJsonPrimitive() ? item.getAsString() : item.toString());
                }
            } else {
                for (String part : text.split(",")) {
                    if (!part.trim().isEmpty()) {
                        out.add(part.trim());
                    }
                }
            }
        }
        return out;
    }

    /** A list of objects parameter (e.g. groupMemberParams). */
    public List<JsonObject> objects(String name) {
        List<JsonObject> out = new ArrayList<>();
        JsonElement e = params().get(name);
        if (e != null && e.isJsonPrimitive()) {
            e = JsonParser.parseString(e.getAsString());
        }
        if (e != null && e.isJsonArray()) {
            JsonArray array = e.getAsJsonArray();
            for (JsonElement item : array) {
                if (item.isJsonObject()) {
                    out.add(item.getAsJsonObject());
                }
            }
        }
        return out;
    }

    /** The calling user, from the "token" header. 40035 when it is unknown or expired. */
    public String uid() throws ApiException {
        Store.Token token = store.tokens.get(headers.getOrDefault("token", ""));
        if (token == null || !"api".equals(token.kind) || token.expireAt < System.currentTimeMillis()) {
            throw new ApiException(40035, "token expired");
        }
        Store.Account account = store.account(token.uid);
        if (account == null || account.closed) {
            throw new ApiException(40061, "account closed");
        }
        return token.uid;
    }

    public Store.Account me() throws ApiException {
        return store.account(uid());
    }
}
