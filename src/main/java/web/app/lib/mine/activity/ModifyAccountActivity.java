/*
 * Edits the user's account name and sends it to the server. initView fills the field from the
 * "account" extra, limits input to 16 characters and keeps Save disabled. A text watcher turns
 * Save on only when the text is non-empty and differs from the original, and also updates the
 * length counter. Save checks the format with RegexUtil and then posts UpdateUserNameApi. When the
 * server returns true, the new name goes back to the caller as RESULT_OK with an "account" extra.
 */
package web.app.lib.mine.activity;

import android.app.Activity;
import android.content.Intent;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;

import androidx.core.content.ContextCompat;

import com.fenrovio.base.activity.BaseActivity;
import com.fenrovio.base.http.HttpExceptionHandler;
import com.fenrovio.base.utils.RegexUtil;
import com.fenrovio.base.utils.ToastUtil;
import com.fenrovio.jimsdk.http.HttpEngine;
import com.fenrovio.jimsdk.http.HttpListener;
import com.fenrovio.jimsdk.http.SimpleHttpCallback;
import com.fenrovio.jimsdk.http.core.HttpData;

import web.app.lib.mine.R;
import web.app.lib.mine.api.UpdateUserNameApi;
import web.x5qxfe1x.libbau90ep.mine.databinding.ActivityModifyAccountBinding;

public class ModifyAccountActivity extends BaseActivity<ActivityModifyAccountBinding> {

    /**
     * The original account name; the watcher compares edits with it, so saving the same name again
     * stays disabled.
     */
    public String account;
    /**
     * Taken from the "userUid" extra and sent with the update request to identify the user.
     */
    public String userUid;

    @Override
    public void initView() {

        setTitle(getString(R.string.mine_modify_account_title));
        account = getIntent().getStringExtra("account");
        userUid = getIntent().getStringExtra("userUid");
        showRightTv(true);
        mTvRightSubTitle.setBackgroundResource(R.drawable.selector_title_right_btn);
        mTvRightSubTitle.setTextColor(ContextCompat.getColor(this, R.color.text_color_white));
        setRightTvText(getString(R.string.mine_save));
        setRightTvTextSize(14);
        // Save starts disabled because the field opens holding the unchanged original name.
        mTvRightSubTitle.setEnabled(false);

        // A null extra becomes an empty string so that the length-based calls below do not fail.
        if (account == null) {
            account = "";
        }
        mBinding.accountEdt.setText(account);
        mBinding.accountEdt.setSelection(account.length());
        // The 16-character cap must agree with the 16 shown as the maximum by updateLengthText.
        mBinding.accountEdt.setFilters(new InputFilter[]{new InputFilter.LengthFilter(16)});
        updateLengthText(account.length());

    }

    @Override
    public void onEvent() {
        mBinding.accountEdt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Example: with original "tom", typing "tom2" enables Save, deleting back to "tom"
                // disables it, and an empty field disables it too.
                mTvRightSubTitle.setEnabled(s.length() > 0 && !s.toString().equals(account));
                updateLengthText(s.length());
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }
        });

        click(mTvRightSubTitle, v -> {
            String newAccount = mBinding.accountEdt.getText().toString();
            if (RegexUtil.isValidAccount(newAccount)) {
                updateAccount(newAccount);
            } else {
                ToastUtil.showToast(getString(R.string.mine_account_format_error));
            }
        });
        // 清除按钮
        click(mBinding.accountClearIv, v -> mBinding.accountEdt.setText(""));
    }

    /**
     * Fills the counter template with the current length and the fixed maximum, e.g. 5 typed
     * characters gives the arguments "5" and "16".
     */
    public final void updateLengthText(int length) {
        mBinding.accountLengthTv.setText(getString(R.string.mine_modify_input_length_template, String.valueOf(length), String.valueOf(16)));

    }

    public final void updateAccount(String newAccount) {
        UpdateUserNameApi api = new UpdateUserNameApi().setUserName(newAccount).setUserUid(userUid);
        HttpEngine.postAsync(this, api, new SimpleHttpCallback<HttpData<Boolean>>(new HttpListener<>()) {
            @Override
            public void onFail(Exception e) {
                HttpExceptionHandler.resolveException(e);
            }

            @Override
            public void onSucceed(HttpData<Boolean> data) {
                // Only a non-null true result counts as success; null or false shows a failure
                // toast and keeps the screen open so the user can retry.
                if (data.getData() != null && data.getData()) {
                    Intent result = new Intent();
                    result.putExtra("account", newAccount);
                    setResult(Activity.RESULT_OK, result);
                    finish();
                } else {
                    ToastUtil.showToast(getString(R.string.common_operate_fail));
                }
            }
        });
    }

}
