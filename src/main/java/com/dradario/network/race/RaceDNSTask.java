/*
 * Resolves a domain name by sending an HTTPS GET to a fixed resolver URL and decoding the reply as
 * a JSON array of strings, as one entrant in a race of tasks built on BaseRaceTask. execute()
 * builds the query URL and hands it to either OkHttp or the project's Netty client, as chosen by
 * useNetty. Both paths run the same checks in the same order: transport error, non-2xx status,
 * null or empty body, then a decode that must yield at least one entry. cancel() reaches the live
 * request through the volatile call and nettyClient fields and the shared cancelled flag. Every
 * failure is thrown as the value returned by updateConnectError, tagged OSS_FAILURE.
 */
package com.dradario.network.race;

import android.text.TextUtils;

import com.blankj.utilcode.util.GsonUtils;
import com.dradario.network.entity.ConnectErrorEntity;
import com.dradario.network.netty.CustomHttpResponse;
import com.dradario.network.netty.NettyHttpClient;
import com.dradario.network.netty.RequestCancelledException;
import com.dradario.network.race.base.BaseRaceTask;
import com.dradario.network.util.Utils;
import com.drasano.code.InitializationErrorTypes;

import java.io.IOException;
import java.io.InterruptedIOException;
import java.net.URI;
import java.nio.channels.ClosedChannelException;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * 竞速域名解析
 */
public class RaceDNSTask extends BaseRaceTask<String[]> {
    /**
     * Inserted into the query string as is by String.format, and also used as part of getTag().
     */
    public final String domain;
    /**
     * Chooses the transport in execute() and the handle that cancel() touches: true uses
     * nettyClient and cancelled, false uses call.
     */
    public final boolean useNetty;
    /**
     * Handed to the NettyHttpClient constructor. If cancel() sets it before nettyClient is
     * assigned, the client created afterwards still receives a flag that is already true.
     */
    public final AtomicBoolean cancelled = new AtomicBoolean(false);

    /**
     * Assigned just before the blocking execute() on the OkHttp path; volatile so that cancel()
     * called from another thread sees the current call.
     */
    public volatile Call call;
    public volatile NettyHttpClient nettyClient;

    /**
     * priority and connectError go to BaseRaceTask; the OSS failure list of connectError is what
     * getFailureList() returns.
     */
    public RaceDNSTask(String domain, boolean useNetty, int priority, ConnectErrorEntity connectError) {
        super(priority, connectError);
        this.domain = domain;
        this.useNetty = useNetty;
    }

    @Override
    public String[] execute() throws IOException {
        // The domain is placed in a fixed query URL and the result is passed through
        // Utils.redirectFixedHost; whatever URL that returns is what both transports use. With
        // domain abc, the query part becomes name=abc&type=28&short=true.
        String url = Utils.redirectFixedHost(String.format("https://223.5.5.5/resolve?name=%s&type=28&short=true", domain));
        return useNetty ? requestViaNetty(url) : requestViaOkHttp(url);
    }

    /**
     * Blocking OkHttp request. A new client with 15000 ms read and connect timeouts is built for
     * each request, so tasks share nothing through the client.
     */
    public final String[] requestViaOkHttp(String url) throws IOException {

        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        builder.readTimeout(15000, TimeUnit.MILLISECONDS);
        builder.connectTimeout(15000, TimeUnit.MILLISECONDS);
        OkHttpClient client = builder.build();
        Request request = new Request.Builder()
            .url(url)
            .get()
            .build();
        Response response = null;
        try {
            // The call is stored before execute() so that cancel() can abort this blocking request
            // from another thread.
            call = client.newCall(request);
            response = call.execute();
        } catch (InterruptedIOException e) {
            // An InterruptedIOException, such as a timeout, is a real failure unless the call was
            // cancelled. A cancelled call is reported with the extra false argument that every
            // cancellation path here passes.
            if (!call.isCanceled()) {
                throw updateConnectError(InitializationErrorTypes.OSS_FAILURE, "RaceDNSTask failed, call is throw exception, " +
                    "url= " + url + ", domain= " + domain + ", useNetty= " + useNetty + ", e= " + e);
            }
            throw updateConnectError(InitializationErrorTypes.OSS_FAILURE, "RaceDNSTask failed, call is canceled, " +
                "url= " + url + ", domain= " + domain + ", useNetty= " + useNetty, false);
        } catch (Exception e) {
            // Other exceptions are classified by their message. The match is case-sensitive, so
            // both "cancel" and "Canceled" are listed. Closed sockets and reset streams are also
            // reported as cancellation.
            if (e.getMessage() != null && (
                e.getMessage().contains("cancel") ||
                    e.getMessage().contains("Canceled") ||
                    e.getMessage().contains("Socket closed") ||
                    e.getMessage().contains("stream was reset"))) {
                throw updateConnectError(InitializationErrorTypes.OSS_FAILURE, "RaceDNSTask failed, call is canceled, " +
                    "url= " + url + ", domain= " + domain + ", useNetty= " + useNetty, false);
            } else {
                throw updateConnectError(InitializationErrorTypes.OSS_FAILURE, "RaceDNSTask failed, call is throw exception, " +
                    "url= " + url + ", domain= " + domain + ", useNetty= " + useNetty + ", e= " + e);
            }
        }
        // Any status outside 2xx fails. The response is closed here because its body will not be
        // read.
        if (!response.isSuccessful()) {
            response.close();
            throw updateConnectError(InitializationErrorTypes.OSS_FAILURE, "RaceDNSTask failed, request failed, " +
                "url= " + url + ", domain= " + domain + ", useNetty= " + useNetty+ ", response= " + response);
        }
        // A null body is reported separately from an empty one.
        ResponseBody body = response.body();
        if (body == null) {
            throw updateConnectError(InitializationErrorTypes.OSS_FAILURE, "RaceDNSTask failed, body is null, " +
                "url= " + url + ", domain= " + domain + ", useNetty= " + useNetty+ ", response= " + response);
        }
        // Reads the whole body into a string; an empty string fails before any decoding.
        String responseStr = body.string();
        if (TextUtils.isEmpty(responseStr)) {
            throw updateConnectError(InitializationErrorTypes.OSS_FAILURE, "RaceDNSTask failed, body is empty, " +
                "url= " + url + ", domain= " + domain + ", useNetty= " + useNetty+ ", response= " + response);
        }

        try {
            // Expects a JSON array of strings: ["a","b"] gives two entries, [] gives length 0 and
            // fails just below, and malformed JSON ends in the catch.
            String[] result = GsonUtils.fromJson(responseStr, String[].class);
            if (result == null || result.length <= 0) {
                throw updateConnectError(InitializationErrorTypes.OSS_FAILURE, "RaceDNSTask failed, decode failed, " +
                    "url= " + url + ", domain= " + domain + ", useNetty= " + useNetty+ ", response= " + response + ", result= " + Arrays.toString(result));

            }
            return result;
        } catch (Exception e) {
            throw updateConnectError(InitializationErrorTypes.OSS_FAILURE, "RaceDNSTask failed, decode failed, " +
                "url= " + url + ", domain= " + domain + ", useNetty= " + useNetty + ", e= " + e +  ", response= " + response + ", responseStr= " + responseStr);
        }
    }

    /**
     * Same flow over NettyHttpClient. The URL is split into host, port and path by hand, 15000 is
     * passed for all three constructor timeouts, and the status, message and content of the reply
     * are checked as on the OkHttp path.
     */
    public final String[] requestViaNetty(String url) {

        int statusCode;
        String statusMessage;
        String responseData;
        try {
            URI uri = new URI(url);
            String protocol = uri.getScheme();
            String host = uri.getHost();
            int port = uri.getPort() > 0 ? uri.getPort() : "https".equals(protocol) ? 443 : 80;
            // Using the raw path and raw query keeps the URL's existing percent-encoding, for
            // example /resolve?name=abc&type=28&short=true.
            String path = uri.getRawPath() + (uri.getRawQuery() != null ? "?" + uri.getRawQuery() : "");

            // Assigned to the volatile field before the blocking send so that cancel() can reach
            // it; the shared cancelled flag goes into the constructor.
            nettyClient = new NettyHttpClient(15000, 15000, 15000, cancelled);
            // TLS is enabled only when the scheme is exactly https.
            nettyClient.setUseSsl("https".equals(protocol));

            CustomHttpResponse response = nettyClient.sendGetRequest(host, port, path);

            statusCode = response.getStatusCode();
            statusMessage = response.getStatusMessage();
            responseData = response.getContent();
        } catch (RequestCancelledException | ClosedChannelException | InterruptedException | RejectedExecutionException e) {
            // A cancelled request, a closed channel, an interrupted wait or a rejected executor
            // task are all reported as cancellation, with the false argument.
            throw updateConnectError(InitializationErrorTypes.OSS_FAILURE, "RaceDNSTask failed, call is canceled, " +
                "url= " + url + ", domain= " + domain + ", useNetty= " + useNetty, false);
        } catch (IllegalStateException e) {
            // An IllegalStateException counts as cancellation only when its message says the
            // executor is not accepting a task; any other one is a real failure.
            if (e.getMessage() != null && e.getMessage().contains("executor not accepting a task")) {
                throw updateConnectError(InitializationErrorTypes.OSS_FAILURE, "RaceDNSTask failed, call is canceled, " +
                    "url= " + url + ", domain= " + domain + ", useNetty= " + useNetty, false);
            } else {
                throw updateConnectError(InitializationErrorTypes.OSS_FAILURE, "RaceDNSTask failed, call is throw exception, " +
                    "url= " + url + ", domain= " + domain + ", useNetty= " + useNetty + ", e= " + e);
            }
        } catch (Exception e) {
            // Any remaining exception counts as cancellation only if its message contains
            // lowercase "cancel". Unlike the OkHttp path, "Canceled" does not match here.
            if (e.getMessage() != null && (e.getMessage().contains("cancel") && e.getMessage().contains("cancel"))) {
                throw updateConnectError(InitializationErrorTypes.OSS_FAILURE, "RaceDNSTask failed, call is canceled, " +
                    "url= " + url + ", domain= " + domain + ", useNetty= " + useNetty, false);
            } else {
                throw updateConnectError(InitializationErrorTypes.OSS_FAILURE, "RaceDNSTask failed, call is throw exception, " +
                    "url= " + url + ", domain= " + domain + ", useNetty= " + useNetty + ", e= " + e);
            }
        }

        // Only codes 200 to 299 pass. A 204 passes this check but then fails the empty-content
        // check below.
        if (statusCode < 200 || statusCode >= 300) {
            throw updateConnectError(InitializationErrorTypes.OSS_FAILURE, "RaceDNSTask failed, request failed, " +
                "url= " + url + ", domain= " + domain + ", useNetty= " + useNetty+ ", response= " + responseData + ", statusMessage= " + statusMessage);
        }

        if (TextUtils.isEmpty(responseData)) {
            throw updateConnectError(InitializationErrorTypes.OSS_FAILURE, "RaceDNSTask failed, body is null or empty, " +
                "url= " + url + ", domain= " + domain + ", useNetty= " + useNetty + ", response= " + responseData);
        }

        try {
            // Same decode rule as the OkHttp path: the result must be a non-empty JSON array of
            // strings.
            String[] result = GsonUtils.fromJson(responseData, String[].class);
            if (result == null || result.length <= 0) {
                throw updateConnectError(InitializationErrorTypes.OSS_FAILURE, "RaceDNSTask failed, decode failed, " +
                    "url= " + url + ", domain= " + domain + ", useNetty= " + useNetty+ ", response= " + responseData + ", result= " + Arrays.toString(result));
            }
            return result;
        } catch (Exception e) {
            throw updateConnectError(InitializationErrorTypes.OSS_FAILURE, "RaceDNSTask failed, decode failed, " +
                "url= " + url + ", domain= " + domain + ", useNetty= " + useNetty + ", e= " + e +  ", response= " + responseData);
        }
    }

    @Override
    public void cancel() {
        // Touches only the handle of the transport chosen by useNetty. If the request has not
        // started yet, the null checks make this do nothing apart from setting the flag.
        if (useNetty) {
            cancelled.set(true);
            if (nettyClient != null) {
                nettyClient.cancel();
            }
        } else {
            if (call != null && !call.isCanceled()) {
                call.cancel();
            }
        }
    }

    /**
     * Failures go into the OSS list of the shared ConnectErrorEntity, which matches the
     * OSS_FAILURE type on every error thrown here.
     */
    @Override
    public List getFailureList() {
        return connectError.getOssFailure();
    }

    @Override
    public int getPriority() {
        return priority;
    }

    /**
     * Gives, for example, netty-abc or http-abc, depending on the transport.
     */
    @Override
    public String getTag() {
        return (useNetty ? "netty" : "http") + "-" + domain;
    }
}
