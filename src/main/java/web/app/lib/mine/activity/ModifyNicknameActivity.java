/*
 * Edits the user's nickname. The current nickname and user uid arrive as intent extras built by
 * createIntent. The text field is capped at MAX_LENGTH characters with a live length hint, and
 * apostrophes are stripped as they are typed. The title-bar save button is enabled only for
 * non-empty text that differs from the starting nickname. Saving posts UpdateNicknameApi and, when
 * the server returns true, finishes with RESULT_OK and the new name under the "nickName" extra.
 */
package web.app.lib.mine.activity;

import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.fenrovio.base.activity.BaseActivity;
import com.fenrovio.base.http.HttpExceptionHandler;
import com.fenrovio.base.utils.ToastUtil;
import com.fenrovio.jimsdk.http.HttpEngine;
import com.fenrovio.jimsdk.http.HttpListener;
import com.fenrovio.jimsdk.http.SimpleHttpCallback;
import com.fenrovio.jimsdk.http.core.HttpData;

import web.app.lib.mine.R;
import web.app.lib.mine.api.UpdateNicknameApi;
import web.x5qxfe1x.libbau90ep.mine.databinding.ActivityModifyNicknameBinding;

public class ModifyNicknameActivity extends BaseActivity<ActivityModifyNicknameBinding> {
    /**
     * Extra keys read back in initView; the result extra uses a separate key, "nickName".
     */
    public static final String EXTRA_NICKNAME = "nickname";
    public static final String EXTRA_USER_UID = "userUid";

    public static final int MAX_LENGTH = 30;

    public String nickname;
    public String userUid;

    public static Intent createIntent(Context context, String nickname, String userUid) {
        Intent intent = new Intent(context, ModifyNicknameActivity.class);
        intent.putExtra(EXTRA_NICKNAME, nickname);
        intent.putExtra(EXTRA_USER_UID, userUid);
        return intent;
    }

    @Override
    public void initView() {
        setTitle(getString(R.string.mine_modify_nickname_title));
        // Either extra may be absent and come back null; a null nickname skips the cursor
        // placement and the length hint.
        nickname = getIntent().getStringExtra(EXTRA_NICKNAME);
        userUid = getIntent().getStringExtra(EXTRA_USER_UID);

        showRightTv(true);
        mTvRightSubTitle.setBackgroundResource(R.drawable.selector_title_right_btn);
        if (mTvRightSubTitle.isEnabled()) {
            mTvRightSubTitle.setTextColor(ContextCompat.getColor(this, R.color.color_ffffff_ffffff));
        } else {
            mTvRightSubTitle.setTextColor(ContextCompat.getColor(this, R.color.color_ffffff_666666));
        }
        setRightTvText(getString(R.string.mine_save));
        setRightTvTextSize(14);
        mTvRightSubTitle.setEnabled(false);

        mBinding.nicknameEdt.setText(nickname);
        if (nickname != null) {
            mBinding.nicknameEdt.setSelection(nickname.length());
            updateLengthHint(nickname.length());
        }
        // The length filter is installed after setText, so it limits later edits rather than the
        // text just set.
        mBinding.nicknameEdt.setFilters(new InputFilter[]{new InputFilter.LengthFilter(MAX_LENGTH)});
    }

    @Override
    public void onEvent() {
        mBinding.nicknameEdt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Only the inserted slice is inspected; for example, pasting "it's" gives content
                // "it's". If the slice holds an apostrophe, the whole text is reset without any,
                // which re-enters this watcher, and the cursor moves to the end.
                String content = s.subSequence(start, start + count).toString();
                if (!TextUtils.isEmpty(content)) {
                    if (content.contains("'")) {
                        String withoutApostrophes = s.toString().replaceAll("'", "");
                        mBinding.nicknameEdt.setText(withoutApostrophes);
                        mBinding.nicknameEdt.setSelection(mBinding.nicknameEdt.getText().length());
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Second pass on the Editable itself, removing any apostrophe that remains before
                // the enable and length checks run.
                if (s.toString().contains("'")) {
                    String withoutApostrophes = s.toString().replaceAll("'", "");
                    s = s.replace(0, s.length(), withoutApostrophes);
                }
                // Example: with starting nickname "Tom", typing back to "Tom" or clearing the
                // field disables save, while "Tommy" enables it.
                boolean isAvailable = s.length() > 0 && !s.toString().equals(nickname);
                getSubmitView(ModifyNicknameActivity.this).setEnabled(isAvailable);
                updateLengthHint(s.length());
            }
        });
        click(mTvRightSubTitle, v -> {
            String content = mBinding.nicknameEdt.getText().toString();
            submitNickname(content);
        });

        click(mBinding.nicknameClearIv, v -> {
            mBinding.nicknameEdt.setText("");
        });
    }

    /**
     * Renders R.string.mine_modify_input_length_template with the current length and MAX_LENGTH,
     * for example 5 and 30.
     */
    private void updateLengthHint(int length) {
        mBinding.nicknameLengthTv.setText(getString(R.string.mine_modify_input_length_template, String.valueOf(length), String.valueOf(MAX_LENGTH)));
    }

    /**
     * The parameter shadows the nickname field, so the result extra carries the submitted text,
     * not the starting one. A false or null result only shows a failure toast and leaves the
     * screen open. Network errors go to HttpExceptionHandler.
     */
    public final void submitNickname(String nickname) {
        UpdateNicknameApi api = new UpdateNicknameApi();
        api.setNickname(nickname);
        api.setUserUid(userUid);
        HttpEngine.post(this, api, new SimpleHttpCallback<HttpData<Boolean>>(new HttpListener<>()) {
            @Override
            public void onSucceed(HttpData<Boolean> resultHttpData) {
                if (resultHttpData.getData() != null && resultHttpData.getData()) {
                    Intent data = new Intent();
                    data.putExtra("nickName", nickname);
                    setResult(RESULT_OK, data);
                    finish();
                } else {
                    ToastUtil.showText(getString(R.string.common_operate_fail));
                }
            }

            @Override
            public void onFail(Exception e) {
                HttpExceptionHandler.resolveException(e);
            }
        });
    }

    /**
     * Static accessors that expose the save button, the hint refresh and the starting nickname of
     * a given instance.
     */
    public static TextView getSubmitView(ModifyNicknameActivity activity) {
        return activity.mTvRightSubTitle;
    }

    public static void refreshLengthHint(ModifyNicknameActivity activity, int length) {
        activity.updateLengthHint(length);
    }

    public static String getNickname(ModifyNicknameActivity activity) {
        return activity.nickname;
    }
}
