/*
 * Runs the app's launch screen and picks where the user goes next. Once storage and privacy
 * consent are checked, startAppFlow chooses a path: single sign-on racing, a direct base URL, or
 * login. Each path ends in handleBootInfo, which checks the BootInfo, saves it, sets up HTTP and
 * starts the TCP connection. From there, imConnectListener's status callback drives
 * refreshTokenAndEnter, which opens MainActivity or asks for login. Shared state lives in
 * SpManager and in static HTTP and TCP client settings, and the listener must be removed on every
 * exit path.
 */
package web.client.app;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.core.splashscreen.SplashScreen;

import cn.fenrovio.im.BuildConfig;
import cn.fenrovio.im.R;
import cn.fenrovio.im.databinding.ActivitySplashBinding;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.SPUtils;
import com.google.gson.Gson;
import com.fenrovio.base.activity.BaseActivity;
import com.fenrovio.base.http.api.GetConfigApi;
import com.fenrovio.base.racing.direct.DirectManager;
import com.fenrovio.base.racing.enterprise.EnterpriseManagerEX;
import com.fenrovio.base.racing.interfaces.RacingCallback;
import com.fenrovio.base.racing.models.BootErrorInfo;
import com.fenrovio.base.store.AvailableSizeUtil;
import com.fenrovio.base.utils.SpManager;
import com.fenrovio.base.utils.ThirdPartHttpsUtil;
import com.fenrovio.base.view.BootErrorPopup;
import com.fenrovio.base.view.custom.CustomRightPrimaryPopup;
import com.fenrovio.base.view.custom.SplashPopup;
import com.fenrovio.jimsdk.api.RefreshTokenApi;
import com.fenrovio.jimsdk.dynamic.IDNodeCache;
import com.fenrovio.jimsdk.http.HttpEngine;
import com.fenrovio.jimsdk.http.HttpListener;
import com.fenrovio.jimsdk.http.LoganExtInfoUtil;
import com.fenrovio.jimsdk.http.SimpleHttpCallback;
import com.fenrovio.jimsdk.http.core.HttpData;
import com.fenrovio.jimsdk.http.exception.ResultException;
import com.fenrovio.jimsdk.http.model.LoginModel;
import com.fenrovio.jimsdk.model.BootInfo;
import com.fenrovio.jimsdk.utils.LoginUtils;
import com.fenrovio.login.activity.LoginActivity;
import com.fenrovio.login.activity.UrlSettingActivity;
import com.hjq.http.EasyConfig;
import com.hjq.http.exception.NetworkException;
import com.hjq.http.exception.TimeoutException;
import com.dradario.network.entity.RaceHttpResultEntity;
import com.dradario.network.entity.RaceOssResultEntity;
import com.drasano.LoganHelper;
import com.drasano.Logger;
import com.drasano.RecordHelper;
import com.drasano.code.ErrorCodeBuilder;
import com.lxj.xpopup.XPopup;
import com.owen.im.OIM;
import com.owen.im.internal.connect.http.request.HttpClient;
import com.owen.im.internal.connect.http.request.TcpHttpClient;
import com.owen.im.internal.listener.SimpleConnectListener;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.List;

import web.app.client.activity.MainActivity;
import web.app.lib.chat.pop.QuitTipsPopup;
import web.im.app.utils.AppInstallationChecker;

/**
 * Startup begins in initView; the public fields below hold state that several async callbacks read
 * after the methods that set them have returned.
 */
public class SplashActivity extends BaseActivity<ActivitySplashBinding> {

    // Runnable to delay showing login page, cancelled in onDestroy
    public Runnable delayedRunnable;
    /**
     * Set only on the sign-on path with no saved user, so it is often null; onDestroy checks for
     * that before cancelling.
     */
    public Handler delayHandler;
    /**
     * Launch extras, saved in initView so enterMainActivity can pass them on to MainActivity.
     */
    public Bundle extras;
    // TCP 长连接状态监听
    public final SimpleConnectListener imConnectListener = new SimpleConnectListener() {
        @Override
        public void onStatusChange(int status) {
            // Status 1 moves on to token refresh and status 2 shows the connect error; any other
            // status is ignored, so the listener stays registered.
            switch (status) {
                case 1: {
                    // Unregistering comes before the finishing check, so a closing activity still
                    // drops the listener, and a later status cannot start a second refresh.
                    OIM.getInstance().getConnectionManager()
                            .removeListener(imConnectListener);
                    if (isFinishing() || isDestroyed()) {
                        return;
                    }
                    LoginModel loginInfo = SpManager.getInstance().getLoginInfo();
                    // With no saved login, nothing more happens; handleBootInfo already sends
                    // users without a UID to login and drops the listener there.
                    if (loginInfo != null) {
                        refreshTokenAndEnter(loginInfo);
                    }
                    break;
                }
                case 2: {
                    OIM.getInstance().getConnectionManager().removeListener(imConnectListener);
                    if (isFinishing() || isDestroyed()) {
                        return;
                    }
                    Logger.logTrace("SplashActivity TCP connect error, idHost= " + SpManager.getInstance().getEnterpriseId());
                    // Passing the saved enterprise id makes Retry call requestBootInfo for that
                    // host instead of fetchConfig.
                    showBootErrorPopup(getString(R.string.boot_im_connect_error), SpManager.getInstance().getEnterpriseId());
                    hideDialog();
                    break;
                }
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The AndroidX splash screen has to be installed before super.onCreate, or it will not
        // attach to this activity.
        SplashScreen.installSplashScreen(this);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels a pending delayed gotoLogin so it cannot start LoginActivity after this screen
        // is gone.
        if (delayHandler != null && delayedRunnable != null) {
            delayHandler.removeCallbacks(delayedRunnable);
        }
        // Covers leaving the screen before any connection status arrives; removing a listener that
        // was never added is harmless to this flow.
        OIM.getInstance().getConnectionManager().removeListener(imConnectListener);
    }

    @Override
    public void onEvent() {
    }

    /**
     * If HttpEngine is not configured yet, it is set up from the cached BootInfo's config URL. The
     * token header is added only when configuration succeeded, so with no cached URL the call
     * quietly adds nothing.
     */
    public final void initHttpToken(String token) {
        if (!HttpEngine.isConfigured()) {
            BootInfo bootInfo = SpManager.getInstance().getBootInfo();
            String url = (bootInfo != null && bootInfo.getConfigInfo() != null)
                    ? bootInfo.getConfigInfo().getUrl() : null;
            if (!TextUtils.isEmpty(url)) {
                HttpEngine.initWithBaseUrl(this, url);
            }
        }
        if (HttpEngine.isConfigured()) {
            EasyConfig.getInstance().addHeader("token", token);
        }
    }

    /**
     * Returns true only for a ResultException that carries HttpData whose code is 40035, 40061 or
     * 10002, or that flags a token failure or logout. Network and timeout errors give false, which
     * lets the caller tell them apart.
     */
    public final boolean isTokenInvalidError(Exception exception) {
        if (!(exception instanceof ResultException)) {
            return false;
        }
        HttpData<?> httpData = ((ResultException) exception).getHttpData();
        if (httpData == null) {
            return false;
        }
        int code = httpData.getCode();
        return code == 40035
                || code == 40061
                || code == 10002
                || httpData.isTokenFailure()
                || httpData.isLogout();
    }

    /**
     * Last step of the low-storage flow: confirming this popup closes the whole app through
     * AppUtils.exitApp.
     */
    public final void showExitAppPopup() {
        CustomRightPrimaryPopup popup = new CustomRightPrimaryPopup(
                this,
                "",
                getString(R.string.common_exist_app),
                getString(R.string.tip),
                getString(R.string.device_storage_too_low), true, false
        );

        popup.setOnConfirmClickListener(new CustomRightPrimaryPopup.OnConfirmClickListener() {
            @Override
            public void onConfirmClick() {
                AppUtils.exitApp();
            }
        });

        new XPopup.Builder(this)
                .asCustom(popup).show();
    }

    @Override
    public void initView() {
        // When the system only brings an existing task to the front, this splash closes at once,
        // so startup does not run a second time over a live session.
        if ((getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
            finish();
        } else {
            // Registered before any network call that the startup flow below may make.
            ThirdPartHttpsUtil.register();
            extras = getIntent().getExtras();
            // The size arrives in a callback, so the consent check and startAppFlow run only after
            // the measurement. A value at or below 1024 * 1024 stops the launch.
            AvailableSizeUtil.getAvailableSizeAsync(this, availableSize -> {
                if (availableSize <= 1024 * 1024) {
                    QuitTipsPopup popup = new QuitTipsPopup(
                            SplashActivity.this,
                            getString(R.string.app_low_menory_unuse)
                    );
                    popup.setOnConfirmClickListener(new QuitTipsPopup.OnConfirmClickListener() {
                        @Override
                        public void onConfirmClick() {
                            // The exit takes two confirmations: this tips popup first, then the
                            // exit popup.
                            showExitAppPopup();
                        }
                    });
                    new XPopup.Builder(SplashActivity.this)
                            .asCustom(popup).show();
                } else if (SpManager.getInstance().isFirstAgree()) {
                    startAppFlow();
                } else {
                    showSplashPopup();
                }
            });
            // 需要清空通知来源列表
            cancelNotifications();
        }
    }

    /**
     * 取消所有的通知
     */
    public void cancelNotifications() {
        // cancelAll removes every notification this app has posted.
        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        if (notificationManager != null) {
            notificationManager.cancelAll();
        }
    }

    /**
     * 显示隐私协议弹窗
     */
    public final void showSplashPopup() {
        SplashPopup popup = new SplashPopup(this);
        popup.setOnButtonClickListener(new SplashPopup.OnButtonClickListener() {
            @Override
            public void onPositiveClick() {
                // Consent is saved before the flow starts, so the next launch skips this popup.
                SpManager.getInstance().setFirstAgree(true);
                startAppFlow();
            }

            @Override
            public void onNegativeClick() {
                SpManager.getInstance().setFirstAgree(false);
                AppUtils.exitApp();
            }
        });
        // Tapping outside and pressing back are both disabled, so the user must pick one of the
        // two buttons.
        new XPopup.Builder(this)
                .dismissOnTouchOutside(false)
                .dismissOnBackPressed(false)
                .asCustom(popup).show();
    }


    /**
     * 执行应用启动流程：校验环境、上报日志、进入主页面等
     */
    public final void startAppFlow() {
        // When the upLoadLogan flag is set and an enterprise id exists, the log identifier is set
        // up. With a saved UID it becomes id-userName, e.g. "ent1" and user "u1" give "ent1-u1";
        // without one it is just "ent1".
        boolean upLoadLogan = SPUtils.getInstance().getBoolean("upLoadLogan", false);
        if (upLoadLogan) {
            String enterpriseId = SpManager.getInstance().getEnterpriseId();
            if (!TextUtils.isEmpty(enterpriseId)) {
                LoginModel loginInfo = SpManager.getInstance().getLoginInfo();
                if (loginInfo != null && !TextUtils.isEmpty(loginInfo.getUserUID())) {
                    enterpriseId = enterpriseId + "-" + loginInfo.getUserName();
                    LoganHelper.getInstance().logHttp(loginInfo.getUserName(), loginInfo.getUserUID());
                }
                LoganHelper.getInstance().createConfig().setIdentifier(enterpriseId);
                Logger.logTrace("splashActivity----启动----自动上报日志");
            }
        }
        // The build-time sign-on flag is stored. In sign-on mode, direct connect is forced off and
        // OIM logging is turned off.
        SpManager.getInstance().setOpenSSO(BuildConfig.OPEN_SSO);
        if (BuildConfig.OPEN_SSO) {
            SpManager.getInstance().setDirectConnect(false);
            OIM.getInstance().setLogEnabled(false);
        }
        if (BuildConfig.OPEN_SSO) {
            // After an install or update, cached racing results are cleared so old nodes are not
            // reused.
            boolean isReinstall = AppInstallationChecker.isAppUpdated(getApplicationContext());
            Logger.logImInfo("splashActivity----启动----是否是重装----" + isReinstall);
            if (isReinstall) {
                EnterpriseManagerEX.getInstance().clearRaceCache();
                Logger.logImInfo("splashActivity----启动----清空连接缓存");
            }
            String enterpriseId = SpManager.getInstance().getEnterpriseId();

            LoginModel loginInfo = SpManager.getInstance().getLoginInfo();
            // If the UID or enterprise id is missing, login opens after 500 ms. The runnable
            // checks isFinishing and isDestroyed and is cancelled in onDestroy.
            if (loginInfo == null || TextUtils.isEmpty(loginInfo.getUserUID()) || TextUtils.isEmpty(enterpriseId)) {
                delayHandler = new Handler(Looper.getMainLooper());
                delayedRunnable = () -> {
                    if (!SplashActivity.this.isFinishing() && !SplashActivity.this.isDestroyed()) {
                        gotoLogin();
                    }
                };
                delayHandler.postDelayed(delayedRunnable, 500);
            } else {
                // No loading dialog here; only retries from the error popup pass true.
                requestBootInfo(enterpriseId, false);
            }
        } else {
            if (TextUtils.isEmpty("")) {
                SpManager.getInstance().setBaseUrl("");

                try {
                    URI uri = new URI("");
                    SpManager.getInstance().setScheme(uri.getScheme());
                } catch (URISyntaxException e) {
                    e.printStackTrace();
                }
                // Reads the base URL saved in SpManager on the main thread. An empty value sends
                // the user to UrlSettingActivity.
                new Handler(Looper.getMainLooper()).post(() -> {
                    String baseUrl = SpManager.getInstance().getBaseUrl();

                    if (!TextUtils.isEmpty(baseUrl)) {
                        SpManager.getInstance().setDirectConnect(true);
                        OIM.getInstance().setLogEnabled(true);
                        String curHost = SpManager.getInstance().getEnterpriseId();
                        final String idHost = baseUrl.replace("http://", "").replace("https://", "").replace(":", "_");
                        boolean changeServer = false;
                        // An empty saved id counts as no change, so a first run keeps any racing
                        // cache.
                        if (!TextUtils.isEmpty(curHost) && !curHost.equals(idHost)) {
                            changeServer = true;
                        }
                        if (changeServer) {
                            EnterpriseManagerEX.getInstance().clearRaceCache();
                        }
                        SpManager.getInstance().saveEnterpriseId(idHost);
                        // HTTP and TCP mode are set up before BootInfo arrives, so handleBootInfo
                        // skips the IP node block on this path.
                        HttpEngine.initWithBaseUrl(this, baseUrl);
                        HttpClient.setUseTcp(true);
                        boolean finalChangeServer = changeServer;

                        DirectManager.getInstance().getBootInfo(getApplicationContext(), baseUrl, info -> {
                            BootInfo finalInfo = info;
                            // The cached BootInfo is used only when the server did not change and
                            // the fresh result cannot be used. After a change, a bad result
                            // reaches handleBootInfo and shows an error.
                            if (!finalChangeServer && shouldUseCachedBootInfo(info, idHost)) {
                                finalInfo = SpManager.getInstance().getBootInfo();
                            }
                            handleBootInfo(idHost, true, finalInfo);
                        });
                    } else {
                        ActivityUtils.startActivity(this, UrlSettingActivity.class);
                        finish();
                    }
                });
            } else {
                String idHost = "";
                requestBootInfo(idHost, false);
            }

        }
    }

    /**
     * 请求 BootInfo（直连或云控），获取成功后进入登录流程
     */
    public final void requestBootInfo(String idHost, boolean showDialog) {
        // True only for retries, so the first attempt shows no loading dialog.
        if (showDialog) {
            String loading = getString(R.string.http_loading);
            showLoadingDialog(loading, false);
        }
        // The saved direct-connect flag decides between fetching from the host's own address and
        // enterprise racing.
        boolean isDirect = SpManager.getInstance().isDirectConnect();
        Logger.logImError("SplashActivity---开始");
        if (isDirect) {
            // The host id is turned into a full address before the fetch.
            final String url = DirectManager.normalizeDirectAddress(idHost);
            DirectManager.getInstance().getBootInfo(getApplicationContext(), url, info -> {
                // The log enterprise id is set on every result, including failures, so error logs
                // carry the host.
                SpManager.getInstance().setLoganEnterpriseId(idHost);
                Logger.logImError("SplashActivity---结束getBootInfo()");
                // A missing config or TCP address falls back to the cached BootInfo for the same
                // host; otherwise null or partial info goes on and handleBootInfo reports it.
                if (shouldUseCachedBootInfo(info, idHost)) {
                    Logger.logImError("SplashActivity---getBootInfo 失败，使用本地缓存 BootInfo, idHost= " + idHost);
                    info = SpManager.getInstance().getBootInfo();
                }
                // The direct path passes true for isDirect, which is saved and also turns OIM
                // logging on in applyBootInfo.
                handleBootInfo(idHost, true, info);
            });
        } else {
            EnterpriseManagerEX.getInstance().racing(getApplicationContext(), idHost, true, new RacingCallback() {
                @Override
                public void onComplete(BootInfo info, List nodeList, String errorMsg, ErrorCodeBuilder.ErrorCodeInfo errorCodeInfo) {
                    SpManager.getInstance().setLoganEnterpriseId(idHost);
                    Logger.logImError("SplashActivity---结束racing()");
                    // Any errorCodeInfo means racing failed and the error type code picks the
                    // popup; only a null one goes on with info.
                    if (errorCodeInfo != null) {
                        if ("01".equals(errorCodeInfo.getErrorTypeCode())) {
                            // 服务器地址不存在
                            showServerIdNotExist(idHost);
                        } else {
                            // 显示错误信息
                            showBootErrorPopup(errorCodeInfo.getSimpleDescription(errorMsg), idHost);
                        }
                    } else {
                        // 正常流程
                        handleBootInfo(idHost, false, info);
                    }
                }
            });
        }
    }

    /**
     * 显示服务器地址不存在的错误弹窗
     */
    public final void showServerIdNotExist(String idHost) {
        String errorMsg = getString(R.string.boot_server_id_not_exist);
        BootErrorPopup errorPopup = new BootErrorPopup(this, errorMsg);
        // The popup is shown before the retry button is hidden and listeners are set. Only the
        // change-URL button does anything.
        new XPopup.Builder(this).isLightStatusBar(true).asCustom(errorPopup).show();

        // 服务器地址不存在，重试无意义，隐藏重试按钮
        errorPopup.setRetryVisible(false);

        errorPopup.setOnButtonClickListener(new BootErrorPopup.OnButtonClickListener() {
            @Override
            public void onRetryClick() {
                // 服务器地址不存在，重试无意义，不做任何操作
            }

            @Override
            public void onChangeUrlClick() {
                // 清空缓存，跳转修改地址页
                EnterpriseManagerEX.getInstance().clearRaceCache();
                startActivity(new Intent(SplashActivity.this, UrlSettingActivity.class));
                finish();
            }
        });
    }

    /**
     * 处理 BootInfo 返回结果：初始化 HTTP 地址、IP 节点缓存及 Token 刷新等
     */
    public final void handleBootInfo(String idHost, Boolean isDirect, BootInfo info) {
        // Three checks run in order: BootInfo present, config info present, TCP address present.
        // Each failure shows an error popup bound to idHost and returns before anything is saved.
        if (info == null) {
            Logger.logTrace("handleBootInfo()----------info=null");
            String errorMsg = getBootErrorMessage();
            showBootErrorPopup(errorMsg, idHost);
            hideDialog();
            return;
        }
        
        LoginModel loginInfo = SpManager.getInstance().getLoginInfo();
        // Built like startAppFlow's identifier, e.g. host "ent1" with user "u1" gives "ent1-u1".
        // The record config also gets the UID and user name.
        String name = idHost;
        if (loginInfo != null && !TextUtils.isEmpty(loginInfo.getUserUID())) {
            name = idHost + "-" + loginInfo.getUserName();
            LoganHelper.getInstance().logHttp(loginInfo.getUserName(), loginInfo.getUserUID());
            RecordHelper.getInstance().createConfig().setUserUid(loginInfo.getUserUID()).setUserName(loginInfo.getUserName());
        }
        LoganHelper.getInstance().createConfig().setIdentifier(name);
        RecordHelper.getInstance().createConfig().setEnterprise(idHost, isDirect);
        if (info.getConfigInfo() == null) {
            Logger.logTrace("handleBootInfo()----------info.getConfigInfo()=null");
            String errorMsg = getBootErrorMessage();
            showBootErrorPopup(errorMsg, idHost);
            hideDialog();
            return;
        }
        if (TextUtils.isEmpty(info.getTcpAddress())) {
            Logger.logTrace("handleBootInfo()----------info.getTcpAddress()=null");
            String errorMsg = getString(R.string.boot_im_connect_error);
            showBootErrorPopup(errorMsg, idHost);
            hideDialog();
            return;
        }
        // Reached only after all checks pass, so a failed boot keeps the enterprise id and mode
        // saved before.
        SpManager.getInstance().saveEnterpriseId(idHost);
        SpManager.getInstance().setDirectConnect(isDirect);
        // 先保存再初始化http
        SpManager.getInstance().saveBootInfo(info);
        // IP nodes are cached only while TCP mode is off at this point: merged OSS info starts the
        // refresh, otherwise the refresh timer stops. The call below turns TCP mode on.
        if (!HttpClient.isUseTcp()) {
            if (info.getOssInfo() != null && info.getOssInfo().isMerge()) {
                cacheIpNodes(info, idHost);
            } else {
                IDNodeCache.getInstance().stopTimer();
            }
        }
        // The HTTP base URL comes from the BootInfo just saved, matching what initHttpToken would
        // read from the cache later.
        HttpEngine.initWithBaseUrl(this, info.getConfigInfo().getUrl());
        HttpClient.setUseTcp(true);
        // Starts the TCP connect. Its result comes back through imConnectListener, which is
        // registered just below.
        applyBootInfo(info, isDirect);
        EnterpriseManagerEX.getInstance().startPullSystemConfigTimer(info.getConfigInfo().getUrl());
        SpManager.getInstance().setCacheTimeout(info.getConfigInfo().getGroupMessageInterval());
        LoganExtInfoUtil.reportDefaultInfo();
        if (HttpClient.isUseTcp()) {
            OIM.getInstance().getConnectionManager()
                    .addListener(imConnectListener);
        }
        // Without a UID, login opens and the listener is removed at once. With a UID and TCP mode
        // on, token refresh waits for connection status 1; only with TCP mode off does it start
        // here.
        if (loginInfo == null || TextUtils.isEmpty(loginInfo.getUserUID())) {
            hideDialog();
            gotoLogin();
            if (HttpClient.isUseTcp()) {
                OIM.getInstance().getConnectionManager().removeListener(imConnectListener);
            }
        } else if (!HttpClient.isUseTcp()) {
            refreshTokenAndEnter(loginInfo);
        }
    }

    /**
     * 应用引导返回的 BootInfo：设置 TCP 地址与 SDK 参数
     */
    public final void applyBootInfo(BootInfo info, boolean isDirect) {
        // Logging follows the connection mode: on for direct, off for racing.
        OIM.getInstance().setLogEnabled(isDirect);
        // Connects to the main TCP address, with the TCP list also passed in.
        OIM.getInstance().getConnectionManager()
                .connect(info.getTcpAddress(), info.getTcpList());
    }

    /**
     * IP-list entries come first, then DNS-list entries, and the IP of each is collected. For
     * example, two IP nodes and one DNS node give three strings for refreshNodes, along with the
     * OSS interval. A missing endpoint chain or an empty idHost only logs an error.
     */
    public final void cacheIpNodes(BootInfo info, String idHost) {
        if (info != null && info.getOssInfo() != null && info.getOssInfo().getEndpoints() != null
                && info.getOssInfo().getEndpoints().getHttp() != null && !TextUtils.isEmpty(idHost)) {
            List<RaceOssResultEntity.NodeInfo> ipList = info.getOssInfo().getEndpoints().getHttp().getIpList();
            List<RaceOssResultEntity.NodeInfo> dnsList = info.getOssInfo().getEndpoints().getHttp().getDnsList();

            List<RaceOssResultEntity.NodeInfo> nodeList = new ArrayList<>();
            if (ipList != null) {
                nodeList.addAll(ipList);
            }

            if (dnsList != null) {
                nodeList.addAll(dnsList);
            }


            List<String> ipAddressList = new ArrayList<>();
            for (RaceOssResultEntity.NodeInfo nodeInfo : nodeList) {
                ipAddressList.add(nodeInfo.getIp());
            }
            IDNodeCache.getInstance().refreshNodes(idHost, ipAddressList, info.getOssInfo().getInterval());

        } else {
            Logger.logErrorWithTag("IDNodeCache", "开启刷新节点任务失败，失败原因，企业号为空或者BootInfo为空，BootInfo=" + info + "  企业号：" + idHost);
        }
    }

    /**
     * The last direct-boot error, if any, is appended to the base message. For example, server
     * message "busy" and code "E1" give "<base>\nbusy (E1)"; each part is added only when it is
     * not empty.
     */
    public final String getBootErrorMessage() {
        String message = getString(R.string.boot_get_config_error);
        BootErrorInfo error = DirectManager.getInstance().getLastBootError();
        if (error == null) {
            return message;
        }
        if (!TextUtils.isEmpty(error.getServerMsg())) {
            message = message + "\n" + error.getServerMsg();
        }
        if (!TextUtils.isEmpty(error.getCode())) {
            message = message + " (" + error.getCode() + ")";
        }
        return message;
    }

    /**
     * Retry with an empty idHost calls fetchConfig; with a host it calls requestBootInfo with the
     * loading dialog shown. Changing the URL clears the racing cache and closes the splash.
     */
    public final void showBootErrorPopup(String message, String idHost) {
        BootErrorPopup errorPopup = new BootErrorPopup(this, message);
        new XPopup.Builder(this).isLightStatusBar(true).asCustom(errorPopup).show();
        errorPopup.setOnButtonClickListener(new BootErrorPopup.OnButtonClickListener() {
            @Override
            public void onRetryClick() {
                if (TextUtils.isEmpty(idHost)) {
                    fetchConfig();
                } else {
                    requestBootInfo(idHost, true);
                }
            }

            @Override
            public void onChangeUrlClick() {
                EnterpriseManagerEX.getInstance().clearRaceCache();
                startActivity(new Intent(SplashActivity.this, UrlSettingActivity.class));
                finish();
            }
        });
    }

    /**
     * 拉取云控配置（getConfig 接口），失败时展示引导错误弹窗
     */
    public final void fetchConfig() {
        // Both failure branches pass an empty idHost, so Retry in the popup calls fetchConfig
        // again.
        HttpEngine.postAsync(this, new GetConfigApi(),
                new SimpleHttpCallback<HttpData<RaceHttpResultEntity>>(new HttpListener<>()) {
                    @Override
                    public void onFail(Exception e) {
                        Logger.logTrace("SplashActivity-----------getConfig()----------onFail()" + e.getLocalizedMessage());
                        showBootErrorPopup(getString(R.string.boot_get_config_error), "");
                    }

                    @Override
                    public void onSucceed(HttpData<RaceHttpResultEntity> result) {
                        Gson gson = new Gson();
                        String json = gson.toJson(result.getData());
                        if (result.getData() != null) {
                            applyConfigResult(result.getData());
                        } else {
                            Logger.logTrace("SplashActivity--------------getConfig()----------result.getData()=null");
                            showBootErrorPopup(getString(R.string.boot_get_config_error), "");
                        }
                    }
                });
    }

    /**
     * Builds a BootInfo that holds only config data, with the URL replaced by the saved base URL.
     * It has no TCP address, so it skips handleBootInfo and goes straight to token refresh or
     * login.
     */
    public final void applyConfigResult(RaceHttpResultEntity configInfo) {
        BootInfo info = new BootInfo();
        info.setConfigInfo(configInfo);
        configInfo.setUrl(SpManager.getInstance().getBaseUrl());
        SpManager.getInstance().saveBootInfo(info);
        LoginModel loginInfo = SpManager.getInstance().getLoginInfo();
        if (loginInfo != null && !TextUtils.isEmpty(loginInfo.getUserUID())) {
            refreshTokenAndEnter(loginInfo);
        } else {
            gotoLogin();
        }
    }

    public final boolean shouldUseCachedBootInfo(BootInfo info, String idHost) {
        if (info == null || info.getConfigInfo() == null || TextUtils.isEmpty(info.getTcpAddress())) {
            BootInfo cached = SpManager.getInstance().getBootInfo();
            if (cached != null && cached.getConfigInfo() != null && !TextUtils.isEmpty(cached.getTcpAddress())) {
                if (TextUtils.isEmpty(idHost)) {
                    return true;
                }
                String bootHost = cached.getTcpAddress();
                return idHost.equals(bootHost) || bootHost.startsWith(idHost.split(":")[0]);
            }
            return false;
        }
        return false;
    }

    /**
     * 刷新登录 Token，成功后进入主页面
     */
    public final void refreshTokenAndEnter(final LoginModel loginModel) {
        // 先刷新请求头，再设置 token
        HttpEngine.refreshHeaders();
        initHttpToken(loginModel.getToken());
        TcpHttpClient.addDefaultHeader("token", loginModel.getToken());
        // The old token goes on both the HTTP and TCP clients before the refresh call, so the
        // request itself is sent with it.
        HttpEngine.postAsync(this, new RefreshTokenApi()
                        .setToken(loginModel.getToken())
                        .setUserUid(loginModel.getUserUID())
                , new SimpleHttpCallback<HttpData<String>>(new HttpListener<>()) {
                    @Override
                    public void onFail(Exception e) {
                        // On failure, an invalid token asks for login, while a network or timeout
                        // error still opens MainActivity with the old token. Any other error asks
                        // for login. The splash closes in all three cases.
                        SplashActivity.this.hideDialog();
                        Logger.logImError("refreshToken()----------onFail()" + e.getLocalizedMessage());
                        if (isTokenInvalidError(e)) {
                            LoginUtils.getInstance().getLoginListener().onLoginRequired(SplashActivity.this);
                        } else if (isNetworkError(e)) {
                            enterMainActivity(loginModel.getToken());
                        } else {
                            LoginUtils.getInstance().getLoginListener().onLoginRequired(SplashActivity.this);
                        }
                        finish();
                    }

                    @Override
                    public void onSucceed(HttpData<String> result) {
                        SplashActivity.this.hideDialog();
                        // Success needs a succeeded result and a non-empty new token. The token is
                        // saved in the login info and as the IM SDK token before MainActivity
                        // opens.
                        if (result != null && result.isSucceed() && !TextUtils.isEmpty(result.getData())) {
                            String token = result.getData();
                            loginModel.setToken(token);
                            SpManager.getInstance().saveLoginInfo(loginModel);
                            SpManager.getInstance().saveImSdkToken(token);
                            enterMainActivity(loginModel.getToken());
                        } else {
                            Logger.logImError("===============splash refreshToken invalid response, logout");
                            LoginUtils.getInstance().getLoginListener().onLoginRequired(SplashActivity.this);
                        }
                        finish();
                    }
                });
    }

    /**
     * Only connection and timeout failures count, which lets an offline start still open the main
     * screen.
     */
    public final boolean isNetworkError(Exception exception) {
        return exception instanceof NetworkException
                || exception instanceof TimeoutException;
    }

    /**
     * 进入登录页
     */
    public final void gotoLogin() {
        hideDialog();
        Intent intent = new Intent(this, LoginActivity.class);
        // CLEAR_TOP with SINGLE_TOP reuses a LoginActivity already on the stack. The transition
        // override after finish removes the close animation.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(intent);
        finish();
        overridePendingTransition(0, 0);
    }


    /**
     * 进入主页面
     */
    public final void enterMainActivity(String token) {
        // This does not finish the splash; refreshTokenAndEnter finishes it after the call. Launch extras
        // captured in initView are passed on to the main screen.
        initHttpToken(token);
        // The new token also goes on the TCP client, matching what refreshTokenAndEnter set before
        // the refresh call.
        TcpHttpClient.addDefaultHeader("token", token);
        Intent intent = new Intent(this, MainActivity.class);
        if (extras != null) {
            intent.putExtras(extras);
        }
        startActivity(intent);
    }
}
