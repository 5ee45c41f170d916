package com.dradario.network.race;

import com.blankj.utilcode.util.GsonUtils;
import com.dradario.network.entity.CfDNSEntity;
import com.dradario.network.entity.ConnectErrorEntity;
import com.dradario.network.entity.IMServerListEntity;

import com.dradario.network.race.base.BaseRaceTask;
import com.dradario.network.race.base.RaceFailure;
import com.dradario.network.util.DNSResultUtil;
import com.dradario.network.util.DecoderUtil;
import com.dradario.network.util.Utils;
import com.drasano.Logger;
import com.drasano.code.InitializationErrorTypes;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * 独立配置的DNS解析竞速任务
 * <p>
 * 以 appId 拼接出查询域名，按 dnsType 选择解析方式：
 * <p>
 * 1. Cloudflare 类型: 调用 CF 的 DNS 解析接口，解析域名对应的 AAAA 记录。
 * <p>
 * 2. 阿里DNS 类型: 调用阿里DNS 的解析接口，解析域名对应的 AAAA 记录。
 * <p>
 * 解析得到的地址列表转换为 IMServerListEntity 后返回。
 */
public class IndependentlyDnsRaceTask extends BaseRaceTask<IMServerListEntity> {
    /**
     * Becomes the lookup name by adding a trailing dot in execute().
     */
    public final String appId;

    /**
     * Only "dns_independently_cf_4a" and "dns_independently_ali_4a" are handled; any other value
     * makes execute() fail.
     */
    public final String dnsType;
    // 当前进行中的网络请求，供 cancel() 取消
    public volatile Call activeCall;


    /**
     * 构造函数，初始化独立配置DNS解析任务
     *
     * @param appId         应用 ID，用于构建查询域名
     * @param dnsType       DNS类型（如 "dns_independently_cf_4a"）
     * @param connectError  连接错误上下文对象，用于记录调试信息
     */
    public IndependentlyDnsRaceTask(String appId, String dnsType, int maxWindow, ConnectErrorEntity connectError) {
        // maxWindow and connectError go to the base task; connectError is later used by
        // getFailureList and updateConnectError.
        super(maxWindow, connectError);
        this.appId = appId;
        this.dnsType = dnsType;
    }

    /**
     * 执行 DNS 解析任务
     *
     * 【处理流程】
     * 1. 拼接 appId 构造完整域名
     * 2. 根据 dnsType 选择 Cloudflare 或阿里DNS 进行解析
     * 3. 解析成功后记录解析耗时
     * 4. 任何异常都会调用 updateConnectError() 记录到错误上下文
     *
     * 【返回值】
     * 成功时返回解析得到的 IMServerListEntity，失败时抛出异常
     *
     * @return IMServerListEntity 解析得到的连接端点列表
     */
    @Override
    public IMServerListEntity execute() {
        Logger.logDebugWithTag(TAG, "开始执行独立配置DNS解析, dnsType=" + dnsType + ", appId=" + appId);
        long t0 = System.currentTimeMillis();
        //独立配置的目前都是支持泛域名解析的,不需要接口单独传
        String domain = appId + ".";
        Logger.logDebugWithTag(TAG, "准备解析独立打包配置的域名：" + domain);
        try {
            //根据dnsType解析
            IMServerListEntity imServerListEntity;
            // Switching on a null dnsType would throw NullPointerException here, which the catch
            // below also turns into a connect error.
            switch (dnsType) {
                case "dns_independently_cf_4a":
                    imServerListEntity = resolveViaCloudflare(domain);
                    break;
                case "dns_independently_ali_4a":
                    imServerListEntity = resolveViaAli(domain);
                    break;
                default:
                    // Thrown inside the try, so an unknown type is reported through the same catch
                    // and updateConnectError call as a network failure.
                    throw new IllegalArgumentException("Unsupported dnsType: " + dnsType);
            }
            // An empty list counts as failure even when a resolver returned normally; this throw
            // is also caught below and rewrapped.
            if (imServerListEntity == null || imServerListEntity.getImServers() == null || imServerListEntity.getImServers().isEmpty()) {
                throw new RuntimeException("独立配置DNS解析失败: 获取到的IM服务器列表为空");
            } else {
                long costTime = System.currentTimeMillis() - t0;
                String logMsg = "独立配置DNS解析成功, dnsType= " + dnsType +
                        ", domain= " + domain +
                        ", 获取到 " + imServerListEntity.getImServers().size() +
                        " 个IM服务器, 耗时= " + costTime + "ms";
                Logger.logDebugWithTag(TAG, logMsg);

                connectError.getIndependentlyDnsFailure().add(new RaceFailure(TAG, new IllegalStateException(logMsg)));
                return imServerListEntity;
            }
        } catch (Exception e) {
            // 记录耗时
            long costTime = System.currentTimeMillis() - t0;
            // costTime is measured from t0, so it includes the full time before the failure,
            // covering every resolver step and any timeout.
            String errorMsg = "独立配置DNS解析异常, dnsType= " + dnsType + ", domain= " + domain + ", 耗时= " + costTime +  "ms, e= " + e.getMessage();
            // 记录错误
            throw updateConnectError(InitializationErrorTypes.OSS_FAILURE, errorMsg, true);

        }
    }

    /**
     * 通过阿里DNS 的 HTTP 解析接口进行 GET 解析，获取域名对应的 AAAA 记录，
     * 并据此构建 IMServerListEntity。
     */
    public final IMServerListEntity resolveViaAli(String domain) {
        Response response = null;
        String error;
        try {
            // Each break out of this block leaves error assigned and falls through finally to the
            // RuntimeException at the end; only a built list returns directly.
            resolve:
            {
                // 创建 OkHttp 客户端
                OkHttpClient httpClient = createHttpClient();

                // 准备请求 URL，签名与 ts 使用同一时间戳（秒）
                String httpDnsHost = Utils.redirectFixedHost("https://223.5.5.5");
                String path = "resolve";
                // One seconds-based timestamp feeds both key and ts, so both describe the same
                // moment; for ts 100 and domain "abc." the key is the SHA-256 hex of "100abc.".
                long ts = System.currentTimeMillis() / 1000L;
                String url = httpDnsHost + "/" + path
                        + "?name=" + domain
                        + "&type=AAAA"
                        + "&uid=" + ""
                        + "&ak=" + ""
                        + "&key=" + DecoderUtil.sha256Hex(ts + domain)
                        + "&ts=" + ts
                        + "&short=1";

                // 共享给 cancel()
                Request request = new Request.Builder()
                        .url(url)
                        .get()
                        .build();
                // Published before execute() so cancel() can reach the blocking call; a cancel
                // makes execute() throw, which the catch records.
                activeCall = httpClient.newCall(request);
                response = activeCall.execute();

                if (!response.isSuccessful()) {
                    error = dnsType + " 独立配置响应异常 code=" + response.code();
                    break resolve;
                }

                ResponseBody responseBody = response.body();
                if (responseBody == null) {
                    error = dnsType + " 独立配置请求的body为空";
                    break resolve;
                }

                // 解析 JSON 得到 String[]
                String bodyString = responseBody.string();
                // The body is read as a JSON array of strings; malformed JSON throws and is
                // reported by the catch.
                String[] result = GsonUtils.fromJson(bodyString, String[].class);

                Logger.logDebugWithTag(TAG, "『" + dnsType + "』 独立配置解析域名：" + domain +
                                "    解析结果：" + (result == null ? "null" : Arrays.toString(result)));

                // A null array and a zero-length array are treated alike.
                if (result == null || result.length <= 0) {
                    error = dnsType + " 独立配置解析的result为空,bodyString=" + bodyString;
                    break resolve;
                }

                // 直接根据解析到的 IPv6 列表构造 IMServerListEntity
                IMServerListEntity imServerListEntity = DNSResultUtil.buildServerList(result);
                if (imServerListEntity == null) {
                    error = dnsType + " 独立配置解析的连接地址配置为空";
                    break resolve;
                }
                return imServerListEntity;
            }
        } catch (Exception e) {
            error = dnsType + " 独立配置解析异常：" + e;
        } finally {
            // Closing in finally releases the connection on every path, including the early breaks
            // and exceptions.
            if (response != null) {
                try { response.close(); } catch (Exception ignore) {}
            }
            // Cleared so a later cancel() does not act on a finished call.
            activeCall = null;
        }
        throw new RuntimeException(error);
    }

    /**
     * 取消DNS解析
     * 主要是取消进行中的网络调用。
     */
    @Override
    public void cancel() {
        Logger.logDebugWithTag(TAG, "取消独立配置DNS解析任务, dnsType=" + dnsType);
        // Copied to a local because the resolver thread can set activeCall to null between the
        // null check and cancel().
        Call localCall = activeCall;
        // Skipping an already-cancelled call keeps the log from repeating the cancel message.
        if (localCall != null && !localCall.isCanceled()) {
            localCall.cancel();
            Logger.logDebugWithTag(TAG, "已取消网络请求, dnsType=" + dnsType);
        }
    }

    /**
     * 通过 Cloudflare 的 DNS 解析接口进行 HTTP GET 解析，获取域名对应的 AAAA 记录，
     * 并据此构建 IMServerListEntity。
     */
    public final IMServerListEntity resolveViaCloudflare(String domain) {
        Response response = null;
        String error;
        try {
            resolve:
            {
                // 创建 OkHttp 客户端
                OkHttpClient httpClient = createHttpClient();

                // 发起 HTTP 请求
                Request request = new Request.Builder()
                        .addHeader("accept", "application/dns-json")
                        .url(Utils.redirectFixedHost("https://cloudflare-dns.com/dns-query?name=" + domain + "&type=AAAA"))
                        .get()
                        .build();
                activeCall = httpClient.newCall(request);
                response = activeCall.execute();

                if (!response.isSuccessful()) {
                    error = dnsType + " 独立配置解析异常：" + "code=" + response.code();
                    break resolve;
                }

                ResponseBody responseBody = response.body();
                if (responseBody == null) {
                    error = dnsType + " 独立配置解析的body为空";
                    break resolve;
                }

                CfDNSEntity entity = GsonUtils.fromJson(responseBody.string(), CfDNSEntity.class);
                Logger.logDebugWithTag(TAG, "『" + dnsType + "』 独立配置解析结果：" + entity);
                // An absent or empty Answer section ends resolution before any records are read.
                if (entity == null || entity.getAnswer() == null || entity.getAnswer().isEmpty()) {
                    error = dnsType + " 独立配置解析的entity或Answer为空";
                    break resolve;
                }
                // The strings handed to buildServerList come from the entity, not from Answer
                // directly.
                String[] result = entity.getEQTypeData();

                if (result == null || result.length <= 0) {
                    error = dnsType + " 独立配置解析结果result为空";
                    break resolve;
                }
                Logger.logDebugWithTag(TAG, dnsType + " 独立配置解析结果数组：" + Arrays.toString(result));
                // 直接根据解析到的 IPv6 列表构造 IMServerListEntity
                IMServerListEntity imServerListEntity = DNSResultUtil.buildServerList(result);
                if (imServerListEntity == null) {
                    error = dnsType + " 独立配置解析的连接地址配置为空";
                    break resolve;
                }
                return imServerListEntity;
            }
        } catch (Exception e) {
            error = dnsType + " 独立配置解析异常：" + e;
        } finally {
            if (response != null) {
                try { response.close(); } catch (Exception ignore) {}
            }
            activeCall = null;
        }
        // Reached only after a break or caught exception, so error is always set here.
        throw new RuntimeException(error);
    }
    /**
     * 获取竞速失败列表，外部用于在超时后统一读取。
     */
    @Override
    public List<RaceFailure> getFailureList() {
        // Reads the independently-configured DNS failure list of connectError, which execute()
        // also appends to.
        return connectError.getIndependentlyDnsFailure();
    }

    public final OkHttpClient createHttpClient() {
        // Each of connect, read and write is capped at 2000 ms, so a stalled step fails in about 2
        // seconds; a new client is built per lookup.
        OkHttpClient.Builder builder = new OkHttpClient.Builder()
                .readTimeout(2000L, TimeUnit.MILLISECONDS)
                .writeTimeout(2000L, TimeUnit.MILLISECONDS)
                .connectTimeout(2000L, TimeUnit.MILLISECONDS);
        return builder.build();
    }

    /**
     * 获取任务标签。
     *
     * @return TAG + "_" + dnsType
     */
    @Override
    public String getTag() {
        // Suffixing dnsType keeps tags distinct when a Cloudflare and an Ali task race together.
        return TAG + "_" + dnsType;
    }
}
