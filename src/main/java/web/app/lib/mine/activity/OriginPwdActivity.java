/*
 * Screen that checks the user's current password before letting them set a new one. initView reads
 * the user id and the unBack flag from the launching intent, and sets up a Next button in the
 * title bar that starts disabled. onEvent enables Next once the input is non-empty. Tapping Next
 * runs two requests in sequence: requestEncryptedCheck fetches a key, and only its success calls
 * checkOriginPwd, which sends the key and password for checking. A true answer opens
 * NewPwdActivity with the same user id and flag and closes this screen; any other answer shows an
 * error toast.
 */
package web.app.lib.mine.activity;

import android.content.Context;
import android.content.Intent;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import androidx.core.content.ContextCompat;

import com.blankj.utilcode.util.ActivityUtils;
import com.doo.lat.LatM;
import com.fenrovio.base.activity.BaseActivity;
import com.fenrovio.base.http.HttpExceptionHandler;
import com.fenrovio.base.http.api.CheckPwdApi;
import com.fenrovio.base.http.api.EncryptApi;
import com.fenrovio.base.utils.ToastUtil;
import com.fenrovio.base.view.NoEmptyTextWatcher;
import com.fenrovio.base.view.SpaceInputFilter;
import com.fenrovio.jimsdk.http.HttpEngine;
import com.fenrovio.jimsdk.http.HttpListener;
import com.fenrovio.jimsdk.http.SimpleHttpCallback;
import com.fenrovio.jimsdk.http.core.HttpData;
import com.fenrovio.jimsdk.utils.LoginUtils;

import web.app.lib.mine.R;
import web.x5qxfe1x.libbau90ep.mine.databinding.ActivityOriginPwdBinding;

public class OriginPwdActivity extends BaseActivity<ActivityOriginPwdBinding> {
    /**
     * When true, the title back icon is hidden and its click does nothing, and the flag is
     * returned from onHandleOnBackPressed; it is also passed on to NewPwdActivity.
     */
    public boolean unBack = false;
    public String userUid;

    /**
     * The extra keys "userId" and "unBack" must match the ones initView reads back.
     */
    public static void start(Context context, String userId, boolean unBack) {
        Intent intent = new Intent(context, OriginPwdActivity.class);
        intent.putExtra("userId", userId);
        intent.putExtra("unBack", unBack);
        context.startActivity(intent);
    }

    @Override
    public void initView() {
        userUid = getIntent().getStringExtra("userId");
        // A missing extra defaults to false, so the back icon stays usable.
        unBack = getIntent().getBooleanExtra("unBack", false);

        setTitle(getString(R.string.mine_origin_pwd_title));
        if (unBack) {
            // INVISIBLE rather than GONE keeps the icon's space, so the title layout does not
            // shift.
            mIvLeftBack.setVisibility(View.INVISIBLE);
        }

        // 设置显示右侧按钮
        showRightTv(true);
        // 设置右侧按钮样式（选择器）
        mTvRightSubTitle.setBackgroundResource(R.drawable.selector_title_right_btn);
        // 设置右侧按钮白色文字
        mTvRightSubTitle.setTextColor(ContextCompat.getColor(this, R.color.text_color_white));
        // 设置右侧按钮文案
        setRightTvText(getString(R.string.mine_next));
        // 设置右侧按钮大小
        setRightTvTextSize(14);
        // 设置右侧按钮禁用（默认状态）
        mTvRightSubTitle.setEnabled(false);

        mBinding.originPwdEdt.setFollowInput(true);
        mBinding.originPwdEdt.showClear(false);
        mBinding.originPwdEdt.setHint(getString(R.string.mine_origin_pwd_hint));

        EditText editText = mBinding.originPwdEdt.getEditText();
        // setFilters replaces any existing filters on the field, so the 16-character limit and
        // SpaceInputFilter are the only ones left.
        editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(16), new SpaceInputFilter()});

        // Next was just disabled, so this replaces the plain white text colour set above with the
        // disabled colour.
        updateRightButtonColor();
    }

    @Override
    public boolean onHandleOnBackPressed() {
        return unBack;
    }

    private void updateRightButtonColor() {
        if (mTvRightSubTitle.isEnabled()) {
            mTvRightSubTitle.setTextColor(ContextCompat.getColor(this, R.color.color_ffffff_ffffff));
        } else {
            mTvRightSubTitle.setTextColor(ContextCompat.getColor(this, R.color.color_ffffff_666666));
        }
    }

    @Override
    public void onEvent() {
        click(mIvLeftBack, v -> {
            if (unBack) {
                return;
            }
            finish();
        });

        click(mTvRightSubTitle, v -> {
            // The password is read from the custom field's getPassword, not from the raw EditText.
            String pwd = mBinding.originPwdEdt.getPassword();
            requestEncryptedCheck(pwd);
        });

        mBinding.originPwdEdt.setInputChangeListener(text -> {
            // Any non-empty text enables Next, so typing "a" enables it and clearing the field
            // disables it again.
            mTvRightSubTitle.setEnabled(!TextUtils.isEmpty(text));
            updateRightButtonColor();
        });

        EditText editText = mBinding.originPwdEdt.getEditText();
        if (editText != null) {
            editText.addTextChangedListener(new NoEmptyTextWatcher(editText));
        }
    }

    /**
     * 第一步：请求加密 key
     */
    private void requestEncryptedCheck(String pwd){
        // Only onSucceed is overridden, so a failed key request goes to SimpleHttpCallback's
        // default onFail and the password is never checked.
        HttpEngine.getAsync(this, new EncryptApi(), new SimpleHttpCallback<HttpData<String>>(new HttpListener<>()){
            @Override
            public void onSucceed(HttpData<String> data) {
                // 获取到加密 key 后，校验原密码
                checkOriginPwd(pwd, data.getData());
            }
        });
    }

    /**
     * 第二步：用加密 key 加密原密码后校验
     */
    public final void checkOriginPwd(String pwd, String encryptKey) {
        // The key is put in front of the password, so key "k1" and password "abc" give "k1abc".
        // That string goes through LatM's ep, and the plain key is sent alongside the result.
        String word = encryptKey + pwd;
        String secretWord = LatM.getInstance().ep(this, word);
        HttpEngine.postAsync(this, new CheckPwdApi()
                .setEncryptKey(encryptKey)
                .setPassword(secretWord)
                .setUserUid(userUid), new SimpleHttpCallback<HttpData<Boolean>>(new HttpListener<>()) {
            @Override
            public void onFail(Exception e) {
                HttpExceptionHandler.resolveException(e);
            }

            @Override
            public void onSucceed(HttpData<Boolean> data) {
                // 校验成功，跳转到输入新密码页面
                if (data.getData() != null && data.getData()) {
                    NewPwdActivity.start(OriginPwdActivity.this, userUid, unBack);
                    // Finishing after the start takes this screen off the back stack, so going
                    // back from the new-password screen does not return here.
                    OriginPwdActivity.this.finish();
                } else {
                    // 校验失败提示
                    ToastUtil.showToast(R.string.mine_origin_pwd_error);

                    // For these three response codes, after the toast, the login handler is also
                    // called with the current top activity.
                    if (data.getCode() == 40015 || data.getCode() == 40029 || data.getCode() == 40030) {
                        LoginUtils.getInstance().getLoginHandler().toLogin(ActivityUtils.getTopActivity());
                    }
                }

            }
        });
    }
}
