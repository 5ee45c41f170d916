/*
 * Settings screen for the signed-in user that mirrors three per-user notification switches (new
 * message, voice, vibration), shows and clears the cache, opens language, about, guide and account
 * pages, and logs out. Each switch change goes to the server through updateSetting. Only after a
 * successful call are the local store and the IM SDK's notify config updated. On failure
 * rollbackSwitch flips the switch back with its listener detached, so no second request fires. The
 * token and userId extras passed to start are read in initView and used by the logout and settings
 * requests.
 */
package web.app.lib.mine.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;

import androidx.annotation.IntDef;

import com.blankj.utilcode.util.StringUtils;
import com.fenrovio.base.activity.BaseActivity;
import com.fenrovio.base.http.HttpExceptionHandler;
import com.fenrovio.base.racing.enterprise.EnterpriseManagerEX;
import com.fenrovio.base.utils.SpManager;
import com.fenrovio.base.utils.ToastUtil;
import com.fenrovio.base.view.custom.CustomRightPrimaryPopup;
import com.fenrovio.base.view.web.WebViewActivity;
import com.fenrovio.jimsdk.http.HttpEngine;
import com.fenrovio.jimsdk.http.HttpListener;
import com.fenrovio.jimsdk.http.SimpleHttpCallback;
import com.fenrovio.jimsdk.http.core.HttpData;
import com.fenrovio.jimsdk.jetim.JIMSdk;
import com.fenrovio.jimsdk.model.BootInfo;
import com.fenrovio.jimsdk.utils.LoginUtils;
import com.fenrovio.login.http.LogoutApi;
import com.drasano.Logger;
import com.lxj.xpopup.XPopup;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import web.app.lib.mine.R;
import web.app.lib.mine.api.UpdateSystemSettingApi;
import web.x5qxfe1x.libbau90ep.mine.databinding.ActivitySystemSettingBinding;
import web.x5qxfe1x.libbau90ep.mine.util.BrandUtils;
import web.x5qxfe1x.libbau90ep.mine.util.CacheUtils;

public class SystemSettingActivity extends BaseActivity<ActivitySystemSettingBinding> {

    /**
     * Login token sent with the logout request; null when the extra was not supplied.
     */
    public String token;
    /**
     * Key for the per-user switch values in SpManager and the userUid sent with each request on
     * this screen.
     */
    public String userId;

    /**
     * Source-retained constants that restrict the type argument of updateSetting and
     * rollbackSwitch to the three switches.
     */
    @IntDef({UpdateType.NOTIFY, UpdateType.VOICE, UpdateType.SHOCK})
    @Retention(RetentionPolicy.SOURCE)
    public @interface UpdateType {
        int NOTIFY = 0;
        int VOICE = 1;
        int SHOCK = 2;
    }

    public static void start(Context context, String token, String userId) {
        Intent intent = new Intent(context, SystemSettingActivity.class);
        intent.putExtra("token", token);
        intent.putExtra("userId", userId);
        context.startActivity(intent);
    }

    @Override
    public void initView() {
        setViewNavigationHeight(mBinding.getRoot());
        setTitle(getString(R.string.mine_system_setting_title));
        token = getIntent().getStringExtra("token");
        userId = getIntent().getStringExtra("userId");

        // Switches start from the values stored locally for this user, not from a server query.
        final boolean isNotify = SpManager.getInstance().isOpenNotify(userId);
        final boolean isVoice = SpManager.getInstance().isOpenVoice(userId);
        final boolean isShock = SpManager.getInstance().isOpenShock(userId);

        mBinding.mineNotifySwitch.setChecked(isNotify);
        mBinding.mineVoiceSwitch.setChecked(isVoice);
        mBinding.mineShockSwitch.setChecked(isShock);
        // CacheUtils computes the size asynchronously, and the label is set when its listener
        // fires.
        refreshCacheSize();
        updateBrandGuideTip();
    }

    /**
     * The brand name comes from the first BrandUtils check that matches, in the order written, so
     * a device that passes isHuawei shows the Huawei name even if a later check would also pass.
     */
    public final void updateBrandGuideTip() {
        if (BrandUtils.isHuawei()) {
            mBinding.brandGuideTip.setText(String.format(getString(R.string.system_setting_guide), getString(R.string.brand_huawei)));
        } else if (BrandUtils.isHonor()) {
            mBinding.brandGuideTip.setText(String.format(getString(R.string.system_setting_guide), getString(R.string.brand_honor)));
        } else if (BrandUtils.isOppo()) {
            mBinding.brandGuideTip.setText(String.format(getString(R.string.system_setting_guide), getString(R.string.brand_oppo)));
        } else if (BrandUtils.isOneplus()) {
            mBinding.brandGuideTip.setText(String.format(getString(R.string.system_setting_guide), getString(R.string.brand_oneplus)));
        } else if (BrandUtils.isVivo()) {
            mBinding.brandGuideTip.setText(String.format(getString(R.string.system_setting_guide), getString(R.string.brand_vivo)));
        } else if (BrandUtils.isXiaomi()) {
            mBinding.brandGuideTip.setText(String.format(getString(R.string.system_setting_guide), getString(R.string.brand_xiaomi)));
        } else if (BrandUtils.isRedmi()) {
            mBinding.brandGuideTip.setText(String.format(getString(R.string.system_setting_guide), getString(R.string.brand_redmi)));
        } else if (BrandUtils.isSmartisan()) {
            mBinding.brandGuideTip.setText(String.format(getString(R.string.system_setting_guide), getString(R.string.brand_smartisan)));
        } else if (BrandUtils.isSamsung()) {
            mBinding.brandGuideTip.setText(String.format(getString(R.string.system_setting_guide), getString(R.string.brand_samsung)));
        } else {
            // Devices that match none of the checks get the generic Android name.
            mBinding.brandGuideTip.setText(String.format(getString(R.string.system_setting_guide), getString(R.string.brand_android)));
        }
    }


    @Override
    public void onEvent() {
        click(mIvLeftBack, o -> finish());
        click(mBinding.systemSettingMultilingualTv, o -> LanguageSelectActivity.start(this));
        click(mBinding.systemSettingAboutUsTv, o -> AboutUsActivity.start(this));
        click(mBinding.systemSettingClearCacheLayout, o -> showClearCacheDialog());
        click(mBinding.systemSettingLogoutTv, o -> showLogoutDialog());

        // Listeners are attached here rather than in initView, and rollbackSwitch calls these same
        // methods to reattach them.
        bindNotifySwitch();
        bindVoiceSwitch();
        bindShockSwitch();

        click(mBinding.unsubscribeTv, o -> VerPassActivity.start(this));
        click(mBinding.guideTv, o -> openGuideUrl());
    }

    /**
     * 打开引导界面
     */
    public final void openGuideUrl() {

        BootInfo bootInfo = SpManager.getInstance().getBootInfo();
        String configInfo = "BootInfo 或 ConfigInfo 为空";
        // Both the boot info and its config info must be present; otherwise the fixed message is
        // logged and the invalid-link toast is shown.
        if(bootInfo != null && bootInfo.getConfigInfo() != null) {
            String url = bootInfo.getConfigInfo().getAndroidKeppliveUrl();
            // A null or empty URL is handled the same way as missing config.
            if (TextUtils.isEmpty(url)) {
                Logger.logImInfo("guideUrl获取异常 guideUrl为空");
                ToastUtil.showText(StringUtils.getString(R.string.chat_link_toast_url_invalid));
            } else {
                // Appends the device brand and API level as query parameters, so brand "xiaomi" on
                // API level 33 gives url + "?company=xiaomi&version=33", which opens in
                // WebViewActivity with mode 1.
                WebViewActivity.startWithContent(this, 1, String.format(url + "?company=%s&version=%d", BrandUtils.getBrand(), Build.VERSION.SDK_INT));
            }
        } else {
            Logger.logImInfo("guideUrl获取异常 " + configInfo);
            ToastUtil.showText(StringUtils.getString(R.string.chat_link_toast_url_invalid));
        }
    }

    /**
     * 刷新缓存大小
     */
    public final void refreshCacheSize() {
        CacheUtils.calculateCacheSize(this, new CacheUtils.CalculationListener() {
            @Override
            public void onResult(String result) {
                mBinding.systemSettingCacheSizeTv.setText(result);
            }
        });
    }

    /**
     * 显示清理缓存的弹框
     */
    public final void showClearCacheDialog() {
        CustomRightPrimaryPopup popup = new CustomRightPrimaryPopup(this, getResources().getString(R.string.mine_clear_immediate), getResources().getString(R.string.mine_clear_cache), getResources().getString(R.string.mine_clear_cache_tip));
        // Because isDestroyOnDismiss is false, XPopup keeps the popup instance after it is
        // dismissed.
        new XPopup.Builder(this)
                .isDestroyOnDismiss(false)
                .asCustom(popup)
                .show();
        // The confirm listener is set after show(), which is harmless because it runs only when
        // the button is tapped.
        popup.setOnConfirmClickListener(() -> {
            // The loading dialog covers both clearing steps and is hidden only in onCleared.
            showLoadingDialog("");
            //清理 race 缓存
            EnterpriseManagerEX.getInstance().clearRaceCache(false);
            //清理本地
            CacheUtils.clearAllCache(this, new CacheUtils.ClearCacheListener() {
                @Override
                public void onCleared() {
                    hideDialog();
                    ToastUtil.showTextRes(R.string.mine_clear_cache_success);
                    refreshCacheSize();
                }
            });
        });
    }

    public final void showLogoutDialog() {
        CustomRightPrimaryPopup popup = new CustomRightPrimaryPopup(this, getResources().getString(R.string.mine_logout), getResources().getString(R.string.mine_logout_tip));
        new XPopup.Builder(this)
                .isDestroyOnDismiss(false)
                .asCustom(popup)
                .show();
        popup.setOnConfirmClickListener(() -> {
            // Server logout uses the token and userId captured in initView.
            HttpEngine.postAsync(this,
                    new LogoutApi()
                            .setTokenLogin(token)
                            .setUserUid(userId),
                    new SimpleHttpCallback<HttpData<String>>(new HttpListener<>()) {
                        @Override
                        public void onSucceed(HttpData<String> result) {
                            Logger.logImInfo("退出登录请求成功.....");
                            LoginUtils.getInstance().getLoginListener().onLogout(SystemSettingActivity.this);
                        }

                        @Override
                        public void onFail(Exception e) {
                            Logger.logImInfo("退出登录请求失败....." + e.getLocalizedMessage());
                            HttpExceptionHandler.resolveException(e);
                            // The local logout runs even after a failed request, so the device
                            // signs out whatever the server answered.
                            LoginUtils.getInstance().getLoginListener().onLogout(SystemSettingActivity.this);
                        }
                    });
        });
    }

    /**
     * 消息通知
     */
    public final void bindNotifySwitch() {
        // While attached, this listener fires for programmatic setChecked calls as well as for
        // taps, which is why the clear methods exist.
        mBinding.mineNotifySwitch.setOnCheckedChangeListener((compoundButton, isChecked) -> {
            updateSetting(isChecked, UpdateType.NOTIFY);
        });
    }

    /**
     * Detaches the listener so that a following setChecked does not call updateSetting;
     * rollbackSwitch relies on this.
     */
    public final void clearNotifyListener() {
        mBinding.mineNotifySwitch.setOnCheckedChangeListener(null);
    }

    /**
     * 开启语音
     */
    public final void bindVoiceSwitch() {
        mBinding.mineVoiceSwitch.setOnCheckedChangeListener((compoundButton, isChecked) -> updateSetting(isChecked, UpdateType.VOICE));

    }

    public final void clearVoiceListener() {
        mBinding.mineVoiceSwitch.setOnCheckedChangeListener(null);
    }

    /**
     * 开启震动
     */
    public final void bindShockSwitch() {
        mBinding.mineShockSwitch.setOnCheckedChangeListener((compoundButton, isChecked) -> updateSetting(isChecked, UpdateType.SHOCK));
    }

    public final void clearShockListener() {
        mBinding.mineShockSwitch.setOnCheckedChangeListener(null);
    }

    /**
     * Sends only the flag of the chosen switch, as "1" for on or "0" for off, together with the
     * user UID.
     */
    public final void updateSetting(boolean isChecked, @UpdateType int type) {
        UpdateSystemSettingApi api = new UpdateSystemSettingApi();
        if (type == UpdateType.NOTIFY) {
            api.setIsNewMsgNotify(isChecked ? "1" : "0");
        } else if (type == UpdateType.VOICE) {
            api.setIsVoiceNotice(isChecked ? "1" : "0");
        } else {
            api.setIsShakeNotice(isChecked ? "1" : "0");
        }
        api.setUserUid(userId);
        HttpEngine.postAsync(this, api, new SimpleHttpCallback<HttpData<String>>(new HttpListener<>()) {
            @Override
            public void onSucceed(HttpData<String> result) {
                // The switch already shows the new value, and only now are the stored value and
                // the SDK notify config changed to match it.
                if (type == UpdateType.NOTIFY) {
                    SpManager.getInstance().setOpenNotify(userId, isChecked);
                    JIMSdk.getInstance().getConfig().getNotifyConfig().setNewMsgNotify(isChecked);
                } else if (type == UpdateType.VOICE) {
                    SpManager.getInstance().setOpenVoice(userId, isChecked);
                    JIMSdk.getInstance().getConfig().getNotifyConfig().setVoiceNotice(isChecked);
                } else if (type == UpdateType.SHOCK) {
                    SpManager.getInstance().setOpenShock(userId, isChecked);
                    JIMSdk.getInstance().getConfig().getNotifyConfig().setShakeNotice(isChecked);
                }
            }

            @Override
            public void onFail(Exception e) {
                HttpExceptionHandler.resolveException(e);
                // 请求失败时恢复开关状态
                rollbackSwitch(isChecked, type);
            }
        });
    }

    /**
     * Sets the switch to !isChecked, its state before the failed toggle. Example: the user turns
     * voice on, the request fails, and the switch returns to off. Clearing the listener first
     * keeps that setChecked from calling updateSetting and sending another request, which could
     * repeat for as long as requests keep failing. The listener is attached again afterwards so
     * later taps still send requests.
     */
    public final void rollbackSwitch(boolean isChecked, @UpdateType int type) {
        if (type == UpdateType.NOTIFY) {
            clearNotifyListener();
            mBinding.mineNotifySwitch.setChecked(!isChecked);
            bindNotifySwitch();
        } else if (type == UpdateType.VOICE) {
            clearVoiceListener();
            mBinding.mineVoiceSwitch.setChecked(!isChecked);
            bindVoiceSwitch();
        } else {
            clearShockListener();
            mBinding.mineShockSwitch.setChecked(!isChecked);
            bindShockSwitch();
        }
    }
}
