/*
 * Scans QR codes from the camera or from a picked album image and sends the decoded text down one
 * of two paths. In normal mode the text is posted to the resolver API, and the returned code picks
 * the next screen: 1 friend, 2 group, 3 PC login, 100 text, 101 web. In server mode, set by the
 * scanServer extra, the text is parsed locally as JSON and a join-server prompt is shown.
 * Confirming the prompt either fetches boot info directly or runs the enterprise racing call. A
 * successful result is saved, the HTTP engine and IM connection are pointed at the new config, and
 * the login screen opens. Scanning is paused with stopSpot while a popup is up and resumed with
 * startSpot when it is dismissed.
 */
package com.fenrovio.base.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Vibrator;
import android.text.TextUtils;

import cn.bingoogolapple.qrcode.core.BarcodeType;
import cn.bingoogolapple.qrcode.core.QRCodeView;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.LogUtil;
import com.blankj.utilcode.util.ThreadUtils;
import com.doo.lat.LatM;
import com.fenrovio.base.R;
import com.fenrovio.base.databinding.ActivityScanBinding;
import com.fenrovio.base.http.api.QrCodeResolverApi;
import com.fenrovio.base.http.api.UserInfoApi;
import com.fenrovio.base.racing.direct.DirectManager;
import com.fenrovio.base.racing.enterprise.EnterpriseManagerEX;
import com.fenrovio.base.racing.interfaces.DirectCallback;
import com.fenrovio.base.racing.interfaces.RacingCallback;
import com.fenrovio.base.utils.BitmapUtils;
import com.fenrovio.base.utils.GsonUtils;
import com.fenrovio.base.utils.IntentUtil;
import com.fenrovio.base.utils.SpManager;
import com.fenrovio.base.utils.ToastUtil;
import com.fenrovio.base.view.custom.CustomRightPrimaryPopup;
import com.fenrovio.base.view.ShowDialog;
import com.fenrovio.base.view.web.WebViewActivity;
import com.fenrovio.jimsdk.http.HttpEngine;
import com.fenrovio.jimsdk.http.HttpListener;
import com.fenrovio.jimsdk.http.LoganExtInfoUtil;
import com.fenrovio.jimsdk.http.SimpleHttpCallback;
import com.fenrovio.jimsdk.http.core.HttpData;
import com.fenrovio.jimsdk.http.exception.ResultException;
import com.fenrovio.jimsdk.model.BootInfo;
import com.fenrovio.mediapick.PictureSelectorUtil;
import com.google.gson.Gson;
import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.XXPermissions;
import com.dradario.network.entity.IMServerListEntity;
import com.dradario.network.util.DecoderUtil;
import com.drasano.LoganHelper;
import com.drasano.Logger;
import com.drasano.RecordHelper;
import com.drasano.code.ErrorCodeBuilder;
import com.lxj.xpopup.XPopup;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.interfaces.OnResultCallbackListener;
import com.owen.im.OIM;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class ScanActivity extends BaseActivity<ActivityScanBinding> implements QRCodeView.Delegate {
    /**
     * Whether the torch is on; only the flashlight button changes it, and it starts false, so the
     * first press opens the light.
     */
    public boolean flashlightOn;
    /**
     * Read from the scanServer extra in initView. When true, handleScannedContent parses server QR
     * JSON locally instead of calling the resolver, and applyBootInfo also closes an open
     * UrlSettingActivity.
     */
    public boolean scanServer;

    /**
     * The static helpers below only forward to instance methods; anonymous callbacks, the
     * permission callback and the nested callback classes call these instead of the instance
     * methods.
     */
    public static void initAfterPermission(ScanActivity activity) {
        activity.init();
    }

    public static void dispatchFriendResult(ScanActivity activity, QrCodeResolverApi.Result result) {
        activity.handleFriendQr(result);
    }

    public static void dispatchGroupResult(ScanActivity activity, QrCodeResolverApi.Result result) {
        activity.handleGroupQr(result);
    }

    public static void dispatchTextResult(ScanActivity activity, QrCodeResolverApi.Result result) {
        activity.handleTextResult(result);
    }

    public static void dispatchWebResult(ScanActivity activity, QrCodeResolverApi.Result result) {
        activity.handleWebResult(result);
    }

    public static void dispatchPcLoginResult(ScanActivity activity, QrCodeResolverApi.Result result) {
        activity.handlePcLogin(result);
    }

    public static void showExpiredDialog(ScanActivity activity) {
        activity.showInvalidQrPopup();
    }

    public static void dispatchBootInfo(ScanActivity activity, String enterpriseId, boolean isDirect, BootInfo bootInfo) {
        activity.applyBootInfo(enterpriseId, isDirect, bootInfo);
    }

    public static void handleAlbumQr(ScanActivity activity, String result) {
        activity.handleScannedContent(result);
    }

    public static void start(Context context) {
        context.startActivity(new Intent(context, ScanActivity.class));
    }

    /**
     * Passes the scanServer extra; start leaves it out, so initView reads the default false.
     */
    public static void startForServer(Context context, boolean isScanServer) {
        Intent intent = new Intent(context, ScanActivity.class);
        intent.putExtra("scanServer", isScanServer);
        context.startActivity(intent);
    }

    @Override
    public void beforeInitView() {
        super.beforeInitView();
        // Inflates only when the base class has not already bound a view, so content is not set
        // twice from here.
        if (mBinding == null) {
            mBinding = ActivityScanBinding.inflate(getLayoutInflater());
            setContentView(mBinding.getRoot());
        }
    }

    /**
     * Makes this activity the scan delegate, so decoded text reaches onScanQRCodeSuccess; sizes
     * the action bar and limits decoding to QR codes.
     */
    private void init() {
        mBinding.zxing.setDelegate(this);
        setViewHeight(mBinding.llActionBar);
        mBinding.zxing.setType(BarcodeType.ONLY_QR_CODE, null);
    }

    @Override
    public void onCameraAmbientBrightnessChanged(boolean isDark) {

    }

    @Override
    public void onScanQRCodeOpenCameraError() {
    }

    @Override
    public void onScanQRCodeSuccess(String result) {
        // An empty decode shows a toast and returns without scheduling a restart of scanning.
        if (TextUtils.isEmpty(result)) {
            ToastUtil.showText(getString(R.string.No_qr_code_found));
            return;
        }
        handleScannedContent(result);
        // Decoding restarts 2000 ms after handling; the guard skips the restart if the activity
        // has been destroyed or unbound in the meantime.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (isDestroyed() || mBinding == null || mBinding.zxing == null) {
                    return;
                }
                mBinding.zxing.startSpot();
            }
        }, 2000);
    }

    /**
     * Switches the app to the chosen server. It stores the enterprise id, the direct flag and the
     * boot info, then releases and rebuilds the HTTP engine on the config URL, so later requests
     * use the new base URL. The same URL starts the system config pull timer, and the group
     * message interval becomes the cache timeout. It reads bootInfo.getConfigInfo() without a null
     * check, so callers must pass boot info that has config info.
     */
    public final void applyBootInfo(String enterpriseId, boolean isDirect, BootInfo bootInfo) {
        SpManager.getInstance().saveEnterpriseId(enterpriseId);
        SpManager.getInstance().setDirectConnect(isDirect);
        SpManager.getInstance().saveBootInfo(bootInfo);

        HttpEngine.release();
        HttpEngine.initWithBaseUrl(this, bootInfo.getConfigInfo().getUrl());

        EnterpriseManagerEX.getInstance().startPullSystemConfigTimer(bootInfo.getConfigInfo().getUrl());
        SpManager.getInstance().setCacheTimeout(bootInfo.getConfigInfo().getGroupMessageInterval());
        LoganExtInfoUtil.reportDefaultInfo();
        // In server mode the URL settings screen is matched by simple class name and finished;
        // only the first match is closed, and an exception on one entry is printed and the loop
        // goes on.
        if (scanServer) {
            List<Activity> activityList = ActivityUtils.getActivityList();
            for (Activity activity : activityList) {
                try {
                    if ("UrlSettingActivity".equals(activity.getClass().getSimpleName())) {
                        activity.finish();
                        break;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        // IM logging is enabled only for direct connections. The connection manager gets the TCP
        // address and list before the login screen opens and this scanner finishes.
        OIM.getInstance().setLogEnabled(isDirect);
        OIM.getInstance().getConnectionManager().updateServers(bootInfo.getTcpAddress(), bootInfo.getTcpList());
        startActivity(IntentUtil.createActionIntent("web.x5qxfe1x.libbau90ep.login.LoginActivity"));
        finish();
    }

    public final void handleFriendQr(QrCodeResolverApi.Result data) {
        LogUtil.dTag("ScanActivity", "handleFriendQr: data=" + data.getData());
        // The result's data field is itself a JSON string, parsed here into FriendData; the user
        // uid from it opens the contact detail screen.
        QrCodeResolverApi.FriendData response = GsonUtils.getGson().fromJson(data.getData(), QrCodeResolverApi.FriendData.class);
        Intent intent = IntentUtil.createActionIntent("com.fenrovio.imsdk.contact.activity.ContactDetailActivity");
        intent.putExtra("userId", response.getUserInfo().getUid());
        startActivity(intent);
        finish();
    }

    public final void handleGroupQr(QrCodeResolverApi.Result data) {
        QrCodeResolverApi.GroupData response = GsonUtils.getGson().fromJson(data.getData(), QrCodeResolverApi.GroupData.class);
        // Only groupStatus 1 opens a screen. If isOnGroup is true, group chat opens with the id,
        // name and avatar; if false, the profile screen opens with the whole parsed response as
        // the groupInfo extra.
        if (response.getGroupInfo().getGroupStatus() == 1) {
            Intent intent;
            if (response.isOnGroup()) {
                intent = IntentUtil.createActionIntent("web.x5qxfe1x.libbau90ep.chat.GroupChatActivity");
                intent.putExtra("chatId", response.getGroupInfo().getGid());
                intent.putExtra("chatName", response.getGroupInfo().getgName());
                intent.putExtra("chatAvatar", response.getGroupInfo().getAvatar());
            } else {
                intent = IntentUtil.createActionIntent("web.x5qxfe1x.libbau90ep.chat.GroupProfileActivity");
                intent.putExtra("groupInfo", response);
            }
            startActivity(intent);
            finish();
        } else {
            response.getGroupInfo().getGroupMemberCount();
        }

    }

    /**
     * All three prompts fill the same template with serverId. They differ only in the entity,
     * which is non-null only on the type 5 path, and the direct flag, which is true only for type
     * 1.
     */
    public final void promptJoinServer(String serverId) {
        String message = getString(R.string.join_server_content_template, serverId);
        showJoinServerPopup(message, serverId, null, false);
    }

    public final void promptJoinServerWithEntity(String serverId, IMServerListEntity entity) {
        String message = getString(R.string.join_server_content_template, serverId);
        showJoinServerPopup(message, serverId, entity, false);
    }

    public final void promptJoinServerDirect(String serverId) {
        String message = getString(R.string.join_server_content_template, serverId);
        showJoinServerPopup(message, serverId, null, true);
    }

    public final void handlePcLogin(QrCodeResolverApi.Result data) {
        QrCodeResolverApi.PcLoginData response = GsonUtils.getGson().fromJson(data.getData(), QrCodeResolverApi.PcLoginData.class);
        // The device uuid and key go to ScanLoginActivity, where the user approves or refuses the
        // login.
        ScanLoginActivity.start(this, response.getDeviceUuid(), response.getEwmKey());
        finish();
    }

    public final void handleScannedContent(String result) {
        // Every decoded result, from the camera or the album, vibrates for 200 ms before being
        // handled.
        Vibrator vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
        vibrator.vibrate(200);
        if (scanServer) {
            try {
                JSONObject json = new JSONObject(result);
                // Type 5 builds a server list entity from appId and content; a null entity, an
                // empty appId or a null server list ends in the retry popup.
                if (json.has("type") && json.has("appId") && json.has("content") && json.getInt("type") == 5) {
                    String appId = json.getString("appId");
                    String content = json.getString("content");
                    IMServerListEntity entity = DecoderUtil.buildServerListEntity("ScanActivity", appId, content);
                    if (entity == null || TextUtils.isEmpty(appId) || entity.getImServers() == null) {
                        showRetryPopup();
                        return;
                    }
                    promptJoinServerWithEntity(appId, entity);
                    return;
                }
                // Types 4 and 1 also need the appId to be exactly "zim". Their content is passed
                // through LatM.dq, and the returned string is used below.
                if (json.has("type") && json.has("appId") && json.has("content") && (json.getInt("type") == 4 || json.getInt("type") == 1) && "zim".equals(json.getString("appId"))) {
                    String s = json.getString("content");
                    String appInfo = LatM.getInstance().dq(this, s);
                    // Type 1 uses the returned string itself as the direct server id. Type 4
                    // parses it as JSON and uses its appKey, and falls to the retry popup when
                    // there is no appKey.
                    if (json.getInt("type") == 1) {
                        promptJoinServerDirect(appInfo);
                        return;
                    } else {
                        JSONObject outJson = new JSONObject(appInfo);
                        if (outJson.has("appKey")) {
                            String appKey = outJson.getString("appKey");
                            promptJoinServer(appKey);
                            return;
                        }
                    }
                }
                // Any other JSON shape reaches here, and any exception, such as text that is not
                // JSON or a non-integer type, reaches the catch; both show the retry popup.
                showRetryPopup();
            } catch (Exception e) {
                e.printStackTrace();
                showRetryPopup();
            }
            return;
        }
        // Outside server mode the raw text is left for the server to classify.
        resolveQrCode(result);
    }

    public final void handleTextResult(QrCodeResolverApi.Result data) {
        ScanTextActivity.start(this, data.getData());
        finish();
    }

    public final void handleWebResult(QrCodeResolverApi.Result data) {
        // Passes the constant 1 and the raw data as content, then closes the scanner, as the text
        // handler above does.
        WebViewActivity.startWithContent(this, 1, data.getData());
        finish();
    }

    @Override
    public void initView() {
        // Must be read before any result is handled, since handleScannedContent branches on it.
        scanServer = getIntent().getBooleanExtra("scanServer", false);
        XXPermissions.with(this)
                .permission("android.permission.CAMERA")
                .request(new OnPermissionCallback() {

                    @Override
                    public void onGranted(List<String> permissions, boolean all) {
                        initAfterPermission(ScanActivity.this);
                    }

                    @Override
                    public void onDenied(List<String> permissions, boolean never) {
                        // A permanent denial sends the user to the system settings page, the only
                        // place the permission can still be granted; a plain denial only shows a
                        // toast.
                        if (never) {
                            ToastUtil.showText(getString(R.string.scan_camera_per_denied_forever));
                            // 如果是被永久拒绝就跳转到应用权限系统设置页面
                            XXPermissions.startPermissionActivity(ScanActivity.this, permissions);
                        } else {
                            ToastUtil.showText(getString(R.string.scan_camera_per_denied));
                        }
                    }
                });

        // Runs whatever the permission outcome, and init runs a second time from onGranted.
        init();
        mBinding.zxing.startSpot();
    }

    @Override
    public void finish() {
        super.finish();
    }

    @Override
    public boolean isShowActionBar() {
        return false;
    }

    @Override
    public void onStart() {
        super.onStart();
        // The binding is rebuilt if it is still null. The camera starts on every start and is
        // stopped in onStop, so each return to the foreground reopens it.
        if (mBinding == null) {
            mBinding = ActivityScanBinding.inflate(getLayoutInflater());
            setContentView(mBinding.getRoot());
        }

        mBinding.zxing.startCamera();
        mBinding.zxing.showScanRect();
    }

    @Override
    public void onStop() {
        mBinding.zxing.stopCamera();
        super.onStop();
    }

    @Override
    public void onDestroy() {
        // Releases the scanner view before the base class tears the activity down.
        mBinding.zxing.onDestroy();
        super.onDestroy();
    }

    @Override
    public void onEvent() {
        ScanActivity ac = this;

        // Each press flips the flag first and then opens or closes the light to match it.
        click(mBinding.flashlightLl, (view) -> {
            if (ac.flashlightOn) {
                ac.flashlightOn = false;
                mBinding.zxing.closeFlashlight();
            } else {
                ac.flashlightOn = true;
                mBinding.zxing.openFlashlight();
            }
        });
        click(mBinding.albumLl, (view) -> {
            // Picks one compressed image; AlbumPickCallback decodes it off the main thread.
            PictureSelectorUtil.pickSingleImageCompressed(ac, new AlbumPickCallback(ac));
        });
        click(mBinding.close, (view) -> {
            ac.finish();
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Resumes decoding whenever the activity returns to the foreground, for example after a
        // screen opened from a popup.
        mBinding.zxing.startSpot();
    }

    public final void resolveQrCode(String content) {
        QrCodeResolverApi qrCodeResolverApi = new QrCodeResolverApi();
        UserInfoApi.UserInfo info = SpManager.getInstance().getUserInfo();
        // Sends the raw text along with the current user's uid, or an empty uid when no user info
        // is stored.
        qrCodeResolverApi.setContent(content).setUserUid(info == null ? "" : info.getUserUid());
        HttpEngine.postAsync(this, qrCodeResolverApi, new SimpleHttpCallback<HttpData<QrCodeResolverApi.Result>>(new HttpListener<>()) {

            @Override
            public void onSucceed(HttpData<QrCodeResolverApi.Result> data) {
                if (data.getData() != null) {
                    try {
                        // Codes 1, 2, 3, 100 and 101 each go to a handler. Any other code leaves
                        // the switch and returns with no message. An exception inside a handler,
                        // such as a failed JSON parse, shows the parse error toast.
                        switch (data.getData().getCode()) {
                            case 1:
                                dispatchFriendResult(ScanActivity.this, data.getData());
                                return;
                            case 2:
                                dispatchGroupResult(ScanActivity.this, data.getData());
                                return;
                            case 3:
                                dispatchPcLoginResult(ScanActivity.this, data.getData());
                                return;
                            case 100:
                                dispatchTextResult(ScanActivity.this, data.getData());
                                return;
                            case 101:
                                dispatchWebResult(ScanActivity.this, data.getData());
                                return;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        ToastUtil.showRes(R.string.qr_parse_error);
                    }
                    return;
                }
                // A success with no result data is treated as a parse failure.
                ToastUtil.showRes(R.string.qr_parse_error);
            }


            @Override
            public void onFail(Exception e) {
                // Of the failures, only result exceptions with codes 41055 and 50005 get special
                // handling: a specific toast, or the invalid QR popup. Everything else shows the
                // generic parse error.
                if (e instanceof ResultException) {
                    HttpData<?> httpData = ((ResultException) e).getHttpData();
                    if (httpData.getCode() == 41055) {
                        ToastUtil.showRes(R.string.business_code_41055);
                        return;
                    } else if (httpData.getCode() == 50005) {
                        showExpiredDialog(ScanActivity.this);
                        return;
                    }
                }
                ToastUtil.showRes(R.string.qr_parse_error);
            }
        });
    }

    /**
     * The confirm action goes to JoinServerConfirmListener with the server id, the direct flag and
     * the entity; cancel runs the same scanner call used after other dismissals.
     */
    public final void showJoinServerPopup(String message, String serverId, IMServerListEntity entity, boolean direct) {
        // Decoding stops first so no new result arrives while the prompt is up. The popup is kept
        // after dismissal because isDestroyOnDismiss is false.
        mBinding.zxing.stopSpot();
        CustomRightPrimaryPopup popup = new CustomRightPrimaryPopup(ScanActivity.this, getResources().getString(R.string.join_server), message);
        new XPopup.Builder(ScanActivity.this).isDestroyOnDismiss(false).asCustom(popup).show();
        popup.setOnConfirmClickListener(new JoinServerConfirmListener(this, serverId, direct, entity));
        popup.setOnCancelClickListener(() -> {
            mBinding.zxing.startSpot();
        });
    }

    public final void showInvalidQrPopup() {
        mBinding.zxing.stopSpot();
        // Built on the current top activity. Both buttons only resume scanning.
        CustomRightPrimaryPopup popup = new CustomRightPrimaryPopup(ActivityUtils.getTopActivity(), getString(R.string.cancel), getString(R.string.ps_know), getString(R.string.qr_invalid_title), getString(R.string.scan_group_qr_code_expired));
        new XPopup.Builder(ScanActivity.this).asCustom(popup).show();
        popup.setOnConfirmClickListener(() -> {
            mBinding.zxing.startSpot();
        });
        popup.setOnCancelClickListener(() -> {
            mBinding.zxing.startSpot();
        });
    }

    public final void showRetryPopup() {
        // Shown for every server QR that fails to parse. Both buttons only resume scanning, so the
        // user can aim at another code.
        mBinding.zxing.stopSpot();
        CustomRightPrimaryPopup popup = new CustomRightPrimaryPopup(ScanActivity.this, getResources().getString(R.string.scan_qr_retry), getResources().getString(R.string.join_server), getResources().getString(R.string.qr_invalid_tip));
        new XPopup.Builder(ScanActivity.this).isDestroyOnDismiss(false).asCustom(popup).show();
        popup.setOnConfirmClickListener(() -> {
            mBinding.zxing.startSpot();
        });
        popup.setOnCancelClickListener(() -> {
            mBinding.zxing.startSpot();
        });
    }

    /**
     * Receives the album pick. Only the first item is used, and a null or empty list does nothing.
     */
    static class AlbumPickCallback
            implements OnResultCallbackListener<LocalMedia> {
        public final ScanActivity activity;

        public AlbumPickCallback(ScanActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onResult(ArrayList<LocalMedia> localMedias) {
            if (localMedias == null || localMedias.isEmpty()) {
                return;
            }
            final LocalMedia lm = localMedias.get(0);
            final String path = lm.getCompressPath();
            ThreadUtils.executeByIo(new ThreadUtils.SimpleTask<String>(){

                @Override
                public String doInBackground() {
                    // Decodes on an IO thread. It prefers the compressed path and falls back to
                    // the real path when the compressed one is empty.
                    return BitmapUtils.decodeQrCodeFromFile(!TextUtils.isEmpty(path) ? path : lm.getRealPath());
                }

                @Override
                public void onSuccess(String result) {
                    // Feeds the decoded text through handleScannedContent, the same path a camera
                    // scan takes, including vibration and the server mode branch.
                    ScanActivity.handleAlbumQr(AlbumPickCallback.this.activity, result);
                }
            });
        }

        @Override
        public void onCancel() {
        }
    }

    /**
     * Built by showJoinServerPopup with the server id, the direct flag and the entity it was
     * given.
     */
    static class JoinServerConfirmListener
            implements CustomRightPrimaryPopup.OnConfirmClickListener {
        public JoinServerConfirmListener(ScanActivity activity, String serverId, boolean direct, IMServerListEntity entity) {
            this.activity = activity;
            this.serverId = serverId;
            this.direct = direct;
            this.entity = entity;
        }

        @Override
        public void onConfirmClick() {
            // An empty server id only resumes scanning. Otherwise it reports the target, shows a
            // loading dialog and starts one lookup; each lookup's callback hides the dialog.
            if (TextUtils.isEmpty(serverId)) {
                activity.mBinding.zxing.startSpot();
                return;
            }
            LoganExtInfoUtil.reportInfo(serverId, direct);
            Logger.logImError("ScanActivity---开始");
            activity.showLoadingDialog("");
            // A direct server fetches boot info by id. Otherwise the racing call runs with the
            // entity, which is non-null only for type 5 codes.
            if (direct) {
                DirectManager.getInstance().getBootInfo(activity.getApplicationContext(), serverId, new DirectBootCallback(this));
            } else {
                EnterpriseManagerEX.getInstance().racing(activity.getApplicationContext(), serverId, entity, true, new RacingResultCallback(this));
            }
        }

        public final ScanActivity activity;
        public final String serverId;
        public final boolean direct;
        public final IMServerListEntity entity;
    }

    static class DirectBootCallback
            implements DirectCallback {
        public DirectBootCallback(JoinServerConfirmListener outer) {
            this.outer = outer;
        }

        @Override
        public void onComplete(BootInfo bootInfo)
        {
            // Hides the loading dialog and stores the server id as the enterprise id for both log
            // helpers before checking the result, so these run even on failure.
            outer.activity.hideDialog();
            SpManager.getInstance().setLoganEnterpriseId(outer.serverId);
            LoganHelper.getInstance().createConfig().setEnterpriseId(outer.serverId);
            RecordHelper.getInstance().getConfig().setEnterpriseId(outer.serverId, true);
            Logger.logImError("ScanActivity---结束getBootInfo()");
            // Missing config info or an empty TCP address shows an error toast and returns.
            // Scanning is not restarted here.
            if (bootInfo.getConfigInfo() == null) {
                ToastUtil.showRes(R.string.boot_get_config_error);
                Logger.logImError("ScanActivity----------getConfig()--- info.getConfigInfo() = null");
                return;
            }
            if (TextUtils.isEmpty(bootInfo.getTcpAddress())) {
                ToastUtil.showRes(R.string.boot_im_connect_error);
                Logger.logImError("ScanActivity----------getConfig()--- info.getTcpAddress() = null");
                return;
            }
            // Both checks passed, so applyBootInfo can read the config info and the TCP address.
            ScanActivity.dispatchBootInfo(outer.activity, outer.serverId, true, bootInfo);
        }

        public final JoinServerConfirmListener outer;
    }

    static class RacingResultCallback
            implements RacingCallback {
        public RacingResultCallback(JoinServerConfirmListener outer) {
            this.outer = outer;
        }

        @Override
        public void onComplete(BootInfo bootInfo, List list, String enterpriseId, ErrorCodeBuilder.ErrorCodeInfo error)
        {
            outer.activity.hideDialog();
            SpManager.getInstance().setLoganEnterpriseId(outer.serverId);
            LoganHelper.getInstance().createConfig().setEnterpriseId(outer.serverId);
            // Same log setup as the direct path, except that false is passed as the second
            // argument.
            RecordHelper.getInstance().getConfig().setEnterpriseId(outer.serverId, false);
            Logger.logImError("ScanActivity---结束racing()");
            // On error the description is shown for the returned enterprise id, the scanner call
            // runs again so the user can retry, and the connection-errors dialog offers the URL check.
            // Without an error the boot info is applied with isDirect false.
            if (error != null) {
                ToastUtil.showText(error.getSimpleDescription(enterpriseId));
                Logger.logTrace("ScanActivity----------racing()--- " + error.getFullCode());
                outer.activity.mBinding.zxing.startSpot();
                ConnectErrorsDialogListener errors = new ConnectErrorsDialogListener();
                errors.infoList = list;
                errors.activity = outer.activity;
                new ShowDialog.Builder(outer.activity).setTitle(outer.activity.getString(R.string.boot_im_connect_title)).setListener(errors).build().show();
            } else {
                ScanActivity.dispatchBootInfo(outer.activity, outer.serverId, false, bootInfo);
            }
        }

        public final JoinServerConfirmListener outer;
    }

    /**
     * Its fields are set by RacingResultCallback after construction. On confirm it serializes the
     * racing list to JSON with Gson and passes it as the info extra to the URL check screen;
     * cancel does nothing.
     */
    static class ConnectErrorsDialogListener
            implements ShowDialog.OnListener {
        ConnectErrorsDialogListener() {
        }

        public List infoList;
        public ScanActivity activity;

        @Override
        public void cancel() {
        }

        @Override
        public void sure() {
            Intent intent = IntentUtil.createActionIntent("com.fenrovio.login.activity.UrlCheckActivity");
            Gson gson = new Gson();
            String info = gson.toJson(this.infoList);
            intent.putExtra("info", info);
            activity.startActivity(intent);
        }
    }
}
