/*
 * Detects expired-token responses on both transports, gets a current token and resends the request
 * once with it. A TCP response is handled when it is 2xx with a JSON code of
 * CODE_TOKEN_EXPIRATION; the OkHttp path checks both HTTP status and body code through
 * isTokenExpired. Under LockUtil.lock the stored login token is compared with the token the
 * request carried: if they differ another caller has already refreshed and the stored one is
 * reused, otherwise refreshToken calls RefreshTokenApi synchronously and saves the result. A new
 * token is then pushed into EasyConfig, TcpHttpClient defaults and the connection manager before
 * resending. TOKEN_FRESH_NET_ERROR is a sentinel that marks a refresh call that failed.
 */
package com.fenrovio.jimsdk.http.interceptor;

import android.content.ContextWrapper;
import android.text.TextUtils;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.Utils;
import com.google.gson.JsonObject;
import com.fenrovio.jimsdk.api.RefreshTokenApi;
import com.fenrovio.jimsdk.http.HttpEngine;
import com.fenrovio.jimsdk.http.core.HttpData;
import com.fenrovio.jimsdk.http.model.LoginModel;
import com.fenrovio.jimsdk.utils.LockUtil;
import com.fenrovio.jimsdk.utils.LoginUtils;
import com.fenrovio.jimsdk.utils.SpManager;
import com.hjq.http.EasyConfig;
import com.hjq.http.exception.CancelException;
import com.hjq.http.exception.NetworkException;
import com.hjq.http.exception.ServerException;
import com.hjq.http.exception.TimeoutException;
import com.hjq.http.model.ResponseClass;
import com.drasano.Logger;
import com.owen.im.OIM;
import com.owen.im.internal.connect.http.request.TcpHttpClient;
import com.owen.im.internal.connect.http.request.TcpHttpResponseInterceptor;
import com.owen.im.proto.message.RequestMessage;
import com.owen.im.proto.message.ResponseMessage;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Token失效拦截器
 * 当检测到40035错误码时，自动刷新token并重试请求
 */
public class TokenExpireInterceptor implements Interceptor, TcpHttpResponseInterceptor {
    private static final String TAG = "\u300eIM-BUSINESS\u300f";
    /**
     * Returned by refreshToken when the call throws or yields no data; callers compare against it
     * and never send it as a token.
     */
    private static final String TOKEN_FRESH_NET_ERROR = "token_fresh_net_error";
    private Object lock = new Object();

    // 需要处理的错误码
    public static final int CODE_TOKEN_EXPIRATION = 40035; // token过期
    public static final int AUTH_TOKEN_DESTROY = 40061;


    @Override
    public ResponseMessage intercept(TcpHttpResponseInterceptor.TcpChain chain) {
        RequestMessage request = chain.getRequest();
        ResponseMessage response = chain.getResponse();

        // 只处理HTTP成功但业务错误的响应
        if (response != null && (response.getStatus() < 200 || response.getStatus() > 299)) {
            return chain.proceed(response);
        }

        // A null response also reaches here, because the status check above is skipped when
        // response is null.
        if (response == null || TextUtils.isEmpty(response.getBody())) {
            return chain.proceed(response);
        }

        // 尝试解析code错误码
        Integer errorCode = parseCode(response.getBody());
        // Only CODE_TOKEN_EXPIRATION triggers a refresh; every other code, AUTH_TOKEN_DESTROY
        // included, is passed through.
        if (errorCode == null || errorCode != CODE_TOKEN_EXPIRATION) {
            return chain.proceed(response);
        }

        Logger.logErrorWithTag(TAG, "intercept: token失效，准备刷新token, request= " + request.getPath());

        // 当前登录信息
        LoginModel loginModel = SpManager.getInstance().getLoginInfo();
        // Without saved login info there is no token to refresh, so the expired response is
        // returned as is.
        if (loginModel == null) {
            return chain.proceed(response);
        }

        // 当前请求使用的token（用于判断是否已被其他线程刷新）
        String currentRequestToken = null;
        // The header map may be null, leaving currentRequestToken null; a null never equals a
        // non-empty stored token, so that case reuses the stored token rather than refreshing.
        if (request.getHeadersMap() != null) {
            currentRequestToken = request.getHeadersMap().get("token");
        }

        // 获取刷新后的token或从最新登录信息中获取
        String newToken = null;
        // The lock is shared with the OkHttp path. For example, if a request was sent with token A
        // and the store now holds B, B is reused; if the store still holds A, this caller
        // refreshes, and callers waiting on the lock then find the new token stored.
        synchronized (LockUtil.lock) {
            LoginModel currentLoginInfo = SpManager.getInstance().getLoginInfo();
            // Login info may have been cleared while this thread waited for the lock.
            if (currentLoginInfo == null) {
                return chain.proceed(response);
            }

            if (!TextUtils.isEmpty(currentLoginInfo.getToken())
                    && !currentLoginInfo.getToken().equals(currentRequestToken)) {
                // 其他线程已经刷新token，直接复用新token
                Logger.logErrorWithTag(TAG, "intercept: token已被其他线程刷新，直接复用最新token");
                newToken = currentLoginInfo.getToken();
            } else {
                // 执行token刷新
                newToken = refreshToken(currentLoginInfo);
            }
        }

        // 如果token刷新失败或者是网络错误，直接返回原响应
        if (TextUtils.isEmpty(newToken) || TOKEN_FRESH_NET_ERROR.equals(newToken)) {
            return chain.proceed(response);
        }

        Logger.logErrorWithTag(TAG, "intercept: 刷新token成功，重试请求");

        // 构建新的请求头，仅替换token
        Map<String, String> newHeaders = null;
        // The copy keeps every original header, including timestamp and signature, and overrides
        // only token.
        if (request.getHeadersMap() != null) {
            newHeaders = new HashMap<>(request.getHeadersMap());
        } else {
            newHeaders = new HashMap<>();
        }
        newHeaders.put("token", newToken);

        // 同步更新HTTP全局token
        EasyConfig easyConfig = EasyConfig.getInstance();
        // When EasyConfig is not yet set up it is initialised with the base URL from the saved
        // boot config, using the application context or, if that is null, the top activity, so the
        // new token can be stored globally.
        if (easyConfig == null) {
            ContextWrapper context = Utils.getApp();
            HttpEngine.initWithBaseUrl(
                    context == null ? ActivityUtils.getTopActivity() : context,
                    SpManager.getInstance().getBootInfo().getConfigInfo().getUrl()
            );
            easyConfig = EasyConfig.getInstance();
        }
        if (easyConfig != null) {
            easyConfig.removeHeader("token");
            easyConfig.addHeader("token", newToken);
        }

        // 更新TCP默认请求头的token（用于后续请求）
        TcpHttpClient.removeDefaultHeader("token");
        TcpHttpClient.addDefaultHeader("token", newToken);

        // 更新OIM长连接的token
        OIM.getInstance().getConnectionManager().updateToken(newToken);

        // 重新发起请求
        try {
            // The resend goes straight to TcpHttpClient instead of down the chain, and its result
            // replaces the expired response; if it throws, the original expired response is passed
            // on.
            return TcpHttpClient.sendRequest(
                    request.getMethod(),
                    request.getPath(),
                    request.getBody(),
                    request.getBytesBody(),
                    newHeaders
            );
        } catch (Exception e) {
            return chain.proceed(response);
        }
    }

    /**
     * 刷新token
     *
     * @param loginModel 当前登录信息
     * @return 新的token，刷新失败返回空或TOKEN_FRESH_NET_ERROR
     */
    public final synchronized String refreshToken(LoginModel loginModel) {
        HttpData<String> responseData;
        // The call blocks the current thread, which in both intercept paths already holds
        // LockUtil.lock; the method is also synchronized on this interceptor instance.
        try {
            responseData = HttpEngine.postSyncApp(new RefreshTokenApi()
                            .setToken(loginModel.getToken())
                            .setUserUid(loginModel.getUserUID()),
                    new ResponseClass<HttpData<String>>() {
                    }
            );
        } catch (Exception e) {
            // Any exception yields the sentinel, so callers treat it as a failed call rather than
            // a rejected token.
            e.printStackTrace();
            Logger.logErrorWithTag(TAG, "intercept: 刷新token错误, 错误信息= " + e.toString());
            if (e instanceof CancelException
                    || e instanceof ServerException
                    || e instanceof NetworkException
                    || e instanceof TimeoutException) {
                return TOKEN_FRESH_NET_ERROR;
            }
            return TOKEN_FRESH_NET_ERROR;
        }

        // A null result is treated like a failed call, not like a rejection.
        if (responseData == null) {
            Logger.logErrorWithTag(TAG, "intercept: 刷新token错误, data为空");
            return TOKEN_FRESH_NET_ERROR;
        }

        Logger.logErrorWithTag(TAG, "intercept: 刷新token，服务器响应信息: code= " + responseData.getCode());

        // 解析新的token
        String newToken = "";
        // A non-success code leaves newToken empty, which the OkHttp path reads as a rejected
        // refresh; for example, a refresh answered with code CODE_TOKEN_EXPIRATION returns an
        // empty string.
        if (responseData.getCode() == HttpData.CODE_SUCCESS) {
            newToken = responseData.getData();
        }

        // 保存新的token
        if (!TextUtils.isEmpty(newToken)) {
            loginModel.setToken(newToken);
            SpManager.getInstance().saveLoginInfo(loginModel);
        }

        return newToken;
    }

    /**
     * 解析响应中的code错误码（非JSON对象视为无code，直接跳过）
     */
    public final Integer parseCode(String body) {
        // Returns null when the body is not a JSON object, lacks code, or has a JSON null code; a
        // non-numeric code makes getAsInt throw inside the try and also yields null.
        try {
            JsonObject jsonObject = GsonUtils.fromJson(body, JsonObject.class);
            if (jsonObject != null && jsonObject.has("code") && !jsonObject.get("code").isJsonNull()) {
                return jsonObject.get("code").getAsInt();
            }
        } catch (Exception e) {
            Logger.logErrorWithTag(TAG, "intercept: TCP响应不是标准JSON对象，跳过token过期判断, body= " + body);
        }
        return null;
    }

    /**
     * 判断是否是token过期
     *
     * @param responseCode 响应码
     * @param responseBody 响应体
     * @return true表示token过期
     */
    public final boolean isTokenExpired(int responseCode, String responseBody) {
        // True when either the HTTP status or the body's code equals CODE_TOKEN_EXPIRATION; for
        // example, status 200 with a body code of 40035 counts as expired. If parsing the body
        // throws, false is returned before the status is compared.
        try {
            HttpData httpData = GsonUtils.fromJson(responseBody, HttpData.class);
            if (responseCode == CODE_TOKEN_EXPIRATION
                    || httpData.getCode() == CODE_TOKEN_EXPIRATION) {
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }

        return false;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        Response response = chain.proceed(request);
        int responseCode = response.code();
        ResponseBody responseBody = response.body();
        // string() consumes the body, so each return below rebuilds it from bodyString with no
        // media type set and the original status code.
        String bodyString = responseBody.string();

// 当前登录信息
        LoginModel loginModel = SpManager.getInstance().getLoginInfo();
        // Without saved login info no retry or refresh is attempted.
        if (loginModel == null) {
            // 重新创建ResponseBody（原body已被读取）
            ResponseBody newResponseBody = ResponseBody.create(bodyString, null);
            // 确保返回原始的HTTP状态码
            return response.newBuilder()
                    .body(newResponseBody)
                    .code(responseCode)
                    .build();
        }

// 检查token是否一致
        String requestToken = request.header("token");
        String currentToken = loginModel.getToken();
        // The request went out with an older token than the stored one. It is retried with the
        // current token only when the response says the token expired.
        if (!TextUtils.isEmpty(requestToken)
                && !TextUtils.isEmpty(currentToken)
                && !requestToken.equals(currentToken)
                && isTokenExpired(responseCode, bodyString)) {
            Logger.logErrorWithTag(TAG, "intercept: token不一致，重试请求, request= " + request.url());
            // 更新请求头并重试
            Request.Builder builder = chain.request().newBuilder();
            builder.removeHeader("token");
            builder.addHeader("token", currentToken);
            // The retried response is returned as is; it does not pass through this check again.
            return chain.proceed(builder.build());
        }

// 判断是否需要刷新token
        if (isTokenExpired(responseCode, bodyString)) {
            Logger.logErrorWithTag(TAG, "intercept: token失效，准备刷新token, request= " + request.url());

            // EasyConfig未初始化时先初始化
            if (EasyConfig.getInstance() == null) {
                ContextWrapper context = Utils.getApp();
                HttpEngine.initWithBaseUrl(
                        context == null ? ActivityUtils.getTopActivity() : context,
                        SpManager.getInstance().getBootInfo().getConfigInfo().getUrl()
                );
            }

            String newToken = null;
            boolean shouldLogout = false;

            // Same lock as the TCP path, so a refresh started by either transport is seen by the
            // other.
            synchronized (LockUtil.lock) {
                LoginModel loginInfo = SpManager.getInstance().getLoginInfo();
                // Login info may have been cleared while waiting for the lock.
                if (loginInfo == null) {
                    // 重新创建ResponseBody（原body已被读取）
                    ResponseBody newResponseBody = ResponseBody.create(bodyString, null);
                    // 确保返回原始的HTTP状态码
                    return response.newBuilder()
                            .body(newResponseBody)
                            .code(responseCode)
                            .build();
                }

                // 再次检查token是否已被更新
                if (!TextUtils.isEmpty(loginInfo.getToken())
                        && !loginInfo.getToken().equals(requestToken)) {
                    Logger.logErrorWithTag(TAG, "intercept: token已被其他线程刷新，直接复用最新token");
                    // requestToken may be null here, in which case any non-empty stored token is
                    // reused without a refresh call.
                    newToken = loginInfo.getToken();
                } else {
                    // 刷新token
                    newToken = refreshToken(loginInfo);
                    // 检查token刷新是否成功，如果返回空表示刷新失败
                    if (TextUtils.isEmpty(newToken)) {
                        // 刷新失败，需要退出登录处理，但不在同步块中执行
                        shouldLogout = true;
                    }
                }
            }

            // 同步块外处理刷新结果
            if (shouldLogout) {
                // token刷新失败，退出到登录页面(网络问题不处理)
                if (!TOKEN_FRESH_NET_ERROR.equals(newToken)) {
                    // shouldLogout is set only when the refresh returned an empty token, meaning
                    // the server answered with a non-success code or empty data.
                    Logger.logErrorWithTag(TAG, "intercept: 刷新token失败，退出到登录页面");
                    LoginUtils.getInstance().getLoginListener().onLoginRequired(ActivityUtils.getTopActivity());
                }
            } else if (TOKEN_FRESH_NET_ERROR.equals(newToken)) {// 是网络问题不处理
                // A failed refresh call causes no logout; the expired response is returned
                // unchanged.
                Logger.logErrorWithTag(TAG, "intercept: 刷新token失败，网络原因导致，不做处理");
            } else if (!TextUtils.isEmpty(newToken)) {
                Logger.logErrorWithTag(TAG, "intercept: 刷新token成功，重试请求");

                // 构建新的请求，替换过期的token
                Request.Builder builder = chain.request().newBuilder();
                // Removing first leaves the request with exactly one token value.
                builder.removeHeader("token");
                builder.addHeader("token", newToken);
                Request newRequest = builder.build();

                // 更新EasyConfig中的token，这样以后的请求都会使用新token
                EasyConfig.getInstance().removeHeader("token");
                // Later OkHttp requests take the token from EasyConfig through HeaderInterceptor.
                EasyConfig.getInstance().addHeader("token", newToken);

                // 更新TCP请求的默认头，这样以后的TCP请求都会使用新token
                TcpHttpClient.removeDefaultHeader("token");
                // The TCP defaults and the connection manager are updated too, so both transports
                // move to the new token together.
                TcpHttpClient.addDefaultHeader("token", newToken);
                // 更新OIM管理器的token
                OIM.getInstance().getConnectionManager().updateToken(newToken);

                // 重新发送请求
                return chain.proceed(newRequest);
            }
        }

// 重新创建ResponseBody（原body已被读取）
        ResponseBody newResponseBody = ResponseBody.create(bodyString, null);
// 确保返回原始的HTTP状态码
        return response.newBuilder()
                .body(newResponseBody)
                .code(responseCode)
                .build();
    }

}
