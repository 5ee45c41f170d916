/*
 * Lets the signed-in user turn off the device security code by proving either the current code or,
 * after three failed attempts, the login password. Pressing the title-bar button checks the
 * visible field and disables the button. It then fetches a key with EncryptApi and hands it to
 * submitCloseRequest, which joins the key with the input through LatM and posts it with
 * SecurityCodeCloseApi. failCount is shared by all these steps: it decides which field is checked
 * and sent, and reaching maxAttempts swaps the visible input from the code field to the password
 * field. A true response ends the screen with RESULT_OK.
 */
package web.app.lib.mine.activity;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.blankj.utilcode.util.StringUtils;
import com.doo.lat.LatM;
import com.fenrovio.base.activity.BaseActivity;
import com.fenrovio.base.http.api.EncryptApi;
import com.fenrovio.base.utils.RegexUtil;
import com.fenrovio.base.utils.ToastUtil;
import com.fenrovio.base.view.NoEmptyTextWatcher;
import com.fenrovio.jimsdk.http.HttpEngine;
import com.fenrovio.jimsdk.http.HttpListener;
import com.fenrovio.jimsdk.http.SimpleHttpCallback;
import com.fenrovio.jimsdk.http.core.HttpData;
import com.fenrovio.jimsdk.jetim.JIMSdk;
import com.fenrovio.login.utils.MyTextWatcher;

import web.app.lib.mine.R;
import web.app.lib.mine.api.SecurityCodeCloseApi;
import web.x5qxfe1x.libbau90ep.mine.databinding.ActivityCloseDeviceSecurityCodeBinding;

public class CloseDeviceSecurityCodeActivity extends BaseActivity<ActivityCloseDeviceSecurityCodeBinding> {
    private final int maxAttempts = 3;
    /**
     * Counts only close requests that reach onFail. It is never reset, so once it reaches
     * maxAttempts the screen stays in password mode.
     */
    private int failCount = 0;

    public static Intent createIntent(Context context) {
        return new Intent(context, CloseDeviceSecurityCodeActivity.class);
    }

    @Override
    public void onEvent() {
        mBinding.edtCode.getEditText().addTextChangedListener(new MyTextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Both watchers drive the same button from their own field only, so the button
                // reflects whichever field was edited last. The click handler checks again the
                // field that is actually in use.
                mTvRightSubTitle.setEnabled(!TextUtils.isEmpty(s));
            }
        });
        mBinding.edtLoginCode.getEditText().addTextChangedListener(new MyTextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                mTvRightSubTitle.setEnabled(!TextUtils.isEmpty(s));
            }
        });
        click(mTvRightSubTitle, v -> {
            // With failCount at 3 or more, only the password is checked, and it must be non-empty.
            // With 0 to 2, the code must be non-empty and must pass RegexUtil.isSecurityCode.
            if (failCount >= maxAttempts) {
                if (TextUtils.isEmpty(mBinding.edtLoginCode.getPassword())) {
                    ToastUtil.show(StringUtils.getString(R.string.mine_input_login_pwd));
                    return;
                }
            } else {
                String code = mBinding.edtCode.getPassword();
                if (TextUtils.isEmpty(code) || !RegexUtil.isSecurityCode(code)) {
                    ToastUtil.show(StringUtils.getString(R.string.mine_input_device_security_code_rule_tips));
                    return;
                }
            }
            // The button stays disabled across the two chained requests. Each failure path below
            // enables it again.
            mTvRightSubTitle.setEnabled(false);
            fetchEncryptKey();
        });
    }

    private void fetchEncryptKey() {
        // A new key is fetched for every submission, and the close request is only built after it
        // arrives.
        HttpEngine.getAsync(this, new EncryptApi(), new SimpleHttpCallback<HttpData<String>>(new HttpListener<>()) {
            @Override
            public void onFail(Exception e) {
                super.onFail(e);
                mTvRightSubTitle.setEnabled(true);
            }

            @Override
            public void onSucceed(HttpData<String> response) {
                // A missing key stops the chain here without counting as a failed attempt.
                if (response == null || response.getData() == null) {
                    mTvRightSubTitle.setEnabled(true);
                    return;
                }
                String key = response.getData();
                submitCloseRequest(key);
            }
        });
    }

    private void submitCloseRequest(String encryptKey) {
        SecurityCodeCloseApi closeApi = new SecurityCodeCloseApi();
        closeApi.setUserUid(JIMSdk.getInstance().getUserInfo().getUserUid());
        closeApi.setEncryptKey(encryptKey);

        // After too many failed security code attempts the login password is required instead
        if (failCount >= maxAttempts) {
            String password = mBinding.edtLoginCode.getPassword();
            // The key is joined in front of the password, and the output of LatM's ep is sent as
            // the password field.
            String encryptedPwd = LatM.getInstance().ep(this, encryptKey + password);
            closeApi.setPassword(encryptedPwd);
        } else {
            String code = mBinding.edtCode.getPassword();
            // Same joining as the password branch, but with the security code, sent through
            // setOriginalSecurityCode.
            String encryptedCode = LatM.getInstance().ep(this, encryptKey + code);
            closeApi.setOriginalSecurityCode(encryptedCode);
        }

        HttpEngine.postAsync(this, closeApi, new SimpleHttpCallback<HttpData<Boolean>>(new HttpListener<>()) {
            @Override
            public void onFail(Exception e) {
                super.onFail(e);
                mTvRightSubTitle.setEnabled(true);
                // Every failure of the close request counts. The UI swap happens only when the
                // count equals 3. Later failures push the count past 3 and stay in password mode,
                // because the branches test with >=.
                failCount++;
                // Switch from security code input to login password input
                if (failCount == maxAttempts) {
                    ToastUtil.showRes(R.string.mine_code_fail_three_tips);
                    // Both fields are cleared at the swap, so old digits are not kept and the
                    // password starts empty.
                    mBinding.edtCode.getEditText().setText("");
                    mBinding.llDeviceCode.setVisibility(View.GONE);
                    mBinding.llLoginCode.setVisibility(View.VISIBLE);
                    mBinding.edtLoginCode.getEditText().setText("");
                }
            }

            @Override
            public void onSucceed(HttpData<Boolean> data) {
                // A null or false result enables the button again but does not increase failCount,
                // so it never leads toward the password switch.
                if (data == null || !Boolean.TRUE.equals(data.getData())) {
                    mTvRightSubTitle.setEnabled(true);
                    return;
                }
                ToastUtil.showRes(R.string.mine_close_success_tips);
                // The result is set before finish, so a caller that started this screen for a
                // result sees the success.
                setResult(RESULT_OK);
                finish();
            }
        });
    }

    @Override
    public void initView() {
        setTitle(getString(R.string.mine_close_device_security_code_tips));
        showRightTv(true);
        mTvRightSubTitle.setBackgroundResource(R.drawable.selector_title_right_btn);
        mTvRightSubTitle.setTextColor(ContextCompat.getColor(this, R.color.text_color_white));
        setRightTvText(getString(R.string.mine_complete));
        setRightTvTextSize(14);
        // The button starts disabled until a field has text. The code field is capped at 6
        // characters and the password field at 16, and each field also gets its own
        // NoEmptyTextWatcher.
        mTvRightSubTitle.setEnabled(false);
        mBinding.edtCode.setHint(StringUtils.getString(R.string.mine_input_device_security_code_tips));
        mBinding.edtCode.setMaxLength(6);
        mBinding.edtCode.getEditText().addTextChangedListener(new NoEmptyTextWatcher(mBinding.edtCode.getEditText()));
        mBinding.edtLoginCode.setHint(StringUtils.getString(R.string.mine_input_login_pwd));
        mBinding.edtLoginCode.setMaxLength(16);
        mBinding.edtLoginCode.getEditText().addTextChangedListener(new NoEmptyTextWatcher(this.mBinding.edtLoginCode.getEditText()));
    }
}
