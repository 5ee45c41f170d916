/*
 * Confirms an account closure with the user's password. After a non-empty check, a key is fetched
 * from `EncryptApi`, and the key followed by the password is passed through `LatM.ep`. The result,
 * the key, login type 1 and the saved user name are then posted to `AccountCloseApi`. Success logs
 * the user out through the shared login listener; a failure with result code 44016 closes this
 * page.
 */
package web.app.lib.mine.activity;

import android.content.Context;
import android.content.Intent;
import android.text.InputFilter;
import android.text.TextUtils;
import android.widget.EditText;

import com.doo.lat.LatM;
import com.fenrovio.base.activity.BaseActivity;
import com.fenrovio.base.http.api.EncryptApi;
import com.fenrovio.base.http.api.UserInfoApi;
import com.fenrovio.base.utils.SpManager;
import com.fenrovio.base.utils.ToastUtil;
import com.fenrovio.base.view.NoEmptyTextWatcher;
import com.fenrovio.base.view.SpaceInputFilter;
import com.fenrovio.jimsdk.http.HttpEngine;
import com.fenrovio.jimsdk.http.HttpListener;
import com.fenrovio.jimsdk.http.SimpleHttpCallback;
import com.fenrovio.jimsdk.http.core.HttpData;
import com.fenrovio.jimsdk.http.exception.ResultException;
import com.fenrovio.jimsdk.utils.LoginUtils;

import web.app.lib.mine.R;
import web.app.lib.mine.api.AccountCloseApi;
import web.x5qxfe1x.libbau90ep.mine.databinding.ActivityVerPassBinding;

public class VerPassActivity extends BaseActivity<ActivityVerPassBinding> {
    @Override
    public void onEvent() {
        // The watcher goes on the inner `EditText` only when the view exposes one.
        EditText editText = mBinding.verPwdEdt.getEditText();
        if (editText != null) {
            editText.addTextChangedListener(new NoEmptyTextWatcher(editText));
        }
        click(mBinding.btNext, v -> {
            final String password = mBinding.verPwdEdt.getPassword();
            if (TextUtils.isEmpty(password)) {
                ToastUtil.showMessageRes(R.string.mine_origin_pwd_label);
                return;
            }
            // The password is not sent yet; it waits here for the key request to finish.
            encryptPassword(password);
        });
    }

    private void encryptPassword(String password) {
        //1、 调用加密接口得到密钥
        //2、 “密钥 + 密码” 得到加密密码
        HttpEngine.getAsync(this, new EncryptApi(), new SimpleHttpCallback<HttpData<String>>(new HttpListener<>()) {
            // The key arrives as the response data and goes straight to `closeAccount` with the
            // password captured above.
            @Override
            public void onSucceed(HttpData data) {
                submitCloseAccount(VerPassActivity.this, password, (String) data.getData());
            }
        });
    }

    @Override
    public void initView() {
        setViewNavigationHeight(mBinding.getRoot());
        setTitle(getString(R.string.mine_ver_pass));
        mBinding.verPwdEdt.setHint(getString(R.string.mine_ver_pass_hint));
        // Input is capped at 16 characters, and `SpaceInputFilter` is applied to the typed text.
        mBinding.verPwdEdt.getEditText().setFilters(new InputFilter[]{new InputFilter.LengthFilter(16), new SpaceInputFilter()});
    }

    public static void start(Context context) {
        Intent intent = new Intent(context, VerPassActivity.class);
        context.startActivity(intent);
    }

    /**
     * The text that is encrypted is the key followed by the password, e.g. key "k1" and password
     * "abc" give "k1abc"; the plain key is sent as well.
     */
    public final void closeAccount(String password, String encryptKey) {
        //用密钥加密密码
        String encryptPwd = LatM.getInstance().ep(this, encryptKey + password);
        // Without saved user info the login info is sent as an empty string.
        UserInfoApi.UserInfo userInfo = SpManager.getInstance().getUserInfo();

        HttpEngine.postAsync(this, new AccountCloseApi()
                .setEncryptKey(encryptKey)
                .setUserPw(encryptPwd)
                .setLoginType(1)
                .setLoginInfo(userInfo == null ? "" : userInfo.getUserName()), new SimpleHttpCallback<HttpData<Boolean>>(new HttpListener<>()) {
            @Override
            public void onSucceed(HttpData data) {
                //注销成功需要退出登录
                LoginUtils.getInstance().getLoginListener().logout(VerPassActivity.this);
            }

            @Override
            public void onFail(Exception e) {
                // The default failure handling runs first; only code 44016 also closes the page,
                // and any other failure leaves the user on it to retry.
                super.onFail(e);
                if (e instanceof ResultException) {
                    HttpData httpData = ((ResultException)e).getHttpData();
                    if(httpData != null && httpData.getCode() == 44016){
                        //退出注销页面
                        VerPassActivity.this.finish();
                    }
                }
            }
        });
    }

    // ======== 供内部类访问 ========
    public static void submitCloseAccount(VerPassActivity activity, String password, String encryptKey) {
        // Static bridge through which the anonymous key callback starts the closure request.
        activity.closeAccount(password, encryptKey);
    }

}
