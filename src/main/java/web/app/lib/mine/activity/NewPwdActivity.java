/*
 * Asks for a new password twice and submits it once both entries are at least six characters long
 * and equal. Typing is constrained in layers: input filters cap the length at 16 and drop spaces,
 * the text watchers strip inserted chunks that RegexUtil.isPwdChars rejects, and a focus-loss
 * check flags bad length or rule breaks on the first field. Submitting fetches a key string from
 * EncryptApi, passes key plus password through LatM's ep, and posts the outcome with the key and
 * userId to UpdatePwdApi. On a true response the login listener is told the password changed. The
 * "unBack" extra can lock both the title back button and the system back.
 */
package web.app.lib.mine.activity;

import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.doo.lat.LatM;
import com.fenrovio.base.activity.BaseActivity;
import com.fenrovio.base.http.HttpExceptionHandler;
import com.fenrovio.base.http.api.EncryptApi;
import com.fenrovio.base.utils.RegexUtil;
import com.fenrovio.base.utils.SpManager;
import com.fenrovio.base.utils.ToastUtil;
import com.fenrovio.base.view.SpaceInputFilter;
import com.fenrovio.jimsdk.http.HttpEngine;
import com.fenrovio.jimsdk.http.HttpListener;
import com.fenrovio.jimsdk.http.SimpleHttpCallback;
import com.fenrovio.jimsdk.http.core.HttpData;
import com.fenrovio.jimsdk.model.BootInfo;
import com.fenrovio.jimsdk.utils.LoginUtils;

import web.app.lib.mine.R;
import web.app.lib.mine.api.UpdatePwdApi;
import web.x5qxfe1x.libbau90ep.mine.databinding.ActivityNewPwdBinding;

/**
 * 新密码
 */
public class NewPwdActivity extends BaseActivity<ActivityNewPwdBinding> {
    /**
     * Sent as the user id in the password update request.
     */
    public String userId;
    /**
     * Read from the "unBack" extra; when true the back arrow is hidden and both back paths are
     * blocked.
     */
    public boolean backBlocked = false;
    /**
     * 是否校验英文符号
     */
    public boolean englishSymbolRequired;


    @Override
    public void initView() {
        Intent intent = getIntent();
        userId = intent.getStringExtra("userId");
        // Defaults to false, so the screen can be left normally unless the caller asks otherwise.
        backBlocked = intent.getBooleanExtra("unBack", false);
        setTitle(getString(R.string.mine_new_pwd_title));

        if (backBlocked) {
            mIvLeftBack.setVisibility(View.INVISIBLE);
        }

        showRightTv(true);
        mTvRightSubTitle.setBackgroundResource(R.drawable.selector_title_right_btn);
        mTvRightSubTitle.setTextColor(ContextCompat.getColor(this, R.color.text_color_white));
        setRightTvText(getString(R.string.mine_complete));
        setRightTvTextSize(14);
        // The button starts disabled until refreshSubmitState sees text in both fields;
        // updateRightTextColor then replaces the white set just above with the disabled colour.
        mTvRightSubTitle.setEnabled(false);
        updateRightTextColor();

        mBinding.newPwdEdt.setFollowInput(true);
        mBinding.newPwdEdt.showClear(false);
        mBinding.newPwdEdt.setHint(getString(R.string.mine_new_pwd_hint));

        mBinding.newPwdAgainEdt.setFollowInput(true);
        mBinding.newPwdAgainEdt.showClear(false);
        mBinding.newPwdAgainEdt.setHint(getString(R.string.mine_new_pwd_again_hint));

        //设置输入过滤器，从而实现16长度限制和空格输入限制
        mBinding.newPwdEdt.getEditText().setFilters(new
                InputFilter[]{new InputFilter.LengthFilter(16), new SpaceInputFilter()});
        mBinding.newPwdAgainEdt.getEditText().setFilters(new
                InputFilter[]{new InputFilter.LengthFilter(16), new SpaceInputFilter()});

        // Missing boot or config info leaves englishSymbolRequired false; in this file the flag
        // only selects which tip text is shown.
        BootInfo bootInfo = SpManager.getInstance().getBootInfo();
        if (bootInfo != null) {
            if (bootInfo.getConfigInfo() != null) {
                englishSymbolRequired = bootInfo.getConfigInfo().isCheckEnglishSymbol();
            }
        }

        if (this.englishSymbolRequired) {
            mBinding.tvTipsPwd.setText(getString(com.fenrovio.login.R.string.business_code_40066));
        } else {
            mBinding.tvTipsPwd.setText(getString(com.fenrovio.login.R.string.business_code_40044));
        }
    }

    public static void start(Context context, String userId, boolean unBack) {
        Intent intent = new Intent(context, NewPwdActivity.class);
        intent.putExtra("userId", userId);
        intent.putExtra("unBack", unBack);
        context.startActivity(intent);
    }

    @Override
    public void onEvent() {
        click(mIvLeftBack, event -> {
            // The arrow is only hidden, not removed, so this guard keeps it from closing the
            // screen.
            if (backBlocked) return;
            finish();
        });

        click(mTvRightSubTitle, event -> {
            // Both values are read from the fields on each tap.
            validateAndSubmit(mBinding.newPwdEdt.getPassword(), mBinding.newPwdAgainEdt.getPassword());
        });

        // Either field changing re-checks whether both are non-empty.
        mBinding.newPwdEdt.setInputChangeListener((text) -> {
            refreshSubmitState();
        });

        mBinding.newPwdAgainEdt.setInputChangeListener((text) -> {
            refreshSubmitState();

        });

        EditText editText = mBinding.newPwdEdt.getEditText();
        if (editText != null) {
            editText.addTextChangedListener(newPwdWatcher);
            editText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    // Checked only when focus leaves the first field. A trimmed length outside
                    // 6..16 (for example "abc12", length 5) shows the length message; otherwise a
                    // RegexUtil.isPwdValid failure shows the rule message. The red border stays
                    // until the field regains focus.
                    if (!hasFocus) {
                        String newPwd = editText.getText().toString().trim();
                        if (!(newPwd.length() >= 6 && newPwd.length() <= 16)) {
                            visible(mBinding.tvInvalidPwd);
                            mBinding.tvInvalidPwd.setText(getString(com.fenrovio.login.R.string.str_new_pwd_hint_length));
                            mBinding.llNewPwdEdt.setBackgroundResource(R.drawable.bg_round_corner_no_padding_pwd_invalid);
                        } else {
                            if (!RegexUtil.isPwdValid(newPwd)) {
                                visible(mBinding.tvInvalidPwd);
                                mBinding.tvInvalidPwd.setText(getString(com.fenrovio.login.R.string.str_new_pwd_hint_role));
                                mBinding.llNewPwdEdt.setBackgroundResource(R.drawable.bg_round_corner_no_padding_pwd_invalid);
                            } else {
                                gone(mBinding.tvInvalidPwd);
                            }
                        }
                    } else {
                        // Regaining focus clears the error and restores the normal border.
                        gone(mBinding.tvInvalidPwd);
                        mBinding.llNewPwdEdt.setBackgroundResource(R.drawable.bg_round_corner_no_padding);
                    }
                }
            });
        }
        TextView againEditText = mBinding.newPwdAgainEdt.getEditText();
        if (againEditText != null) {
            againEditText.addTextChangedListener(newPwdAgainWatcher);
        }

    }

    @Override
    public boolean onHandleOnBackPressed() {
        // Passes backBlocked to the base class's back handling, so the system back follows the
        // same lock as the arrow.
        return backBlocked;
    }

    public final void refreshSubmitState() {
        // Only emptiness is tested here; length and equality are checked on submit.
        boolean enabled = !TextUtils.isEmpty(mBinding.newPwdEdt.getPassword()) && !TextUtils.isEmpty(mBinding.newPwdAgainEdt.getPassword());
        mTvRightSubTitle.setEnabled(enabled);
        updateRightTextColor();
    }

    public final void updateRightTextColor() {
        // Colour follows the enabled state, so every setEnabled call must be followed by this.
        if (mTvRightSubTitle.isEnabled()) {
            mTvRightSubTitle.setTextColor(ContextCompat.getColor(this, R.color.color_ffffff_ffffff));
        } else {
            mTvRightSubTitle.setTextColor(ContextCompat.getColor(this, R.color.color_ffffff_666666));
        }
    }

    public final void validateAndSubmit(String newPwd, String newPwdAgain) {
        // Only length and equality are checked: "abc123" and "abc124" give the mismatch toast, and
        // any entry under six characters gives the length toast. The 16 cap comes from the input
        // filters.
        if (newPwd.length() >= 6 && newPwdAgain.length() >= 6) {
            if (!TextUtils.equals(newPwd, newPwdAgain)) {
                ToastUtil.showRes(R.string.mine_pwd_inconsistent);
                return;
            }
            fetchPwdKey(newPwd);
        } else {
            ToastUtil.showRes(R.string.min_pwd_length_valite);
        }
    }

    public final void fetchPwdKey(String password) {
        HttpEngine.getAsync(this, new EncryptApi(), new SimpleHttpCallback<HttpData<String>>(new HttpListener<>()) {
            @Override
            public void onSucceed(HttpData data) {
                // The response data string is used as the key for this one update.
                String encryptKey = (String) data.getData();
                updatePwd(password, encryptKey);
            }
        });
    }

    public final void updatePwd(String pwd, String encryptKey) {
        // The key is prepended to the password before ep: key "k" and password "abc123" give
        // "kabc123". The same key is also sent so the request carries both.
        String password = LatM.getInstance().ep(this, encryptKey + pwd);
        HttpEngine.postAsync(this, new UpdatePwdApi().setEncryptKey(encryptKey).setPassword(password).setUserUid(userId), new SimpleHttpCallback<HttpData<Boolean>>(new HttpListener<>()) {
            @Override
            public void onSucceed(HttpData data) {
                hideDialog();
                // Success needs data that is non-null and true; a false or missing value shows the
                // generic failure toast.
                if (data.getData() != null && (Boolean) data.getData()) {
                    ToastUtil.show(getString(R.string.mine_change_pwd_success));
                    // What happens next, such as leaving the screen, is left to the login
                    // listener.
                    LoginUtils.getInstance().getLoginListener().onPasswordChanged(NewPwdActivity.this);
                } else {
                    ToastUtil.show(getString(R.string.common_operate_fail));
                }
            }

            @Override
            public void onFail(Exception e) {
                hideDialog();
                HttpExceptionHandler.resolveException(e);
            }
        });
    }


    /**
     * Removes disallowed inserted text from the new password field as it is typed or pasted.
     */
    public TextWatcher newPwdWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        // Per the TextWatcher contract, the inserted text is s[start, start + count). For
        // example, pasting "c!" after "ab" gives start=2 and count=2, so str is "c!". A pure
        // deletion has count=0, which gives an empty string and returns early.
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            String str = s.subSequence(start, start + count).toString();
            if (TextUtils.isEmpty(str)) {
                // 新增的字符串为空，不需要处理
                return;
            }
            // The check covers the whole inserted chunk, so one rejected character drops the
            // entire paste: with "ab" and a pasted "c!" that isPwdChars rejects, the text goes
            // back to "ab".
            boolean isMatch = RegexUtil.isPwdChars(str);
            if (!isMatch) {
                // replace removes every occurrence of the chunk in the full text, not just the one
                // just inserted.
                String temp = s.toString().replace(str, "");
                // setText fires this watcher again with the whole text as the insertion; text left
                // after stripping is expected to pass, which ends the cycle.
                mBinding.newPwdEdt.getEditText().setText(temp);
                mBinding.newPwdEdt.getEditText().setSelection(mBinding.newPwdEdt.getEditText().getText().length());
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    /**
     * Same stripping as newPwdWatcher, applied to the confirmation field.
     */
    public TextWatcher newPwdAgainWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            String str = s.subSequence(start, start + count).toString();
            if (TextUtils.isEmpty(str)) {
                // 新增的字符串为空，不需要处理
                return;
            }
            boolean isMatch = RegexUtil.isPwdChars(str);
            if (!isMatch) {
                String temp = s.toString().replace(str, "");
                mBinding.newPwdAgainEdt.getEditText().setText(temp);
                mBinding.newPwdAgainEdt.getEditText().setSelection(mBinding.newPwdAgainEdt.getEditText().getText().length());
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

}
