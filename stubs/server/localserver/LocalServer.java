/*
 * Local server (stand-in for the app's backend, README "Local server"): the store, the router with
 * every endpoint group, the plain HTTP front and the IM TCP server, all on loopback.
 */
package localserver;

import java.io.IOException;
import java.nio.file.Path;

public class LocalServer {

    public final Store store;
    public final Router router;
    public final BaseApi baseApi = new BaseApi();
    public final String host;
    /** Sealing key of string data (LatMFormat), handed to the app as mConfigInfo.tenantCode. */
    public final String tenantCode;
    /** The enterprise ids (comma-separated) the app may race with; boot answers only for these. */
    public final java.util.List<String> enterpriseIds;
    /** Token lifetime, milliseconds. */
    public long tokenTtl = 7L * 24 * 3600 * 1000;
    private HttpFront http;
    private ImServer im;
    private DownloadFront downloads;
    private final CallApi calls;
    private final SystemApi system;

    public LocalServer(String host, Path dataFile, String tenantCode, String enterpriseIds) {
        this.host = host;
        this.store = Store.open(dataFile);
        this.tenantCode = tenantCode;
        this.enterpriseIds = java.util.Arrays.asList(enterpriseIds.split(","));
        this.router = new Router(this);
        system = new SystemApi(this);
        system.register(router);
        new AccountApi(this).register(router);
        new UserApi(this).register(router);
        new FriendApi(this).register(router);
        new GroupApi(this).register(router);
        new MessageApi(this).register(router);
        new FileApi(this).register(router);
        new SignInApi(this).register(router);
        new ShareApi(this).register(router);
        new TeamApi(this).register(router);
        new ToolsApi(this).register(router);
        new MassSendApi(this).register(router);
        new StickersApi(this).register(router);
        baseApi.register(router);
        calls = new CallApi(this);
        calls.register(router);
    }

    public LocalServer start(int httpPort, int tcpPort) throws IOException, InterruptedException {
        http = new HttpFront(this, host, httpPort);
        im = new ImServer(this, host, tcpPort);
        downloads = new DownloadFront(this, host);
        return this;
    }

    public int httpPort() {
        return http.port();
    }

    public int tcpPort() {
        return im.port();
    }

    public int downloadPort() {
        return downloads.port();
    }

    public String baseUrl() {
        return "http://" + host + ":" + httpPort();
    }

    /** The system config the app boots with (see SystemApi). */
    public java.util.Map<String, Object> config() {
        return system.config();
    }

    public ImServer im() {
        return im;
    }

    public void stop() {
        if (http != null) {
            http.stop();
        }
        if (im != null) {
            im.stop();
        }
        if (downloads != null) {
            downloads.stop();
        }
        calls.stop();
    }
}
