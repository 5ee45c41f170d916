/*
 * Local server (stand-in for the app's backend): the router on a second loopback port, over plain
 * sockets, for the app's downloader (the update package, the chat screens' files). Replies go whole
 * or by a "Range: bytes=" request, with the standard "Content-Length" header: the JDK HttpServer of
 * HttpFront writes it as "Content-length", which the downloader (it reads the header map by
 * "Content-Length") doesn't find on the JVM.
 */
package localserver;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;

public class DownloadFront {

    private final ServerSocket socket;

    private final LocalServer local;

    public DownloadFront(LocalServer local, String host) throws IOException {
        this.local = local;
        socket = new ServerSocket(0, 50, InetAddress.getByName(host));
        Thread accept = new Thread(() -> {
            while (!socket.isClosed()) {
                try {
                    Socket client = socket.accept();
                    Thread t = new Thread(() -> answer(client), "localserver-download");
                    t.setDaemon(true);
                    t.start();
                } catch (IOException e) {
                    // closed
                }
            }
        }, "localserver-download");
        accept.setDaemon(true);
        accept.start();
    }

    private void answer(Socket client) {
        try (client) {
            BufferedReader in = new BufferedReader(new InputStreamReader(client.getInputStream(), StandardCharsets.ISO_8859_1));
            String[] request = String.valueOf(in.readLine()).split(" ");
            String range = "";
            Map<String, String> headers = new LinkedHashMap<>();
            for (String line = in.readLine(); line != null && !line.isEmpty(); line = in.readLine()) {
                if (line.toLowerCase().startsWith("range: bytes=")) {
                    range = line.substring("range: bytes=".length()).trim();
                }
                int colon = line.indexOf(':');
                if (colon > 0) {
                    headers.put(line.substring(0, colon).trim(), line.substring(colon + 1).trim());
                }
            }
            char[] chars = new char[Integer.parseInt(headers.getOrDefault("Content-Length", "0"))];
            for (int at = 0; at < chars.length; ) {
                at += Math.max(0, in.read(chars, at, chars.length - at));
            }
            byte[] bytes = new String(chars).getBytes(StandardCharsets.ISO_8859_1);
            Router.Reply reply = local.router.dispatch(new Call(local, request[0], request.length > 1 ? request[1] : "/",
                    headers, new String(bytes, StandardCharsets.UTF_8), bytes));
            byte[] whole = reply.body;
            boolean found = reply.status == 200;
            String status = reply.status + (found ? " OK" : " Error");
            String extra = "";
            int from = 0;
            int to = whole.length - 1;
            if (found && range.matches("\\d*-\\d*") && !range.equals("-")) {
                // one range, "from-", "from-to" or the last "-n" bytes
                String[] ends = range.split("-", -1);
                from = ends[0].isEmpty() ? Math.max(0, whole.length - Integer.parseInt(ends[1])) : Integer.parseInt(ends[0]);
                to = ends[0].isEmpty() || ends[1].isEmpty() ? to : Math.min(to, Integer.parseInt(ends[1]));
                status = from <= to ? "206 Partial Content" : "416 Range Not Satisfiable";
                extra = from <= to ? "\r\nContent-Range: bytes " + from + "-" + to + "/" + whole.length
                        : "\r\nContent-Range: bytes */" + whole.length;
            }
            byte[] body = from <= to ? Arrays.copyOfRange(whole, from, to + 1) : new byte[0];
            String head = "HTTP/1.1 " + status + "\r\nContent-Type: " + reply.contentType
                    + "\r\nAccept-Ranges: bytes" + extra + "\r\nContent-Length: " + body.length
                    + "\r\nConnection: close\r\n\r\n";
            OutputStream out = client.getOutputStream();
            out.write(head.getBytes(StandardCharsets.ISO_8859_1));
            if (!"HEAD".equals(request[0])) {
                out.write(body);
            }
            out.flush();
        } catch (IOException e) {
            // the client went away
        }
    }

    public int port() {
        return socket.getLocalPort();
    }

    public void stop() {
        try {
            socket.close();
        } catch (IOException e) {
            // already closed
        }
    }
}
