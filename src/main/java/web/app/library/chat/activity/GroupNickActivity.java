/*
 * Lets the user edit either their own nickname within a group or the group's name, depending on a
 * boolean extra passed through start. initView reads the extras and sets up the title bar. onEvent
 * wires the save button, prefills the input and attaches a watcher that keeps the character
 * counter and the save button in step with the text. Saving posts the matching modify request. On
 * success the local group info is updated and the new text is returned to the caller as the
 * "content" result extra before the screen closes.
 */
package web.app.library.chat.activity;

import android.app.Activity;
import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.fenrovio.base.activity.BaseActivity;
import com.fenrovio.base.utils.ToastUtil;
import com.fenrovio.jimsdk.http.HttpEngine;
import com.fenrovio.jimsdk.http.HttpListener;
import com.fenrovio.jimsdk.http.SimpleHttpCallback;
import com.fenrovio.jimsdk.http.core.HttpData;
import com.fenrovio.jimsdk.jetim.JIMSdk;
import com.owen.im.OIM;

import web.x5qxfe1x.libbau90ep.chat.R;
import web.app.lib.chat.api.GroupNameModifyApi;
import web.app.lib.chat.api.GroupNickNameModifyApi;
import web.x5qxfe1x.libbau90ep.chat.databinding.ActivityGroupNickBinding;

public class GroupNickActivity extends BaseActivity<ActivityGroupNickBinding>{

    /**
     * Original text passed in by the caller; in group-name mode the watcher compares the input
     * against it to decide whether saving is offered.
     */
    public String content;
    /**
     * Group identifier sent with both modify requests and used as the key for the local group info
     * update.
     */
    public String chatId;

    /**
     * Chooses between renaming the group (true) and setting the user's nickname in the group
     * (false); defaults to false when the extra is absent.
     */
    public boolean isChangeGroupName=false;

    /**
     * Opens the screen for a result with request code 102; the caller reads the saved text from
     * the "content" extra of the returned intent.
     */
    public static void start(Activity activity, String groupId, String content, boolean isChangeGroupName) {
        Intent intent = new Intent(activity, GroupNickActivity.class);
        intent.putExtra("chatId", groupId);
        intent.putExtra("content", content);
        intent.putExtra("isChangeGroupName", isChangeGroupName);
        activity.startActivityForResult(intent, 102);
    }


    @Override
    public void initView() {
        this.chatId = getIntent().getStringExtra("chatId");
        this.content = getIntent().getStringExtra("content");
        this.isChangeGroupName = getIntent().getBooleanExtra("isChangeGroupName", false);
        showRightTv(true);
        mTvRightSubTitle.setBackgroundResource(R.drawable.selector_title_right_btn);
        mTvRightSubTitle.setTextColor(ContextCompat.getColor(this, R.color.color_ffffff_ffffff));
        setRightTvText(getString(R.string.menu_save));
        setRightTvTextSize(14);
        mTvRightSubTitle.setEnabled(true);
        if(isChangeGroupName){
            setTitle(getString(R.string.group_change_name));
            mBinding.noticeTitle.setText(getString(R.string.group_name_tips));
            // In group-name mode the save button starts hidden and only the watcher reveals it, so
            // an untouched name is not offered for saving.
            mTvRightSubTitle.setVisibility(View.GONE);
        }else {
            setTitle(getString(R.string.group_nick_title));
        }
    }

    @Override
    public void onEvent() {

        click(mIvLeftBack, v -> finish());

        click(mTvRightSubTitle, v -> {
            // An empty field falls back to the account's current nickname, so tapping save with no
            // input still sends a request.
            String nickname = mBinding.nicknameInput.getText().toString();
            if (TextUtils.isEmpty(nickname)) {
                nickname = JIMSdk.getInstance().getAccountManager().getUserInfo().getNickname();
            }
            saveNickname(nickname);
        });

        // The prefill runs before the watcher is added, so it does not trigger onTextChanged and
        // the counter has to be set here; for example, "Team" shows 4 of 30.
        if (!TextUtils.isEmpty(content) && content.length() > 0) {
            mBinding.nicknameInput.setText(content);
            mBinding.noticeCount.setText(getResources().getString(R.string.group_notice_count, "" + content.length(), "30"));
        } else {
            mBinding.noticeCount.setText(getResources().getString(R.string.group_notice_count, "0", "30"));
        }

        mBinding.nicknameInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String content=s.toString();
                int mMaxCount = content.length();

                if (isChangeGroupName) {
                    // Save is shown only for non-empty text that differs from the original; for
                    // example, with original "Team", typing it back to "Team" hides the button
                    // again.
                    if (mMaxCount > 0 && !TextUtils.equals(GroupNickActivity.this.content, content)) {
                        mTvRightSubTitle.setVisibility(View.VISIBLE);
                    } else {
                        mTvRightSubTitle.setVisibility(View.GONE);
                    }
                } else {
                    // Strip apostrophes from newly inserted text
                    String c = s.subSequence(start, start + count).toString();
                    if (!TextUtils.isEmpty(c) && c.contains("'")) {
                        // Replacing the text re-enters onTextChanged with the stripped value, and
                        // the selection call then places the cursor after the last character.
                        mBinding.nicknameInput.setText(s.toString().replaceAll("'", ""));
                        mBinding.nicknameInput.setSelection(mBinding.nicknameInput.getText().length());
                        return;
                    }
                }
                // In the re-entrant case the outer pass returns above, so the count shown is the
                // stripped length written by the inner pass, e.g. 3 for "ab'c".
                // The "30" is only the displayed limit and is not enforced here.
                mBinding.noticeCount.setText(getResources().getString(R.string.group_notice_count, "" + mMaxCount, "30"));
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    /**
     * Does nothing for empty input, so no loading dialog appears; otherwise the dialog stays up
     * until the request succeeds or fails.
     */
    public final void saveNickname(String nickname) {
        if (!TextUtils.isEmpty(nickname)) {
            showLoadingDialog("");
            if(isChangeGroupName){
                GroupNameModifyApi groupNameModifyApi = new GroupNameModifyApi()
                        .setUserUid(JIMSdk.getInstance().getAccountManager().getUserUid())
                        .setGroupId(chatId)
                        .setGroupName(nickname);
                HttpEngine.postAsync(this, groupNameModifyApi, new SimpleHttpCallback<HttpData<Boolean>>(new HttpListener<>()) {
                    @Override
                    public void onSucceed(HttpData<Boolean> data) {
                        // The local group info is changed only after the request succeeds, and
                        // only then is the result set and the screen finished.
                        OIM.getInstance().getGroupInfoManager().setGroupName(chatId, nickname);
                        hideDialog();
                        ToastUtil.show(getResources().getString(R.string.save_success));
                        Intent intent = new Intent();
                        intent.putExtra("content", nickname);
                        setResult(RESULT_OK, intent);
                        finish();
                    }

                    @Override
                    public void onFail(Exception e) {
                        // On failure the dialog is dismissed but the screen stays open with the
                        // typed text, so save can be tapped again.
                        super.onFail(e);
                        hideDialog();
                    }
                });
            }else {
                GroupNickNameModifyApi groupNickNameModifyApi = new GroupNickNameModifyApi()
                        .setUserUid(JIMSdk.getInstance().getAccountManager().getUserUid())
                        .setGroupId(chatId)
                        .setGroupNickname(nickname);

                HttpEngine.postAsync(this,groupNickNameModifyApi, new SimpleHttpCallback<HttpData<Boolean>>(new HttpListener<>()) {
                    @Override
                    public void onSucceed(HttpData<Boolean> data) {
                        // Follows the same success sequence as the group-name branch, but it
                        // updates the user's nickname in the group instead of the group name.
                        OIM.getInstance().getGroupInfoManager().updateGroupNickname(chatId, nickname);
                        hideDialog();
                        ToastUtil.show(getResources().getString(R.string.save_success));
                        Intent intent = new Intent();
                        intent.putExtra("content", nickname);
                        setResult(RESULT_OK, intent);
                        finish();
                    }

                    @Override
                    public void onFail(Exception e) {
                        super.onFail(e);
                        hideDialog();
                    }
                });
            }
        }
    }
}
