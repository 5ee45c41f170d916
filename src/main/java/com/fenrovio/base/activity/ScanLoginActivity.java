/*
 * Asks the signed-in user to approve or refuse a login started by scanning a PC login QR code. The
 * device uuid and key come in as intent extras from start and are posted with the user uid and the
 * chosen step. The screen closes only when the server returns true; otherwise a failure toast
 * appears and the user can press again.
 */
package com.fenrovio.base.activity;

import android.content.Context;
import android.content.Intent;

import com.fenrovio.base.R;
import com.fenrovio.base.databinding.ActivityScanLoginBinding;
import com.fenrovio.base.http.api.AuthLoginApi;
import com.fenrovio.base.utils.SpManager;
import com.fenrovio.base.utils.ToastUtil;
import com.fenrovio.jimsdk.http.HttpEngine;
import com.fenrovio.jimsdk.http.HttpListener;
import com.fenrovio.jimsdk.http.SimpleHttpCallback;
import com.fenrovio.jimsdk.http.core.HttpData;

public class ScanLoginActivity extends BaseActivity<ActivityScanLoginBinding> {


    public static void start(Context context, String deviceUuid, String ewmKey) {
        Intent intent = new Intent(context, ScanLoginActivity.class);
        intent.putExtra("deviceId", deviceUuid);
        intent.putExtra("key", ewmKey);
        context.startActivity(intent);
    }


    public String deviceId;
    public String key;
    /**
     * Read from the stored login info when the object is constructed, before initView runs.
     */
    public String userUid = SpManager.getInstance().getLoginInfo().getUserUID();

    @Override
    public void initView() {
        deviceId = getIntent().getStringExtra("deviceId");
        key = getIntent().getStringExtra("key");
        mBinding.textTv.setText(getString(R.string.scan_login_title, getString(R.string.app_name)));
    }

    @Override
    public void onEvent() {
        ScanLoginActivity ac = this;
        click(mBinding.btConfirm, (view) -> {
            ac.submitLoginStep(1);
        });
        click(mBinding.btCancel, (view) -> {
            ac.submitLoginStep(2);
        });
    }

    /**
     * 提交扫码登录
     *
     * @param step 1: 同意，2：拒绝
     */
    public final void submitLoginStep(int step) {
        HttpEngine.postAsync(this, new AuthLoginApi().setStep(step).setUserUid(userUid)
                .setDeviceUuid(deviceId).setEwmKey(key), new SimpleHttpCallback<HttpData<Boolean>>(new HttpListener<>()) {
            @Override
            public void onSucceed(HttpData<Boolean> data) {
                // A null result and false both count as failure.
                if (data.getData() != null && data.getData()) {
                    finish();
                    return;
                }
                ToastUtil.showText(getString(R.string.common_operate_fail));
            }
        });
    }
}
