/*
 * One race task per navigation node. execute builds the request URL, sends it through OkHttp with
 * the proxy chosen by innerProxy, and turns each kind of failure into an updateConnectError
 * exception tagged with an error type. Failures go into the shared ConnectErrorEntity passed at
 * construction, and getFailureList reads back its OSS failure list. statusCode and call are
 * written on the executing thread and read from others through getStatusCode and cancel.
 */
package com.dradario.network.race;

import com.dradario.network.entity.ConnectErrorEntity;
import com.dradario.network.entity.IMServerListEntity;
import com.dradario.network.entity.NavigationNodeEntity;
import com.dradario.network.proxy.ProxyManager;
import com.dradario.network.race.base.BaseRaceTask;
import com.dradario.network.race.base.RaceFailure;
import com.dradario.network.util.DecoderUtil;
import com.dradario.network.util.Utils;
import com.drasano.code.InitializationErrorTypes;

import org.json.JSONObject;

import java.io.IOException;
import java.net.URLEncoder;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Asks one navigation node for the IM server list of an enterprise id:
 * GET {node}/nav/v1/imServers?appId=..&region=.. answers the sealed list (DecoderUtil), or a JSON
 * envelope {code, message} on failure; code 400002 means the enterprise id does not exist.
 */
public class NavigationRequestTask extends BaseRaceTask<IMServerListEntity> {

    public static final String NAV_PATH = "/nav/v1/imServers";
    public static final int CODE_INVALID_APP_ID = 400002;

    private final String appId;
    private final NavigationNodeEntity node;
    private final String region;
    private final boolean innerProxy;
    /**
     * Volatile so that a thread other than the one running execute sees the latest values.
     */
    private volatile int statusCode;
    private volatile Call call;

    public NavigationRequestTask(String appId, NavigationNodeEntity node, String region, boolean innerProxy,
                                 int priority, ConnectErrorEntity connectError) {
        super(priority, connectError);
        this.appId = appId;
        this.node = node;
        this.region = region;
        this.innerProxy = innerProxy;
    }

    public NavigationNodeEntity getNode() {
        return node;
    }

    /** The HTTP status, or the envelope's code when the node answered one; 0 before an answer. */
    public int getStatusCode() {
        return statusCode;
    }

    @Override
    public IMServerListEntity execute() throws Exception {
        // A null region is sent as an empty value; e.g. appId "a b" with a null region gives
        // ?appId=a+b&region=.
        String url = Utils.ensureHttpScheme(Utils.normalizeUrl(node.getAddress())) + NAV_PATH
                + "?appId=" + URLEncoder.encode(appId, "UTF-8") + "&region=" + URLEncoder.encode(region == null ? "" : region, "UTF-8");
        OkHttpClient base = new OkHttpClient.Builder()
                .connectTimeout(10, TimeUnit.SECONDS)
                .readTimeout(10, TimeUnit.SECONDS)
                .build();
        ProxyManager proxyManager = ProxyManager.getInstance();
        // With innerProxy the request goes through ProxyManager's inner config; otherwise the
        // one-argument overload picks the proxy.
        OkHttpClient client = innerProxy
                ? proxyManager.getOkHttpClientWithProxy(base, proxyManager.getInnerConfig())
                : proxyManager.getOkHttpClientWithProxy(base);
        String body;
        try {
            call = client.newCall(new Request.Builder().url(url).get().build());
            // try-with-resources closes the response on every path, after the body has been read
            // into a string.
            try (Response response = call.execute()) {
                statusCode = response.code();
                body = response.body() != null ? response.body().string().trim() : "";
                if (!response.isSuccessful()) {
                    throw updateConnectError(InitializationErrorTypes.OSS_FAILURE, "NavigationRequest failed, url= " + url + ", status= " + statusCode);
                }
            }
        } catch (IOException e) {
            // Passes whether the call was not cancelled, so the base task can tell a cancel from a
            // network error.
            throw updateConnectError(InitializationErrorTypes.OSS_FAILURE, "NavigationRequest failed, url= " + url + ", e= " + e, !call.isCanceled());
        }
        // A body starting with { is always handled as an error envelope, even with HTTP 200; any
        // other body is decoded as the sealed list below.
        if (body.startsWith("{")) {
            JSONObject envelope = new JSONObject(body);
            // The envelope's code replaces the HTTP status when it has one, so getStatusCode
            // reports e.g. 400002 instead of 200.
            statusCode = envelope.optInt("code", statusCode);
            if (statusCode == CODE_INVALID_APP_ID) {
                // Marks the shared error entity fatal, so this outcome is visible beyond this
                // node's task.
                connectError.setFatalError(true);
                throw updateConnectError(InitializationErrorTypes.OSS_NONEXISTENT_FAILURE, "NavigationRequest: invalid enterprise id " + appId + ", url= " + url);
            }
            throw updateConnectError(InitializationErrorTypes.OSS_FAILURE, "NavigationRequest failed, url= " + url + ", reply= " + body);
        }
        IMServerListEntity entity = DecoderUtil.buildServerListEntity(TAG, appId, body);
        // A decode that gives null or no servers counts as a failure, so this task never returns
        // an empty list.
        if (entity == null || entity.getImServers() == null || entity.getImServers().isEmpty()) {
            throw updateConnectError(InitializationErrorTypes.OSS_DECODE_FAILURE, "NavigationRequest: undecodable or empty server list, url= " + url);
        }
        return entity;
    }

    @Override
    public void cancel() {
        // Read once into a local; if execute has not created the call yet, nothing is cancelled.
        Call current = call;
        if (current != null) {
            current.cancel();
        }
    }

    @Override
    public String getTag() {
        return node.getAddress();
    }

    @Override
    public List<RaceFailure> getFailureList() {
        return connectError.getOssFailure();
    }
}
