/*
 * Lets the user replace the six-digit device management security code. There are three input
 * fields: the current code, the new code and a confirmation. Each field shows an error tip while
 * its input is invalid, and the title-bar right button works as submit only while all three are
 * filled and no tip is showing. Submitting first fetches a salt string with EncryptApi, then
 * prepends it to the current and new codes, passes each through LatM's ep, and posts the results
 * with SecurityCodeUpdateApi. The button is disabled on tap and re-enabled on each failure path,
 * so one tap drives one salt-then-update chain.
 */
package web.app.lib.mine.activity;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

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
import web.app.lib.mine.api.SecurityCodeUpdateApi;
import web.x5qxfe1x.libbau90ep.mine.databinding.ActivityModifyDeviceSecurityCodeBinding;

/**
 * 修改设备管理密码
 */
public class ModifyDeviceSecurityActivity extends BaseActivity<ActivityModifyDeviceSecurityCodeBinding> {
    /**
     * Sets up the title-bar button and caps each field at 6 characters with a NoEmptyTextWatcher.
     * The button starts disabled, so nothing can be submitted until the watchers added in onEvent
     * enable it.
     */
    @Override
    public void initView() {
        setTitle(getString(R.string.mine_modify_device_security_code_tips));
        showRightTv(true);
        mTvRightSubTitle.setBackgroundResource(R.drawable.selector_title_right_btn);
        mTvRightSubTitle.setTextColor(ContextCompat.getColor(this, R.color.text_color_white));
        setRightTvText(getString(R.string.mine_complete));
        setRightTvTextSize(14);
        mTvRightSubTitle.setEnabled(false);
        mBinding.edtOriginalCode.setHint(StringUtils.getString(R.string.mine_input_original_device_security_code_tips));
        mBinding.edtOriginalCode.setMaxLength(6);
        mBinding.edtOriginalCode.getEditText().addTextChangedListener(new NoEmptyTextWatcher(mBinding.edtOriginalCode.getEditText()));
        mBinding.edtNewCode.setHint(StringUtils.getString(R.string.mine_input_new_device_security_code_tips));
        mBinding.edtNewCode.setMaxLength(6);
        mBinding.edtNewCode.getEditText().addTextChangedListener(new NoEmptyTextWatcher(mBinding.edtNewCode.getEditText()));
        mBinding.edtAgainNewCode.setHint(StringUtils.getString(R.string.mine_again_input_new_device_security_code_tips));
        mBinding.edtAgainNewCode.setMaxLength(6);
        mBinding.edtAgainNewCode.getEditText().addTextChangedListener(new NoEmptyTextWatcher(mBinding.edtAgainNewCode.getEditText()));
    }

    /**
     * Starts the screen with no extras; the user uid comes from the current JIMSdk account and the
     * codes come from user input.
     */
    public static void launch(Context context) {
        context.startActivity(new Intent(context, ModifyDeviceSecurityActivity.class));
    }

    /**
     * Each watcher re-validates its own field, reads the other two fields straight from their
     * EditTexts and then calls updateSubmitEnabled. That method reads the tip visibilities, so
     * each tip must be updated before the call.
     */
    @Override
    public void onEvent() {
        mBinding.edtOriginalCode.getEditText().addTextChangedListener(new MyTextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String strOriginSecurityCode = "";
                if (!TextUtils.isEmpty(s)) {
                    strOriginSecurityCode = s.toString();
                }
                // A non-empty code shorter than 6 characters shows the tip at once; otherwise
                // RegexUtil.isValidSecurityCode decides. For example, "123" shows the tip, and a
                // 6-character code that passes the regex hides it.
                if (!TextUtils.isEmpty(strOriginSecurityCode) && strOriginSecurityCode.length() < 6) {
                    mBinding.tvOriginalTips.setVisibility(View.VISIBLE);
                } else if (!RegexUtil.isValidSecurityCode(strOriginSecurityCode)) {
                    mBinding.tvOriginalTips.setVisibility(View.VISIBLE);
                } else {
                    mBinding.tvOriginalTips.setVisibility(View.GONE);
                }
                String strNewSecurityCode = mBinding.edtNewCode.getEditText().getText().toString();
                String strNewAgainSecurityCode = mBinding.edtAgainNewCode.getEditText().getText().toString();
                updateSubmitEnabled(strOriginSecurityCode, strNewSecurityCode, strNewAgainSecurityCode);
            }
        });

        mBinding.edtNewCode.getEditText().addTextChangedListener(new MyTextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String strNewSecurityCode = "";
                if (!TextUtils.isEmpty(s)) {
                    strNewSecurityCode = s.toString();
                }
                if (!TextUtils.isEmpty(strNewSecurityCode) && strNewSecurityCode.length() < 6) {
                    mBinding.tvNewTips.setVisibility(View.VISIBLE);
                } else if (!RegexUtil.isValidSecurityCode(strNewSecurityCode)) {
                    mBinding.tvNewTips.setVisibility(View.VISIBLE);
                } else {
                    mBinding.tvNewTips.setVisibility(View.GONE);
                }
                String strOriginalSecurityCode = mBinding.edtOriginalCode.getEditText().getText().toString();
                String strNewAgainSecurityCode = mBinding.edtAgainNewCode.getEditText().getText().toString();
                // Editing the new code can make an existing confirmation start or stop matching,
                // so the mismatch tip is refreshed here as well. For example, new "123456" with
                // confirmation "123450" shows the tip, and an empty confirmation hides it.
                mBinding.tvAgainNewTips.setVisibility(TextUtils.isEmpty(strNewAgainSecurityCode) || strNewSecurityCode.equals(strNewAgainSecurityCode) ? View.GONE : View.VISIBLE);
                updateSubmitEnabled(strOriginalSecurityCode, strNewSecurityCode, strNewAgainSecurityCode);
            }
        });

        mBinding.edtAgainNewCode.getEditText().addTextChangedListener(new MyTextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String strNewAgainSecurityCode = "";
                if (!TextUtils.isEmpty(s)) {
                    strNewAgainSecurityCode = s.toString();
                }
                String strNewSecurityCode = mBinding.edtNewCode.getEditText().getText().toString();
                // An empty confirmation hides the mismatch tip; submit still stays disabled
                // because updateSubmitEnabled requires all three strings to be non-empty.
                if (TextUtils.isEmpty(strNewAgainSecurityCode) || strNewSecurityCode.equals(strNewAgainSecurityCode)) {
                    mBinding.tvAgainNewTips.setVisibility(View.GONE);
                } else {//两次密码输入不一致
                    mBinding.tvAgainNewTips.setVisibility(View.VISIBLE);
                }
                String strOriginalSecurityCode = mBinding.edtOriginalCode.getEditText().getText().toString();
                updateSubmitEnabled(strOriginalSecurityCode, strNewSecurityCode, strNewAgainSecurityCode);
            }
        });

        // Disabling first blocks repeat taps while the salt and update requests run. Only the
        // failure paths re-enable the button; success finishes the activity.
        click(mTvRightSubTitle, view -> {
            mTvRightSubTitle.setEnabled(false);
            requestSalt();
        });
    }

    /**
     * Fetches the salt. A non-null payload continues to updateSecurityCode, while a network
     * failure or an empty response re-enables submit so the user can retry.
     */
    private void requestSalt() {
        HttpEngine.get(this, new EncryptApi(), new SimpleHttpCallback<HttpData<String>>(new HttpListener<>()) {
            @Override
            public void onFail(Exception e) {
                super.onFail(e);
                getSubmitViewForSaltFail(ModifyDeviceSecurityActivity.this).setEnabled(true);
            }

            @Override
            public void onSucceed(HttpData data) {
                if (data != null && data.getData() != null) {
                    submitSecurityCode(ModifyDeviceSecurityActivity.this, (String) data.getData());
                } else {
                    getSubmitViewForSaltSuccess(ModifyDeviceSecurityActivity.this).setEnabled(true);
                }
            }
        });
    }

    /**
     * Enables submit only when all three strings are non-empty and all three tips are GONE. The
     * tips carry the length, format and match checks made by the watchers, so this method adds no
     * checks of its own.
     */
    public final void updateSubmitEnabled(String originSecurityCode, String newSecurityCode, String newAgainSecurityCode) {
        boolean isAvailable = !TextUtils.isEmpty(originSecurityCode) && !TextUtils.isEmpty(newSecurityCode)
                && !TextUtils.isEmpty(newAgainSecurityCode) && mBinding.tvOriginalTips.getVisibility() == View.GONE && mBinding.tvNewTips.getVisibility() == View.GONE
                && mBinding.tvAgainNewTips.getVisibility() == View.GONE;
        if (isAvailable) {
            mTvRightSubTitle.setEnabled(true);
        } else {
            mTvRightSubTitle.setEnabled(false);
        }
    }

    /**
     * The same salt is prepended to both codes before LatM's ep, and the salt itself is sent with
     * them. The new code is read from the confirmation field, which the enable rule requires to
     * match the new-code field. On success the method shows a toast and closes the screen; on
     * failure the base callback handles the error and submit is re-enabled.
     */
    public final void updateSecurityCode(String encryptKey) {
        SecurityCodeUpdateApi api = new SecurityCodeUpdateApi();
        String userUid = JIMSdk.getInstance().getAccount().getUserUid();
        api.setUserUid(userUid);
        String originSecurityCode = mBinding.edtOriginalCode.getPassword();
        String encryptOriginSecurityCode = LatM.getInstance().ep(this, encryptKey + originSecurityCode);
        String newSecurityCode = mBinding.edtAgainNewCode.getPassword();
        String encryptNewSecurityCode = LatM.getInstance().ep(this, encryptKey + newSecurityCode);
        api.setEncryptKey(encryptKey)
                .setOriginalSecurityCode(encryptOriginSecurityCode)
                .setSecurityCode(encryptNewSecurityCode);
        HttpEngine.post(this, api, new SimpleHttpCallback<HttpData<Boolean>>(new HttpListener<>()) {
            @Override
            public void onSucceed(HttpData data) {
                ToastUtil.showResource(R.string.mine_change_pwd_success);
                finish();
            }

            @Override
            public void onFail(Exception e) {
                super.onFail(e);
                getSubmitViewForUpdateFail(ModifyDeviceSecurityActivity.this).setEnabled(true);
            }
        });
    }

    /**
     * Returns the title-bar submit button; the two other static view accessors below return the
     * same view and differ only in which callback uses them.
     */
    public static TextView getSubmitViewForSaltSuccess(ModifyDeviceSecurityActivity activity) {
        return activity.mTvRightSubTitle;
    }

    public static TextView getSubmitViewForSaltFail(ModifyDeviceSecurityActivity activity) {
        return activity.mTvRightSubTitle;
    }

    /**
     * Forwards the fetched salt to updateSecurityCode on the given activity.
     */
    public static void submitSecurityCode(ModifyDeviceSecurityActivity activity, String encryptKey) {
        activity.updateSecurityCode(encryptKey);
    }

    public static void checkSubmitEnabled(ModifyDeviceSecurityActivity activity, String originSecurityCode, String newSecurityCode, String newAgainSecurityCode) {
        activity.updateSubmitEnabled(originSecurityCode, newSecurityCode, newAgainSecurityCode);
    }

    public static TextView getSubmitViewForUpdateFail(ModifyDeviceSecurityActivity activity) {
        return activity.mTvRightSubTitle;
    }

}
