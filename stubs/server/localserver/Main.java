/*
 * Local server (stand-in for the app's backend, README "Local server"): the command that starts it.
 *   java -cp target/classes:$(cat target/cp.txt) localserver.Main [httpPort [tcpPort]]
 * Settings (system properties): localserver.host (127.0.0.1), localserver.httpPort (8780),
 * localserver.tcpPort (5280), localserver.data (a JSON file that keeps the store between runs),
 * localserver.tenantCode, localserver.enterpriseIds (10000000,10000001: the two lines of the login
 * screen), localserver.latestVersion (an app version to offer as an update; none by default),
 * localserver.latestPackage (the package file published with it, served by DownloadFront),
 * localserver.files (uploads folder), localserver.stickers (sticker sets folder), localserver.sensitiveWords (words
 * the sensitive-word sync hands out, comma-separated). Port 0 picks a free port.
 */
package localserver;

import java.nio.file.Path;

public class Main {

    public static void main(String[] args) throws Exception {
        String host = System.getProperty("localserver.host", "127.0.0.1");
        int httpPort = Integer.parseInt(args.length > 0 ? args[0] : System.getProperty("localserver.httpPort", "8780"));
        int tcpPort = Integer.parseInt(args.length > 1 ? args[1] : System.getProperty("localserver.tcpPort", "5280"));
        String data = System.getProperty("localserver.data", "");
        LocalServer server = new LocalServer(host, data.isEmpty() ? null : Path.of(data),
                System.getProperty("localserver.tenantCode", "local-tenant"),
                System.getProperty("localserver.enterpriseIds", "10000000,10000001"));
        server.start(httpPort, tcpPort);
        System.out.println("local server: http " + server.baseUrl() + ", IM tcp " + host + ":" + server.tcpPort());
        Runtime.getRuntime().addShutdownHook(new Thread(server::stop));
        Thread.currentThread().join();
    }
}
