/*
 * Turns a user-entered server address into a BootInfo ready for the IM layer. getBootInfo works on
 * the IO pool. It normalizes the address, then tries candidate HTTP base URLs one after another
 * through ConfigInfoCall, waiting up to 30 s each. With a usable config it saves it and fetches
 * TCP nodes through TcpInfoCall from the config's url. It may put a local direct TCP endpoint
 * first and builds the server list before posting to the callback on the main thread. Each config
 * or TCP attempt publishes its outcome as a JSON list on LiveDataBus key "getBootInfoStatus".
 * lastBootError, shared by all calls, keeps the latest config outcome.
 */
package com.fenrovio.base.racing.direct;

import android.content.Context;
import android.text.TextUtils;

import com.blankj.utilcode.util.ThreadUtils;
import com.fenrovio.base.racing.interfaces.DirectCallback;
import com.fenrovio.base.racing.models.BootErrorInfo;
import com.fenrovio.base.racing.models.TcpBean;
import com.fenrovio.base.racing.models.TcpResponse;
import com.fenrovio.base.utils.DeviceUtils;
import com.fenrovio.base.utils.GsonUtils;
import com.fenrovio.base.utils.LiveDataBus;
import com.fenrovio.base.utils.SpManager;
import com.fenrovio.jimsdk.model.BootInfo;
import com.dradario.network.entity.RaceHttpResultEntity;
import com.dradario.network.https.HttpsManager;
import com.dradario.network.util.IMServerListUtils;
import com.drasano.Logger;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

public class DirectManager {

    private static final String TAG = "DirectManager";

    private DirectManager() {
    }

    /**
     * Holder idiom: INSTANCE is created when Holder is first accessed, relying on class
     * initialization for one-time construction.
     */
    public static class Holder {
        public static final DirectManager INSTANCE = new DirectManager();

        private Holder() {
        }
    }

    public static DirectManager getInstance() {
        return Holder.INSTANCE;
    }

    /**
     * Written from IO-pool threads by getConfig and fetchConfigWithFallback and read from any
     * thread, hence volatile. Concurrent getBootInfo calls overwrite each other's value.
     */
    private volatile BootErrorInfo lastBootError;

    /**
     * 根据 http 域名获取启动配置信息
     */
    public void getBootInfo(Context context, String host, DirectCallback callback) {
        // All work runs off the main thread because getConfig and getTcpInfo each block for up to
        // 30 s per attempt.
        ThreadUtils.getIoPool().execute(new Runnable() {
            @Override
            public void run() {
                final String normalizedHost = normalizeDirectAddress(host);
                Logger.logImDebug("getBootInfo(String address), address= " + host + ", resolved= " + normalizedHost);
                try {
                    // A certificate setup failure is only logged, and the config requests still go
                    // ahead.
                    HttpsManager.getInstance().initRemoteCertificate();
                } catch (Exception e) {
                     Logger.logImInfo("getBootInfo, initHttpsConfig failed, host= " + host + ", exception= " + e);
                }

                RaceHttpResultEntity configEntity = fetchConfigWithFallback(context, normalizedHost);

                BootInfo bootInfo = new BootInfo();
                bootInfo.setConfigInfo(configEntity);
                // The callback fires in both branches. On failure configInfo may be null or lack a
                // url, no TCP data is set, and details are available through getLastBootError.
                if (configEntity != null && !TextUtils.isEmpty(configEntity.getUrl())) {
                    SpManager.getInstance().saveBootInfo(bootInfo);
                    List<String> list = getTcpInfo(configEntity.getUrl());
                    // prependDirectTcpEndpoint also turns a null list into an empty one, which the
                    // isEmpty check below relies on.
                    list = prependDirectTcpEndpoint(list, normalizedHost);
                    // The first candidate becomes the primary TCP address; an empty list gives "".
                    bootInfo.setTcpAddress(list.isEmpty() ? "" : list.get(0));
                    bootInfo.setTcpList(list);
                    bootInfo.setIMServerListEntity(IMServerListUtils.buildServerList(
                            configEntity.getUrl(),
                            list));
                    callbackOnMainThread(bootInfo, callback);
                } else {
                    callbackOnMainThread(bootInfo, callback);
                }
            }
        });
    }

    /**
     * 根据 ip 地址与端口获取启动配置信息
     */
    public void getBootInfo(Context context, String address, String port, DirectCallback callback) {
        Logger.logImDebug("getBootInfo(String address, String port), address= " + address + ", port= " + port);

        StringBuilder hostAddress = new StringBuilder(address);
        if (!TextUtils.isEmpty(port)) {
            hostAddress.append(":").append(port);
        }
        getBootInfo(context, hostAddress.toString(), callback);
    }

    /**
     * 获取 TCP 节点地址列表
     */
    private List<String> getTcpInfo(String baseUrl) {
        Logger.logFatal("getTcpInfo, baseUrl= " + baseUrl);
        TcpBean addressBean = new TcpBean(baseUrl);
        // The trace id is a fresh UUID followed by the current epoch milliseconds; it is sent as
        // the ZTID header and recorded in the error info.
        String traceId = DeviceUtils.generateUuid() + System.currentTimeMillis();
        // The wait below is 30 s, while TcpInfoCall's own connect, read and write limits are 15 s
        // each.
        Future<TcpResponse> future = ThreadUtils.getIoPool().submit(new TcpInfoCall(addressBean,traceId));
        TcpResponse result = null;
        String errorInfo = "";
        List<BootErrorInfo> infoList = new ArrayList<>();
        try {
            // 最长等待30秒
            result = future.get(30, TimeUnit.SECONDS);
            // 记录本次请求结果
            if (result != null && result.getBootErrorInfo() != null) {
                infoList.add(result.getBootErrorInfo());
            }
        } catch (TimeoutException e) {
            // 超时取消任务
            future.cancel(true);
            Logger.logAlert("getTcpInfo timeout after 30s, baseUrl= " + baseUrl);
            errorInfo = "\u83b7\u53d6 TCP \u8282\u70b9\u8d85\u65f6\uff0c\u8bf7\u68c0\u67e5\u670d\u52a1\u7aef connector \u662f\u5426\u542f\u52a8";
        } catch (ExecutionException e) {
            errorInfo = e.getMessage();
            e.printStackTrace();
            Logger.logAlert("getTcpInfo throw ExecutionException, e= " + e.getLocalizedMessage());
        } catch (InterruptedException e) {
            errorInfo = e.getMessage();
            e.printStackTrace();
            Logger.logAlert("getTcpInfo throw InterruptedException, e= " + e.getLocalizedMessage());
        }

        List<String> list = new ArrayList<>();
        // A synthetic entry with code "error" is added when there was no result or no error info,
        // for example after a timeout. Both branches publish the list on the UI thread, because
        // LiveData.setValue must be called on the main thread.
        if (result == null || result.getBootErrorInfo() == null) {
            BootErrorInfo bootErrorInfo = new BootErrorInfo();
            bootErrorInfo.setType("2");
            bootErrorInfo.setUrl(baseUrl);
            bootErrorInfo.setServerMsg(errorInfo);
            bootErrorInfo.setCode("error");
            bootErrorInfo.setSuccess(false);
            bootErrorInfo.setTraceId(traceId);
            infoList.add(bootErrorInfo);
            ThreadUtils.runOnUiThread(() -> LiveDataBus.getInstance().with("getBootInfoStatus").setValue(GsonUtils.getGson().toJson(infoList)));
        } else {
            ThreadUtils.runOnUiThread(() -> LiveDataBus.getInstance().with("getBootInfoStatus").setValue(GsonUtils.getGson().toJson(infoList)));
        }

        Logger.logFatal("getTcpInfo result, result= " + result);
        if (result != null) {
            // The node list is taken whenever a result exists. A failed TcpInfoCall does not set
            // it, so what comes back then depends on TcpResponse's default.
            list = result.getList();
        }
        return list;
    }


    /**
     * 规范化启动地址。
     * 支持输入：
     * 1. http(s)://host:port
     * 2. host:port
     * 3. host_port
     */
    public static String normalizeDirectAddress(String address) {
        // Empty input falls back to the stored address; if that is empty too, the original null or
        // "" is returned.
        if (TextUtils.isEmpty(address)) {
            String storedAddress = SpManager.getInstance().getStoredAddress();
            return TextUtils.isEmpty(storedAddress) ? address : storedAddress;
        }
        String normalized = address.trim();
        // An address with a scheme is returned trimmed but otherwise unchanged, path included.
        if (normalized.startsWith("http://") || normalized.startsWith("https://")) {
            return normalized;
        }

        int separatorIndex = normalized.lastIndexOf('_');
        if (separatorIndex > 0 && separatorIndex < normalized.length() - 1) {
            String host = normalized.substring(0, separatorIndex);
            String port = normalized.substring(separatorIndex + 1);
            if (port.matches("\\d+")) {
                return "http://" + host + ":" + port;
            }
        }

        if (normalized.matches("[^:/]+:\\d+")) {
            return "http://" + normalized;
        }

        // Anything else, such as a bare "example.com", is replaced by the stored address when one
        // exists; otherwise it is kept as trimmed.
        String storedAddress = SpManager.getInstance().getStoredAddress();
        return TextUtils.isEmpty(storedAddress) ? normalized : storedAddress;
    }

    /**
     * 返回最近一次启动配置请求的结果信息。
     */
    public BootErrorInfo getLastBootError() {
        return lastBootError;
    }

    /**
     * Candidates are tried in order, and the first config with a non-empty url wins. If every
     * candidate fails, lastBootError is reset to the first failure rather than the last. The last
     * attempt's entity, possibly null or lacking a url, is returned.
     */
    private RaceHttpResultEntity fetchConfigWithFallback(Context context, String normalizedAddress) {
        RaceHttpResultEntity configEntity = null;
        BootErrorInfo firstError = null;
        for (String baseUrl : resolveHttpBaseUrls(normalizedAddress)) {
            Logger.logImDebug("fetchConfigWithFallback try baseUrl= " + baseUrl);
            configEntity = getConfig(context, baseUrl);
            if (configEntity != null && !TextUtils.isEmpty(configEntity.getUrl())) {
                return configEntity;
            }
            // getConfig has just set lastBootError, so this captures the first attempt's outcome.
            if (firstError == null && lastBootError != null) {
                firstError = lastBootError;
            }
        }
        if (firstError != null) {
            lastBootError = firstError;
        }
        return configEntity;
    }

    private List<String> resolveHttpBaseUrls(String normalizedAddress) {
        List<String> baseUrls = new ArrayList<>();
        if (TextUtils.isEmpty(normalizedAddress)) {
            return baseUrls;
        }

        boolean explicitHttps = normalizedAddress.trim().startsWith("https://");
        String host = normalizedAddress;
        if (host.startsWith("https://")) {
            host = host.substring("https://".length());
        } else if (host.startsWith("http://")) {
            host = host.substring("http://".length());
        }

        int slashIndex = host.indexOf('/');
        if (slashIndex >= 0) {
            host = host.substring(0, slashIndex);
        }

        String port = null;
        int portIndex = host.lastIndexOf(':');
        // portIndex > 0 keeps at least one host character before the colon. A non-numeric suffix
        // is left as part of the host.
        if (portIndex > 0 && portIndex < host.length() - 1) {
            String maybePort = host.substring(portIndex + 1);
            if (maybePort.matches("\\d+")) {
                port = maybePort;
                host = host.substring(0, portIndex);
            }
        }

        if (!explicitHttps && isLocalDevHost(host)) {
            if (isTcpImPort(port)) {
                // 5280/5281 为 TCP 端口，HTTP 请求时去掉该端口
                baseUrls.add("https://" + host);
                baseUrls.add("http://" + host);
                return baseUrls;
            }
            if (!TextUtils.isEmpty(port)) {
                baseUrls.add("https://" + host + ":" + port);
                baseUrls.add("http://" + host + ":" + port);
                return baseUrls;
            }
            baseUrls.add("https://" + host);
            baseUrls.add("http://" + host);
            return baseUrls;
        }

        // For a host that is not local, only HTTPS is tried; an IM TCP port is dropped and the
        // default HTTPS port is used.
        if (!TextUtils.isEmpty(port) && !isTcpImPort(port)) {
            baseUrls.add("https://" + host + ":" + port);
            return baseUrls;
        }
        baseUrls.add("https://" + host);
        return baseUrls;
    }

    /**
     * 5280 and 5281 count as IM TCP ports, so they are never used for HTTP config requests.
     */
    private boolean isTcpImPort(String port) {
        return "5280".equals(port) || "5281".equals(port);
    }

    private boolean isPrivateTcpHost(String host) {
        return isLocalDevHost(host);
    }

    /**
     * 如果已配置本地直连 TCP 地址，则优先把该地址插到候选列表最前面。
     */
    public static List<String> mergeDirectLocalTcpEndpoint(List<String> sourceList) {
        // Reads the stored direct address, normalizes it (an empty value falls back to the stored
        // server address) and applies the same prepend rules as getBootInfo.
        String normalized = normalizeDirectAddress(SpManager.getInstance().getDirectAddress());
        return getInstance().prependDirectTcpEndpoint(sourceList, normalized);
    }

    private List<String> prependDirectTcpEndpoint(List<String> sourceList, String normalizedAddress) {
        // 开启本地直连且填写了直连地址时，把直连 TCP 地址放到候选首位
        if (!SpManager.getInstance().isDirectTcpEnabled() || TextUtils.isEmpty(normalizedAddress)) {
            // A null source becomes a new empty list so callers can safely call isEmpty.
            return sourceList == null ? new ArrayList<>() : sourceList;
        }
        String host = extractHostFromHttpUrl(normalizedAddress);
        String directTcpEndpoint = resolvePreferredTcpEndpoint(host);
        if (TextUtils.isEmpty(directTcpEndpoint)) {
            return sourceList == null ? new ArrayList<>() : sourceList;
        }

        boolean allowPrivateAddresses = isLocalDevHost(host);
        List<String> resultList = new ArrayList<>();
        resultList.add(directTcpEndpoint);
        if (sourceList != null) {
            for (String item : sourceList) {
                if (TextUtils.isEmpty(item) || directTcpEndpoint.equals(item)) {
                    continue;
                }
                String currentHost = extractTcpHost(item);
                if (allowPrivateAddresses || !isPrivateTcpHost(currentHost)) {
                    // 直连地址不是本地地址时，过滤掉候选中的私有地址
                    resultList.add(item);
                }
            }
        }
        return resultList;
    }

    private String extractHostFromHttpUrl(String normalizedAddress) {
        if (TextUtils.isEmpty(normalizedAddress)) {
            return "";
        }
        String host = normalizedAddress.trim();
        if (host.startsWith("https://")) {
            host = host.substring("https://".length());
        } else if (host.startsWith("http://")) {
            host = host.substring("http://".length());
        }

        int slashIndex = host.indexOf('/');
        if (slashIndex >= 0) {
            host = host.substring(0, slashIndex);
        }

        int portIndex = host.lastIndexOf(':');
        if (portIndex > 0 && portIndex < host.length() - 1) {
            String maybePort = host.substring(portIndex + 1);
            if (maybePort.matches("\\d+")) {
                host = host.substring(0, portIndex);
            }
        }
        return host;
    }

    private String resolvePreferredTcpEndpoint(String host) {
        if (isLocalDevHost(host)) {
            // 本地调试地址默认使用 5280 端口
            return host + ":5280";
        }
        return "";
    }

    private String extractTcpHost(String endpoint) {
        if (TextUtils.isEmpty(endpoint)) {
            return "";
        }
        int separatorIndex = endpoint.lastIndexOf(':');
        if (separatorIndex > 0) {
            return endpoint.substring(0, separatorIndex);
        }
        return endpoint;
    }

    private boolean isLocalDevHost(String host) {
        if (TextUtils.isEmpty(host)) {
            return false;
        }
        String lowerHost = host.toLowerCase();
        if ("localhost".equals(lowerHost) || "127.0.0.1".equals(lowerHost) || "10.0.2.2".equals(lowerHost)) {
            return true;
        }
        if (lowerHost.startsWith("192.168.") || lowerHost.startsWith("10.")) {
            return true;
        }
        if (lowerHost.startsWith("172.")) {
            String[] parts = lowerHost.split("\\.");
            if (parts.length >= 2) {
                try {
                    int second = Integer.parseInt(parts[1]);
                    return second >= 16 && second <= 31;
                } catch (NumberFormatException ignored) {
                }
            }
        }
        return false;
    }

    /**
     * Posts to the main looper; a null callback is skipped silently.
     */
    private void callbackOnMainThread(BootInfo finalInfo, DirectCallback callback) {
        ThreadUtils.getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onComplete(finalInfo);
                }
            }
        });
    }

    /**
     * 获取启动信息
     */
    private RaceHttpResultEntity getConfig(Context context, String baseUrl) {
        // Runs ConfigInfoCall on the IO pool and waits up to 30 s. A timeout becomes code
        // "timeout"; any other exception becomes code "error" with its message. In every case the
        // one-entry list is published and lastBootError is overwritten, success included. A config
        // is returned only when the result carries data.
        Logger.logImDebug("getConfig, address= " + baseUrl);
        String traceId = DeviceUtils.generateUuid() + System.currentTimeMillis();
        Future<BootErrorInfo> future = ThreadUtils.getIoPool().submit(new ConfigInfoCall(baseUrl,traceId));
        BootErrorInfo result = null;
        List<BootErrorInfo> infoList = new ArrayList<>();
        try {
            // 最长等待30秒
            result = future.get(30, TimeUnit.SECONDS);
            // ConfigInfoCall always returns a non-null BootErrorInfo, so a normal completion adds
            // a real entry here.
            infoList.add(result);
        } catch (TimeoutException e) {
            // 超时取消任务
            future.cancel(true);
            Logger.logImInfo("getConfig timeout after 30s, address= " + baseUrl);
            BootErrorInfo bootErrorInfo = new BootErrorInfo();
            bootErrorInfo.setType("2");
            bootErrorInfo.setUrl(baseUrl);
            bootErrorInfo.setServerMsg("\u8fde\u63a5\u8d85\u65f6\uff0c\u8bf7\u68c0\u67e5\u670d\u52a1\u5668\u5730\u5740\u662f\u5426\u6b63\u786e");
            bootErrorInfo.setCode("timeout");
            bootErrorInfo.setSuccess(false);
            bootErrorInfo.setTraceId(traceId);
            infoList.add(bootErrorInfo);
            result = bootErrorInfo;
        } catch (Exception e) {
            e.printStackTrace();
            Logger.logImInfo("getConfig throw ExecutionException, e= " + e.getLocalizedMessage());
            String errorInfo = e.getMessage();
            BootErrorInfo bootErrorInfo = new BootErrorInfo();
            bootErrorInfo.setType("2");
            bootErrorInfo.setUrl(baseUrl);
            bootErrorInfo.setServerMsg(errorInfo);
            bootErrorInfo.setCode("error");
            bootErrorInfo.setSuccess(false);
            bootErrorInfo.setTraceId(traceId);
            infoList.add(bootErrorInfo);
            result = bootErrorInfo;
        }

        ThreadUtils.runOnUiThread(() -> LiveDataBus.getInstance().with("getBootInfoStatus").setValue(GsonUtils.getGson().toJson(infoList)));

        Logger.logImDebug("getConfig result, address= " + baseUrl + ", ConfigInfo= " + result);
        lastBootError = result;
        if (result != null && result.getData() != null) {
            return result.getData().getConfigInfo();
        }
        return null;
    }

}
