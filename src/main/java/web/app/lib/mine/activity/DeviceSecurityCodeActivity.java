/*
 * Lets the user set a six-character device security code by typing it twice, then sends it to the
 * server. Two text watchers keep a rule hint and a mismatch hint up to date and enable the confirm
 * button only when both fields are filled and neither hint shows. Confirming disables the button,
 * fetches a key from EncryptApi, then posts SecurityCodeSaveApi with that key and the value LatM's
 * ep returns for the key followed by the code. Any failure re-enables the button; success returns
 * RESULT_OK and finishes.
 */
package web.app.lib.mine.activity;

import android.app.Activity;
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
import web.app.lib.mine.api.SecurityCodeSaveApi;
import web.x5qxfe1x.libbau90ep.mine.databinding.ActivityDeviceSecurityCodeBinding;

public class DeviceSecurityCodeActivity extends BaseActivity<ActivityDeviceSecurityCodeBinding> {

    /**
     * Returns an intent with no extras; a successful save reports RESULT_OK through setResult.
     */
    public static Intent getStartIntent(Context context) {
        return new Intent(context, DeviceSecurityCodeActivity.class);
    }

    @Override
    public void initView() {
        setTitle(getString(R.string.mine_device_security_code));
        showRightTv(true);
        mTvRightSubTitle.setBackgroundResource(R.drawable.selector_title_right_btn);
        mTvRightSubTitle.setTextColor(ContextCompat.getColor(this, R.color.text_color_white));
        setRightTvText(getString(R.string.mine_complete));
        setRightTvTextSize(14);
        // Starts disabled; only updateSubmitState and the failure paths enable it again.
        mTvRightSubTitle.setEnabled(false);

        mBinding.edtCode.setHint(StringUtils.getString(R.string.mine_input_device_security_code_tips));
        // With at most six characters here, the watcher's shorter-than-six check means a code
        // passes only at exactly six characters.
        mBinding.edtCode.setMaxLength(6);
        mBinding.edtCode.getEditText().addTextChangedListener(new NoEmptyTextWatcher(mBinding.edtCode.getEditText()));

        mBinding.edtAgainCode.setHint(StringUtils.getString(R.string.mine_please_again_input_device_security_code_tips));
        mBinding.edtAgainCode.setMaxLength(6);
        mBinding.edtAgainCode.getEditText().addTextChangedListener(new NoEmptyTextWatcher(mBinding.edtAgainCode.getEditText()));

    }

    private void fetchEncryptKey() {
        HttpEngine.getAsync(this, new EncryptApi(), new SimpleHttpCallback<HttpData<String>>(new HttpListener<>()) {
            @Override
            public void onSucceed(HttpData data) {
                // A missing key leaves nothing to submit, so the button is re-enabled for another
                // try.
                if (data == null || data.getData() == null) {
                    mTvRightSubTitle.setEnabled(true);
                    return;
                }
                String encryptKey = (String) data.getData();
                submitCode(encryptKey);
            }

            @Override
            public void onFail(Exception e) {
                super.onFail(e);
                mTvRightSubTitle.setEnabled(true);
            }
        });
    }

    public final void submitCode(String encryptKey) {
        SecurityCodeSaveApi api = new SecurityCodeSaveApi();
        api.setUserUid(JIMSdk.getInstance().getCurrentUser().getUserUid());
        // The repeat field is read, which matches the first field whenever the button could be
        // pressed; the key is prepended to the code before ep and is also sent on its own.
        String content = encryptKey + mBinding.edtAgainCode.getPassword();
        String enpPwd = LatM.getInstance().ep(this, content);
        api.setEncryptKey(encryptKey)
                .setSecurityCode(enpPwd);
        HttpEngine.postAsync(this, api, new SimpleHttpCallback<HttpData<Boolean>>(new HttpListener<>()) {
            @Override
            public void onSucceed(HttpData data) {
                // The button stays disabled on success because the screen finishes.
                ToastUtil.show(R.string.pattern_lock_set_success);
                setResult(Activity.RESULT_OK);
                finish();
            }

            @Override
            public void onFail(Exception e) {
                super.onFail(e);
                mTvRightSubTitle.setEnabled(true);
            }
        });
    }

    @Override
    public void onEvent() {
        mBinding.edtCode.getEditText().addTextChangedListener(new MyTextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String passwordA = "";
                if (!TextUtils.isEmpty(s)) {
                    passwordA = s.toString();
                }
                // Rule hint shows for a nonempty value shorter than six, e.g. 12345, or any value
                // RegexUtil.isSecurityCode rejects; otherwise it is hidden.
                if (!TextUtils.isEmpty(passwordA) && passwordA.length() < 6) {
                    mBinding.tvRuleTips.setVisibility(View.VISIBLE);
                } else if (!RegexUtil.isSecurityCode(passwordA)) {
                    mBinding.tvRuleTips.setVisibility(View.VISIBLE);
                } else {
                    mBinding.tvRuleTips.setVisibility(View.GONE);
                }
                String passwordB = mBinding.edtAgainCode.getEditText().getText().toString();
                // The mismatch hint appears only once the repeat field has text, e.g. 123456
                // against 123457.
                if (!TextUtils.isEmpty(passwordB) && !passwordA.equals(passwordB)) {
                    mBinding.tvConsistentTips.setVisibility(View.VISIBLE);
                } else {
                    mBinding.tvConsistentTips.setVisibility(View.GONE);
                }
                updateSubmitState(passwordA, passwordB);
            }
        });

        // This watcher re-checks only the mismatch; the rule hint still reflects the last edit of
        // the first field.
        mBinding.edtAgainCode.getEditText().addTextChangedListener(new MyTextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String passwordB = "";
                if (!TextUtils.isEmpty(s)) {
                    passwordB = s.toString();
                }
                String passwordA = mBinding.edtCode.getEditText().getText().toString();
                if (!TextUtils.isEmpty(passwordB) && !passwordA.equals(passwordB)) {
                    mBinding.tvConsistentTips.setVisibility(View.VISIBLE);
                } else {
                    mBinding.tvConsistentTips.setVisibility(View.GONE);
                }
                updateSubmitState(passwordA, passwordB);
            }
        });
        click(mTvRightSubTitle, v -> {
            // Disabled before the request so repeated taps cannot start a second submit.
            mTvRightSubTitle.setEnabled(false);
            fetchEncryptKey();
        });
    }

    /**
     * Reads the hint visibilities, so it must run after the caller has updated them, as both
     * watchers do.
     */
    public final void updateSubmitState(String security, String securityRepeat) {
        if (!TextUtils.isEmpty(security) && !TextUtils.isEmpty(securityRepeat) && mBinding.tvRuleTips.getVisibility() == View.GONE && mBinding.tvConsistentTips.getVisibility() == View.GONE) {
            mTvRightSubTitle.setEnabled(true);
        } else {
            mTvRightSubTitle.setEnabled(false);
        }
    }
}
