/*
 * Local server (stand-in for the app's backend): plain HTTP on loopback (JDK HttpServer); every
 * request goes through the same router as the RequestMessages of the IM link.
 */
package localserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

public class HttpFront {

    static {
        // A request not read within a second is dropped: a TLS ClientHello (the app tries https
        // first) holds no line end, and would otherwise wait out the client's read timeout.
        System.setProperty("sun.net.httpserver.maxReqTime", "1");
    }

    private final HttpServer server;

    public HttpFront(LocalServer local, String host, int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(host, port), 0);
        server.createContext("/", exchange -> handle(local, exchange));
        server.setExecutor(Executors.newFixedThreadPool(4, r -> {
            Thread t = new Thread(r, "localserver-http");
            t.setDaemon(true);
            return t;
        }));
        server.start();
    }

    private static void handle(LocalServer local, HttpExchange exchange) throws IOException {
        try (exchange) {
            byte[] bytes = exchange.getRequestBody().readAllBytes();
            Map<String, String> headers = new LinkedHashMap<>();
            for (Map.Entry<String, List<String>> e : exchange.getRequestHeaders().entrySet()) {
                if (!e.getValue().isEmpty()) {
                    headers.put(e.getKey(), e.getValue().get(0));
                }
            }
            String target = exchange.getRequestURI().getRawPath();
            String query = exchange.getRequestURI().getRawQuery();
            if (query != null) {
                target += "?" + query;
            }
            boolean multipart = headers.getOrDefault("Content-Type", headers.getOrDefault("Content-type", ""))
                    .startsWith("multipart/");
            Call call = new Call(local, exchange.getRequestMethod(), target, headers,
                    multipart ? "" : new String(bytes, StandardCharsets.UTF_8), bytes);
            call.remoteAddress = exchange.getRemoteAddress().getAddress().getHostAddress();
            Router.Reply reply = local.router.dispatch(call);
            exchange.getResponseHeaders().set("Content-Type", reply.contentType);
            reply.headers.forEach(exchange.getResponseHeaders()::set);
            exchange.sendResponseHeaders(reply.status, reply.body.length == 0 ? -1 : reply.body.length);
            if (reply.body.length > 0) {
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(reply.body);
                }
            }
        }
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }
}
