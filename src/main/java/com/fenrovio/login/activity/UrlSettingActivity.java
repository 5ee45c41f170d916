/*
 * Lets the user type or scan an enterprise ID and resolve its servers through racing. On success
 * the session is reset and the user returns to login. The sure button passes the trimmed ID to
 * startRacing, whose callback takes one of two paths. On failure it shows a toast, runs a network
 * check and offers an error list that opens UrlCheckActivity. On success it stores the boot info,
 * rebuilds the HTTP engine, sets up ID node caching and connects OIM. checkNetwork fills a
 * diagnostics text when the screen opens, after a failed racing and on tap; five quick taps on the
 * version label export cached records to a file shown in a popup.
 */
package com.fenrovio.login.activity;

import android.content.Intent;
import android.graphics.Rect;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewTreeObserver;

import com.blankj.utilcode.util.ActivityUtils;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.NetworkUtils;
import com.blankj.utilcode.util.ThreadUtils;
import com.fenrovio.base.BuildConfig;
import com.fenrovio.base.activity.BaseActivity;
import com.fenrovio.base.activity.NetworkDetectionActivity;
import com.fenrovio.base.activity.ScanActivity;
import com.fenrovio.base.racing.enterprise.EnterpriseManagerEX;
import com.fenrovio.base.racing.interfaces.RacingCallback;
import com.fenrovio.base.utils.GsonUtils;
import com.fenrovio.base.utils.IntentUtil;
import com.fenrovio.base.utils.SpManager;
import com.fenrovio.base.utils.ToastUtil;
import com.fenrovio.base.view.CacheErrorPopup;
import com.fenrovio.base.view.NoEmptyTextWatcher;
import com.fenrovio.base.view.ShowDialog;
import com.fenrovio.base.view.SpaceInputFilter;
import com.fenrovio.jimsdk.dynamic.IDNodeCache;
import com.fenrovio.jimsdk.http.HttpEngine;
import com.fenrovio.jimsdk.http.LoganExtInfoUtil;
import com.fenrovio.jimsdk.model.BootInfo;
import com.fenrovio.login.R;
import com.fenrovio.login.bean.NetTestBean;
import com.fenrovio.login.databinding.ActivityUrlSettingBinding;
import com.dradario.network.entity.RaceOssResultEntity;
import com.drasano.LoganHelper;
import com.drasano.Logger;
import com.drasano.RecordHelper;
import com.drasano.code.ErrorCodeBuilder;
import com.drasano.util.PublicIPUtils;
import com.drasano.util.Utils;
import com.luck.picture.lib.utils.DensityUtil;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.core.BasePopupView;
import com.owen.im.OIM;
import com.owen.im.internal.connect.http.request.HttpClient;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class UrlSettingActivity extends BaseActivity<ActivityUrlSettingBinding> {
    public List list=new ArrayList();
    /**
     * Holds the last popup built by showCacheErrorPopup; it is checked so a repeated export does
     * not stack a second popup while one is showing.
     */
    public CacheErrorPopup popup;
    /**
     * Keeps the input to letters and digits and enables the sure button only while the field has
     * text. It is registered in onEvent ahead of a NoEmptyTextWatcher.
     */
    public TextWatcher watcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Only the span just typed or pasted is checked. For example, typing "-" after "ab"
            // gives an inserted value of "-".
            String inserted = s.subSequence(start, start + count).toString();
            if (TextUtils.isEmpty(inserted)) return;
            //只允许数字和字母 其他都删掉
            if (!inserted.matches("[0-9a-zA-Z]+")) {
                // Every occurrence of the rejected text is removed from the whole string, so "ab-"
                // becomes "ab". setText calls this method again with "ab" as the inserted span,
                // which matches the pattern and ends the loop.
                String str = s.toString().replace(inserted, "");
                mBinding.et.setText(str);
                // The caret is moved to the end after the text is replaced.
                mBinding.et.setSelection(mBinding.et.getText().length());
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Runs after every change, including the one caused by setText above, so the button
            // follows the cleaned text.
            mBinding.sure.setEnabled(s != null && !TextUtils.isEmpty(s));
        }
    };

    /**
     * 开启racing寻址，并处理结果
     */
    public final void startRacing(String enterpriseId) {
        // Lowercased with Locale.ROOT so the result does not depend on the device locale; for
        // example, "AbC9" becomes "abc9".
        enterpriseId = enterpriseId.toLowerCase(Locale.ROOT);
        showLoadingDialog("", false);
        LoganExtInfoUtil.reportInfo(enterpriseId, false);
        Logger.logImError("UrlSettingActivity---开始racing()");

        // A separate local is needed because enterpriseId is reassigned above, and the anonymous
        // callback can capture only effectively final locals.
        String finalEnterpriseId = enterpriseId;
        EnterpriseManagerEX.getInstance().racing(getApplicationContext(), finalEnterpriseId, true, new RacingCallback() {
            @Override
            public void onComplete(BootInfo bootInfo, List domainList, String ipArray, ErrorCodeBuilder.ErrorCodeInfo errorCodeInfo) {
                // These three writes and hideDialog run on both success and failure, so the
                // logging and recording configs carry the ID even when racing fails.
                SpManager.getInstance().setLoganEnterpriseId(finalEnterpriseId);
                LoganHelper.getInstance().createConfig().setEnterpriseId(finalEnterpriseId);
                RecordHelper.getInstance().createConfig().setEnterpriseId(finalEnterpriseId,false);
                hideDialog();
                Logger.logImError("UrlSettingActivity---结束racing()");
                // A non-null errorCodeInfo means failure. That branch leaves the saved ID, the
                // boot info and the HTTP engine unchanged.
                if (errorCodeInfo != null) {
                    ToastUtil.show(errorCodeInfo.getSimpleDescription(ipArray));
                    checkNetwork();
                    showErrorListDialog(domainList);
                } else {
                    //保存域名
                    SpManager.getInstance().saveEnterpriseId(finalEnterpriseId);
                    SpManager.getInstance().saveBootInfo(bootInfo);
                    SpManager.getInstance().setDirectConnect(false);
                    // Node caching is touched only when TCP is not in use. Merged OSS info starts
                    // refreshing ID nodes; otherwise the refresh timer is stopped.
                    if (!HttpClient.isUseTcp()){
                        if (bootInfo.getOssInfo() != null && bootInfo.getOssInfo().isMerge()){
                            cacheIdNodes(bootInfo,finalEnterpriseId);
                        } else {
                            IDNodeCache.getInstance().stopTimer();
                        }
                    }
                    // The engine is released before it is re-initialised with the new config URL,
                    // and the system-config timer is restarted with the same URL.
                    HttpEngine.release();
                    HttpEngine.initWithBaseUrl(UrlSettingActivity.this, bootInfo.getConfigInfo().getUrl());
                    EnterpriseManagerEX.getInstance().startPullSystemConfigTimer(bootInfo.getConfigInfo().getUrl());
                    //初始化系统设置信息
                    SpManager.getInstance().setCacheTimeout(bootInfo.getConfigInfo().getGroupMessageInterval());
                    LoganExtInfoUtil.reportDefaultInfo();
                    // Runs before applyOimConnection, so the login screen is started and this
                    // activity's finish is requested before the connection is made.
                    resetAndReturnToLogin();
                    // Passing false turns OIM logging off before connecting.
                    applyOimConnection(bootInfo, false);

                }


            }
        });
    }


    /**
     * State for the hidden log export: taps on the version label less than clickIntervalMs apart
     * add to clickCount, and reaching maxClickCount runs exportLogs.
     */
    public long lastClickTime = 0L;
    public final int maxClickCount =5;
    public int clickCount=0;
    public final long clickIntervalMs=3000L;

    /**
     * 用于导出日志
     */
    private void exportLogs() {
        // Builds and saves the file on a cached background thread. onSuccess, onCancel and onFail
        // each reset clickCount to 0, so a new series of taps is needed next time.
        ThreadUtils.executeByCached(new ThreadUtils.SimpleTask<String>() {
            @Override
            public void onSuccess(String result) {
                hideDialog();
                showCacheErrorPopup(result);
                clickCount=0;
            }

            @Override
            public String doInBackground() {
                //所有缓存日志
                StringBuilder sb = new StringBuilder();
                // Iterates over a copy of the records taken at this point.
                List<String> records = new ArrayList<>(RecordHelper.getInstance().getRecords());
                for (String str : records) {
                    sb.append(str).append("\n\n");
                }
                // Each record is followed by a blank line. The returned string is passed to
                // showCacheErrorPopup as the file path.
                return Utils.saveToFile(sb.toString(),false);
            }

            @Override
            public void onCancel() {
                super.onCancel();
                hideDialog();
                clickCount=0;
            }

            @Override
            public void onFail(Throwable t) {
                hideDialog();
                clickCount=0;
            }
        });
    }

    private void showCacheErrorPopup(String filePath) {
        BasePopupView popupView = popup;
        // Only one popup at a time: a visible popup makes this call return early; otherwise a new
        // CacheErrorPopup replaces the field.
        if (popupView != null && popupView.isShow()) {
            return;
        }
        popup = new CacheErrorPopup( this,filePath);
        // The popup is not destroyed on dismiss, and touches outside it do not close it.
        BasePopupView popupView2 = new XPopup.Builder(this)
                .isDestroyOnDismiss(false)
                .dismissOnTouchOutside(false)
                .asCustom(popup);
        popupView2.show();
    }

    /*
    缓存id节点
    * */
    private void cacheIdNodes(BootInfo bootInfo, String enterpriseId) {
        // A missing link anywhere in bootInfo → ossInfo → endpoints → http, or an empty ID, logs
        // the problem and returns without touching IDNodeCache.
        if (bootInfo == null || bootInfo.getOssInfo() == null || bootInfo.getOssInfo().getEndpoints() == null || bootInfo.getOssInfo().getEndpoints().getHttp() == null || TextUtils.isEmpty(enterpriseId)) {
            Logger.logErrorWithTag("IDNodeCache","开启刷新节点任务失败，失败原因，企业号为空或者BootInfo为空，BootInfo=" + bootInfo + "  企业号：" + enterpriseId);
            return;
        }

        List<RaceOssResultEntity.NodeInfo> ipList = bootInfo.getOssInfo().getEndpoints().getHttp().getIpList();
        List<RaceOssResultEntity.NodeInfo> dnsList = bootInfo.getOssInfo().getEndpoints().getHttp().getDnsList();
        // IP entries come before DNS entries. Either list may be null and is then skipped; if both
        // are null, refreshNodes receives an empty list.
        List<RaceOssResultEntity.NodeInfo> list = new ArrayList<>();
        if (ipList != null) {
            list.addAll(ipList);
        }
        if (dnsList != null) {
            list.addAll(dnsList);
        }
        List<String> idIpList = new ArrayList<>();
        for (RaceOssResultEntity.NodeInfo nodeInfo : list) {
            idIpList.add(nodeInfo.getIp());
        }
        // The OSS interval is passed on as the refresh interval for the node list.
        IDNodeCache.getInstance().refreshNodes(enterpriseId,idIpList,bootInfo.getOssInfo().getInterval());
    }

    //寻址成功后清除登录信息并返回登录页
    public final void resetAndReturnToLogin() {
        //是否退出登录
        if (SpManager.getInstance().getLoginInfo() != null) {
            // Login and user info are cleared only when stored login info exists.
            SpManager.getInstance().clearLoginInfo();
            SpManager.getInstance().clearUserInfo();
        }
        // Any open LoginActivity is finished before a new one starts, and this activity then
        // finishes.
        ActivityUtils.finishActivity(LoginActivity.class);
        ActivityUtils.startActivity(UrlSettingActivity.this, LoginActivity.class);
        finish();
    }
    private void applyOimConnection(BootInfo bootInfo, boolean showErrorPopup) {
        // The flag sets OIM logging, and startRacing passes false. The connection uses the TCP
        // address and TCP list from the boot info.
        OIM.getInstance().setLogEnabled(showErrorPopup);
        OIM.getInstance().getConnectionManager().connect(bootInfo.getTcpAddress(), bootInfo.getTcpList());
    }

    private void showErrorListDialog(List finalList) {
        // Cancel does nothing; only confirming opens the error details.
        new ShowDialog.Builder(this).setTitle(getString(R.string.boot_im_connect_title)).setListener(new ShowDialog.OnListener() {
            @Override
            public void sure() {
                // Only fields marked @Expose are serialised. UrlCheckActivity parses this JSON
                // back into BootErrorInfo objects from its "info" extra.
                Gson gson = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create();
                UrlCheckActivity.start(UrlSettingActivity.this, gson.toJson(finalList));
            }

            @Override
            public void cancel() {
            }
        }).build().show();
    }

    public final void checkNetwork() {
        // When BuildConfig.FALSE_COPY is false, the diagnostics text is cleared and no check runs.
        if (!BuildConfig.FALSE_COPY){
            mBinding.tvNetCheck.setText("");
            return;
        }
        mBinding.tvNetCheck.setText("Checking NetWork......");
        // Runs the checks on a cached background thread and sets the text from onSuccess or
        // onFail. onCancel leaves the placeholder text.
        ThreadUtils.executeByCached(new ThreadUtils.SimpleTask<String>() {
            @Override
            public void onSuccess(String result) {
                // An empty result shows "no result" instead of blank text.
                if (TextUtils.isEmpty(result)) {
                    result = "no result";
                }
                mBinding.tvNetCheck.setText(result);
            }

            @Override
            public String doInBackground() {
                NetTestBean testBean = new NetTestBean();
                testBean.c = NetworkUtils.isConnected();
                testBean.airplane = com.fenrovio.jimsdk.utils.NetworkUtils.isAirplaneModeOn(getApplicationContext());
                testBean.wa = NetworkUtils.isWifiAvailable();
                testBean.bp = NetworkUtils.isBehindProxy();
                // DNS availability is tested by resolving one fixed host name.
                testBean.dns = NetworkUtils.isAvailableByDns("api.ip.sb");
                testBean.nt = NetworkUtils.getNetworkType().toString();
                // Both a blank lookup and a thrown exception set "can not get ip", so the ip field
                // always has a value.
                try {
                    testBean.ip = PublicIPUtils.getInstance().getPublicIp();
                    if (TextUtils.isEmpty(testBean.ip)) {
                        testBean.ip = "can not get ip";
                    }
                } catch (Exception e) {
                    testBean.ip = "can not get ip";
                }
                // The bean is serialised with the shared Gson from GsonUtils and shown unchanged.
                return GsonUtils.getGson().toJson(testBean);
            }

            @Override
            public void onCancel() {

            }

            @Override
            public void onFail(Throwable t) {
                mBinding.tvNetCheck.setText("check network error" + (t != null ? ", e= " + t : ""));

            }
        });
    }


    @Override
    public void initView() {
        setViewNavigationHeight(mBinding.getRoot());
        //不能输入空格
        mBinding.et.setFilters(new InputFilter[]{new SpaceInputFilter()});
        mBinding.serverExplainTv.setText(getString(R.string.server_setting_tip));
        String claLanguage =getString(R.string.login_language);
        mBinding.language.setText(claLanguage);
        // Shows the app version name plus a fixed suffix. The same label is the tap target for the
        // log export.
        mBinding.tvVersion.setText("v" + AppUtils.getAppVersionName() + " 2026080318");
        // Runs the diagnostics once when the screen opens.
        checkNetwork();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onEvent() {
        //键盘弹起的时候滑动减小效果图遮挡
        final View decorView = getWindow().getDecorView();
        final View rootView = decorView.getRootView();
        // Fires on every layout pass. Screen height minus the visible frame height is taken as the
        // keyboard height.
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                DisplayMetrics dm = new DisplayMetrics();
                getWindowManager().getDefaultDisplay().getMetrics(dm);
                //获取屏幕的高度
                int screenHeight = dm.heightPixels;
                //创建一个Rect来存储窗口的可视区域
                Rect r = new Rect();
                rootView.getWindowVisibleDisplayFrame(r);
                //计算键盘的高度
                int heightDifference = screenHeight - r.height();
                //键盘弹起的阈值（大于100dp认为是键盘弹起）
                if (heightDifference > DensityUtil.dip2px(UrlSettingActivity.this, 100)) {
                    // For example, a 2400px screen with a 1500px visible frame gives 900px. At 3x
                    // density, 100dp is 300px, so the scan button gets 900px bottom padding and
                    // the scroll view moves up 900px.
                    mBinding.scanTv.setPadding(0, 0, 0, heightDifference);
                    // 键盘弹起
                    mBinding.svView.smoothScrollBy(0, heightDifference);

                } else {
                    // Padding is reset only when it exceeds the 100dp threshold, so a smaller
                    // bottom padding is kept.
                    if (mBinding.scanTv.getPaddingBottom() > DensityUtil.dip2px(UrlSettingActivity.this, 100)) {
                        mBinding.scanTv.setPadding(0, 0, 0, 0);
                    }
                    mBinding.svView.smoothScrollTo(0, 0);

                }
            }
        });

        //添加输入框监听
        mBinding.et.addTextChangedListener(watcher);
        //多语言设置
        click(mBinding.language, v -> {
            Intent intent = IntentUtil.createActionIntent("web.x5qxfe1x.libbau90ep.mine.activity.LanguageSelectActivity");
            intent.putExtra("isLogin", false);
            startActivity(intent);
        });

        //设置按钮
        click(mBinding.setting, v -> {
            SettingActivity.start(UrlSettingActivity.this);
        });

        //确定按钮
        click(mBinding.sure, v -> {
            // The text is trimmed. An empty result shows the hint toast instead of starting
            // racing.
            String enterpriseId = mBinding.et.getText().toString().trim();
            if (TextUtils.isEmpty(enterpriseId)) {
                ToastUtil.showRes(R.string.server_setting_title);
                return;
            }
            startRacing(enterpriseId);

        });
        // Added after watcher, so both watchers run on every change.
        mBinding.et.addTextChangedListener(new NoEmptyTextWatcher(mBinding.et));
        //二维码扫描
        click(mBinding.scanTv, v -> {
            ScanActivity.startForServer(UrlSettingActivity.this, true);
        });

        mBinding.tvVersion.setOnClickListener(v -> {
            long now=System.currentTimeMillis();
            // Taps within 3000 ms of the previous one count up, and a longer gap restarts the
            // count at 1. For example, taps at 0, 1000, 2500, 4000 and 5500 ms reach 5 and trigger
            // exportLogs.
            if (now-lastClickTime < clickIntervalMs) {
                clickCount++;
            } else {
                clickCount = 1;
            }
            lastClickTime = now;
            Logger.logImInfo(String.format("点击次数：%s,最后一次点击时间：%s",clickCount,lastClickTime));
            if (clickCount >= maxClickCount) {
                exportLogs();
            }
        });


        click(mBinding.tvNetCheck, v -> {
            checkNetwork();
        });
        click(mBinding.btNetworkDetection, v -> {
            // A null text is treated as empty. The trimmed ID, which may be empty, is passed to
            // the detection screen.
            String enterpriseId=mBinding.et.getText()==null?"":mBinding.et.getText().toString().trim();
            NetworkDetectionActivity.start(UrlSettingActivity.this,enterpriseId, true);
        });
    }
}
