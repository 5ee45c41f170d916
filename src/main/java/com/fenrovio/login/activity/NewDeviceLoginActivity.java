/*
 * Finishes a login that needs a device security code. launch passes the device key, login type,
 * account and password as extras, and initView copies them into fields. Next is enabled only while
 * the code field is non-empty. Pressing it fetches an encryption key through EncryptApi, then
 * realLogin3 encrypts key plus code and posts SecurityCodeLoginApi. On success the token goes to
 * both HTTP clients, the login is saved, the listener is told, and all activities finish; every
 * failure path re-enables the button.
 */
package com.fenrovio.login.activity;

import android.content.Context;
import android.content.Intent;
import android.text.InputFilter;
import android.text.TextUtils;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.StringUtils;
import com.doo.lat.LatM;
import com.fenrovio.base.activity.BaseActivity;
import com.fenrovio.base.http.api.EncryptApi;
import com.fenrovio.base.utils.ImeUtils;
import com.fenrovio.base.utils.SpManager;
import com.fenrovio.base.utils.ToastUtil;
import com.fenrovio.base.view.NoEmptyTextWatcher;
import com.fenrovio.base.view.SpaceInputFilter;
import com.fenrovio.jimsdk.http.HttpEngine;
import com.fenrovio.jimsdk.http.HttpListener;
import com.fenrovio.jimsdk.http.SimpleHttpCallback;
import com.fenrovio.jimsdk.http.core.HttpData;
import com.fenrovio.jimsdk.http.exception.ResultException;
import com.fenrovio.jimsdk.http.model.LoginModel;
import com.fenrovio.jimsdk.utils.LoginUtils;
import com.fenrovio.login.R;
import com.fenrovio.login.databinding.ActivityNewDeviceLoginBinding;
import com.fenrovio.login.http.SecurityCodeLoginApi;
import com.fenrovio.login.utils.MyTextWatcher;
import com.hjq.http.EasyConfig;
import com.drasano.Logger;
import com.owen.im.internal.connect.http.request.TcpHttpClient;

public class NewDeviceLoginActivity extends BaseActivity<ActivityNewDeviceLoginBinding> {


    /**
     * Taken from the "key" extra and sent as the scKey of the security-code request.
     */
    public String deviceKey;
    public String account;
    /**
     * Taken from the "loginType" extra, defaulting to 0. It is only used to record the last login
     * account after success.
     */
    public int loginType;
    /**
     * Not sent in the request; handed to the login listener after a successful login.
     */
    public String password;


    public static void launch(Context context, int loginType, String userName, String key, String pwd) {
        Intent intent = new Intent(context, NewDeviceLoginActivity.class);
        intent.putExtra("key", key);
        intent.putExtra("loginType", loginType);
        intent.putExtra("account", userName);
        intent.putExtra("pass", pwd);
        context.startActivity(intent);
    }

    @Override
    public void initView() {
        deviceKey = getIntent().getStringExtra("key");
        account = getIntent().getStringExtra("account");
        loginType = getIntent().getIntExtra("loginType", 0);
        password = getIntent().getStringExtra("pass");
        mBinding.edtCode.setHint(StringUtils.getString(R.string.mine_input_device_security_code_tips));
        mBinding.edtCode.getEditText().setFilters(new InputFilter[]{new SpaceInputFilter()});
        mBinding.edtCode.getEditText().addTextChangedListener(new NoEmptyTextWatcher(mBinding.edtCode.getEditText()));
        // Stays disabled until the watcher in onEvent sees a non-empty code.
        mBinding.btNext.setEnabled(false);
    }

    @Override
    public void onEvent() {
        mBinding.edtCode.getEditText().addTextChangedListener(new MyTextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Re-evaluated on every edit, so clearing the field always turns the button off.
                mBinding.btNext.setEnabled(!TextUtils.isEmpty(s));
            }
        });

        click(mBinding.btNext, view -> {
            // Disabled before the request so repeated taps cannot start parallel logins. Each
            // failure path below turns it back on.
            mBinding.btNext.setEnabled(false);
            fetchEncryptedCode();
        });
    }

    private void fetchEncryptedCode() {
        HttpEngine.getAsync(this, new EncryptApi(), new SimpleHttpCallback<HttpData<String>>(new HttpListener<>()) {
            @Override
            public void onFail(Exception e) {
                super.onFail(e);
                mBinding.btNext.setEnabled(true);
            }

            @Override
            public void onSucceed(HttpData<String> data) {
                // A response without a key counts as a failure: the button is re-enabled and no
                // login is tried.
                if (data != null && data.getData() != null) {
                    realLogin3(data.getData());
                } else {
                    mBinding.btNext.setEnabled(true);
                }
            }
        });
    }

    public final void realLogin3(String encryptKey) {
        String securityCode = mBinding.edtCode.getPassword();
        SecurityCodeLoginApi api = new SecurityCodeLoginApi();
        // The code is appended to the key and the combined string is encrypted. For example, key
        // "k1" and code "123" encrypt "k1123". The key itself also goes into the request.
        String encryptedCode = LatM.getInstance().ep(this, encryptKey + securityCode);
        api.setEncryptKey(encryptKey).setScKey(deviceKey).setSecurityCode(encryptedCode);
        HttpEngine.postAsync(this, api, new SimpleHttpCallback<HttpData<LoginModel>>(new HttpListener<>()) {
            @Override
            public void onFail(Exception e) {
                // Enabled here, but the setText("") below fires the watcher on an empty field,
                // which disables the button again until a new code is typed.
                mBinding.btNext.setEnabled(true);
                mBinding.edtCode.getEditText().setText("");
                super.onFail(e);
                if (e instanceof ResultException) {
                    ResultException resultException = (ResultException) e;
                    // Codes 40072 and 40073 show their message and close this screen. Any other
                    // code leaves the user here to retry.
                    switch (resultException.getHttpData().getCode()) {
                        case 40072:
                            ToastUtil.showToast(StringUtils.getString(R.string.account_device_code_failure));
                            finish();
                            break;

                        case 40073:
                            ToastUtil.showToast(StringUtils.getString(R.string.account_no_device_code));
                            finish();
                            break;
                    }
                }
            }

            @Override
            public void onSucceed(HttpData<LoginModel> data) {
                if (data == null || data.getData() == null) {
                    Logger.logImError("NewDeviceLoginActivity----------realLogin()----------data=null");
                    mBinding.btNext.setEnabled(true);
                    return;
                }
                // The token is set on both EasyConfig and TcpHttpClient so later requests through
                // either client carry it.
                EasyConfig.getInstance().addHeader("token", data.getData().getToken());
                TcpHttpClient.addDefaultHeader("token", data.getData().getToken());
                SpManager.getInstance().saveLoginInfo(data.getData());
                // Types 3 and 2 are kept as they are; any other value, including the default 0, is
                // recorded as 1.
                SpManager.getInstance().addLastLoginAccount(loginType == 3 ? 3 : (loginType == 2 ? 2 : 1), account);

                LoginUtils.getInstance().getLoginListener().onLogin(NewDeviceLoginActivity.this, password);
                ImeUtils.hideSoftKeyboard(NewDeviceLoginActivity.this);

                // Clears the whole activity stack, this screen included, once login succeeds.
                ActivityUtils.finishAllActivities();
            }
        });
    }
}
