/*
 * Lets the user choose no proxy, an HTTP proxy or a SOCKS5 proxy, editing that proxy's settings in
 * a popup. Three type fields drive it. savedProxyType is the type at open, selectedProxyType the
 * accepted choice, and pendingProxyType a choice whose popup is still open; refreshIcons shows
 * pending if set, else selected. NONE is accepted at once; the others open ProxyConfigPop, where
 * confirm stores that type's config and accepts it. Cancel, back or tapping outside revert to
 * savedProxyType. Confirm switches ProxyManager to selectedProxyType.
 */
package com.fenrovio.login.activity;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import com.blankj.utilcode.util.ResourceUtils;
import com.blankj.utilcode.util.SizeUtils;
import com.fenrovio.base.activity.BaseActivity;
import com.fenrovio.base.racing.test.EnterpriseTestManager;
import com.fenrovio.base.utils.ToastUtil;
import com.fenrovio.login.R;
import com.fenrovio.login.databinding.ActivityProxyBinding;
import com.fenrovio.login.view.dialog.ProxyConfigPop;
import com.dradario.network.proxy.ProxyConfig;
import com.dradario.network.proxy.ProxyManager;
import com.drasano.Logger;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.core.BasePopupView;
import com.lxj.xpopup.interfaces.SimpleCallback;
import com.lxj.xpopup.util.KeyboardUtils;

public class ProxySettingActivity extends BaseActivity<ActivityProxyBinding> {
    public ProxyManager.ProxyType selectedProxyType;
    public ProxyManager.ProxyType savedProxyType;

    /**
     * Null whenever no popup choice is in progress; applyPending and revertSelection both reset
     * it.
     */
    public ProxyManager.ProxyType pendingProxyType = null;

    public Drawable unselectedIcon;
    public Drawable checkedIcon;
    public Drawable arrowIcon;

    /**
     * Reverts to the type from when the screen opened, not the last accepted one. Example: opened
     * on NONE, accepted HTTP, then cancelled the SOCKS5 popup; the selection becomes NONE.
     */
    public final void revertSelection() {
        selectedProxyType = savedProxyType;
        pendingProxyType = null;
        refreshIcons();
    }

    public final void applyPending() {
        selectedProxyType = pendingProxyType;
        pendingProxyType = null;
        refreshIcons();
    }

    public final void refreshIcons() {
        // Pending wins, so the icons follow the option being edited while its popup is open.
        ProxyManager.ProxyType proxyType = pendingProxyType == null ? selectedProxyType : pendingProxyType;
        if (ProxyManager.ProxyType.HTTP == proxyType) {
            // setCompoundDrawables draws with each drawable's own bounds, which initView sets.
            mBinding.btUseSystem.setCompoundDrawables(unselectedIcon, null, null, null);
            mBinding.btUseHttp.setCompoundDrawables(checkedIcon, null, arrowIcon, null);
            mBinding.btUseSocket.setCompoundDrawables(unselectedIcon, null, arrowIcon, null);
        } else if (ProxyManager.ProxyType.SOCKS5 == proxyType) {
            mBinding.btUseSystem.setCompoundDrawables(unselectedIcon, null, null, null);
            mBinding.btUseHttp.setCompoundDrawables(unselectedIcon, null, arrowIcon, null);
            mBinding.btUseSocket.setCompoundDrawables(checkedIcon, null, arrowIcon, null);
        } else {
            mBinding.btUseSystem.setCompoundDrawables(checkedIcon, null, null, null);
            mBinding.btUseHttp.setCompoundDrawables(unselectedIcon, null, arrowIcon, null);
            mBinding.btUseSocket.setCompoundDrawables(unselectedIcon, null, arrowIcon, null);
        }
    }

    public final void selectType(ProxyManager.ProxyType proxyType) {
        pendingProxyType = proxyType;
        refreshIcons();
        // NONE needs no settings, so it is accepted immediately without a popup.
        if (ProxyManager.ProxyType.NONE == proxyType) {
            applyPending();
        } else {
            // 显示设置界面
            showConfigPopup(proxyType);
        }
    }

    public final void saveConfig(ProxyManager.ProxyType proxyType, ProxyConfig config) {
        // A null config from the popup is treated like a cancel.
        if (config == null) {
            revertSelection();
        } else {
            // The config is stored in ProxyManager now, but the active type only changes when the
            // screen's Confirm is pressed.
            ProxyManager.getInstance().updateConfig(proxyType, config.host, config.port, config.username, config.password);
            applyPending();
        }
    }

    public final void showConfigPopup(ProxyManager.ProxyType proxyType) {
        // The popup opens prefilled with the stored config for that type.
        ProxyConfig proxyConfig = ProxyManager.getInstance().getConfig(proxyType);
        ProxyConfigPop proxyConfigPop = new ProxyConfigPop(this, proxyConfig, new ProxyConfigPop.ActionListener() {
            @Override
            public void onConfirm(ProxyConfig config) {
                saveConfig(proxyType, config);
            }

            @Override
            public void onTest(ProxyConfig config) {
                testConfig(proxyType, config);
            }

            @Override
            public void onCancel() {
                revertSelection();
            }
        });
        // Back and tapping outside both revert the pending choice, matching the popup's own
        // cancel. The popup is lifted by the navigation bar height and moves up with the keyboard.
        new XPopup.Builder(this)
                .setPopupCallback(new SimpleCallback() {
                    @Override
                    public boolean onBackPressed(BasePopupView popupView) {
                        revertSelection();
                        return super.onBackPressed(popupView);
                    }

                    @Override
                    public void onClickOutside(BasePopupView popupView) {
                        revertSelection();
                    }
                })
                .isDestroyOnDismiss(false)
                .offsetY(-getNavigationBarHeightApi15())
                .autoOpenSoftInput(false)
                .moveUpToKeyboard(true)
                .hasShadowBg(false)
                .asCustom(proxyConfigPop)
                .show();
    }

    public final void testConfig(ProxyManager.ProxyType proxyType, ProxyConfig config) {
        // A missing host or a port of 0 or less fails without any network call. For example, port
        // 0 shows the failure toast.
        if (config == null || TextUtils.isEmpty(config.host) || config.port <= 0) {
            ToastUtil.showToastRes(R.string.url_setting_proxy_config_test_fail);
        } else {
            // The loading dialog is hidden in the callback whether the test passed or failed.
            // Testing changes no saved or selected state.
            showLoadingDialog("");
            EnterpriseTestManager.getInstance().testNetwork(config, "", (success, errorInfo) -> {
                Logger.logInfoWithTag("ProxySettingActivity testConfig", "success= " + success + ", errorInfo= " + errorInfo + ", config= " + config);
                ToastUtil.showToastRes(success ? R.string.url_setting_proxy_config_test_success : R.string.url_setting_proxy_config_test_fail);
                hideDialog();
                KeyboardUtils.hideSoftInput(getWindow());
            });
        }
    }

    @Override
    public boolean isShowActionBar() {
        return false;
    }

    @Override
    public void initView() {
        setActionBarHeight();

        unselectedIcon = ResourceUtils.getDrawable(R.drawable.ic_proxy_select_normal);
        // Each icon gets 16 dp square bounds, which setCompoundDrawables needs in order to draw
        // it.
        unselectedIcon.setBounds(0, 0, SizeUtils.dp2px(16), SizeUtils.dp2px(16));
        checkedIcon = ResourceUtils.getDrawable(R.drawable.ic_proxy_select_checked);
        checkedIcon.setBounds(0, 0, SizeUtils.dp2px(16), SizeUtils.dp2px(16));
        arrowIcon = ResourceUtils.getDrawable(R.drawable.ic_proxy_arrow);
        arrowIcon.setBounds(0, 0, SizeUtils.dp2px(16), SizeUtils.dp2px(16));

        // Both start from the current config type. savedProxyType is never reassigned afterwards,
        // so it stays the revert target.
        savedProxyType = ProxyManager.getInstance().getCurrentConfig().type;
        selectedProxyType = ProxyManager.getInstance().getCurrentConfig().type;
        refreshIcons();
    }

    @Override
    public void onEvent() {
        // Leaving this way never calls switchTo, so the active type is unchanged, though configs
        // confirmed in the popup stay stored.
        click(mBinding.btCancel, view -> getOnBackPressedDispatcher().onBackPressed());
        click(mBinding.btConfirm, view -> {
            // Only the accepted type is switched to; a pending choice is not used.
            ProxyManager.getInstance().switchTo(selectedProxyType);
            finish();
        });
        click(mBinding.btUseSystem, view -> selectType(ProxyManager.ProxyType.NONE));
        click(mBinding.btUseHttp, view -> selectType(ProxyManager.ProxyType.HTTP));
        click(mBinding.btUseSocket, view -> selectType(ProxyManager.ProxyType.SOCKS5));
    }

}
