/*
 * Shows a password box in a centered popup and reports the outcome through its callback.
 * Confirming a non-empty entry first fetches a key from the server. It then posts the user's id,
 * that key, and the key-prefixed password passed through LatM, and hands the boolean reply to
 * onChecked. The per-user error count kept by PatternCipherUtil decides between another try and a
 * final failure, and a correct password resets it.
 */
package com.fenrovio.base.view.custom;

import android.app.Activity;
import android.text.TextUtils;
import android.widget.EditText;

import androidx.annotation.NonNull;

import com.doo.lat.LatM;
import com.fenrovio.base.R;
import com.fenrovio.base.http.api.CheckPwdApi;
import com.fenrovio.base.http.api.EncryptApi;
import com.fenrovio.base.utils.PatternCipherUtil;
import com.fenrovio.base.utils.SpManager;
import com.fenrovio.base.utils.ToastUtil;
import com.fenrovio.jimsdk.http.HttpEngine;
import com.fenrovio.jimsdk.http.HttpListener;
import com.fenrovio.jimsdk.http.SimpleHttpCallback;
import com.fenrovio.jimsdk.http.core.HttpData;
import com.lxj.xpopup.core.CenterPopupView;

/**
 * After too many wrong gestures the account password unlocks instead. The password is checked on
 * the server (encrypted with a fresh key); after 4 wrong passwords the user must log in again.
 */
public class PatternPwdPopup extends CenterPopupView {

    /**
     * Each of the popup's own closing paths calls exactly one of these: a correct password, too
     * many wrong ones, or cancel.
     */
    public interface PwdValidCallback {
        void onSuccess();

        void onFail();

        void onCancel();
    }

    public final Activity activity;
    public PwdValidCallback pwdValidCallback;
    public EditText pswEdit;

    public PatternPwdPopup(@NonNull Activity activity) {
        super(activity);
        this.activity = activity;
    }

    @Override
    public int getImplLayoutId() {
        return R.layout.pop_quick_web_verify_psw;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        pswEdit = findViewById(R.id.pop_content_edt);
        pswEdit.setHint(R.string.pattern_lock_input_password);
        findViewById(R.id.pop_cancel_tv).setOnClickListener(v -> {
            dismiss();
            if (pwdValidCallback != null) {
                pwdValidCallback.onCancel();
            }
        });
        // An empty entry only shows the hint as a toast and leaves the popup open, and no request
        // is made.
        findViewById(R.id.pop_sure_tv).setOnClickListener(v -> {
            String password = pswEdit.getText().toString();
            if (TextUtils.isEmpty(password)) {
                ToastUtil.show(R.string.pattern_lock_input_password);
                return;
            }
            checkPassword(password);
        });
    }

    /**
     * Two requests run in sequence: the second needs the key returned by the first, so it is
     * started from the first one's success. The key is prefixed to the password before LatM
     * processes it, and the same key is also sent on its own.
     */
    public final void checkPassword(String password) {
        HttpEngine.getAsync(this, new EncryptApi(), new SimpleHttpCallback<HttpData<String>>(new HttpListener<>()) {
            @Override
            public void onSucceed(HttpData<String> data) {
                String encryptKey = data.getData();
                String userUid = SpManager.getInstance().getLoginInfo().getUserUID();
                HttpEngine.postAsync(PatternPwdPopup.this, new CheckPwdApi()
                        .setEncryptKey(encryptKey)
                        .setPassword(LatM.getInstance().ep(activity, encryptKey + password))
                        .setUserUid(userUid), new SimpleHttpCallback<HttpData<Boolean>>(new HttpListener<>()) {
                    @Override
                    public void onSucceed(HttpData<Boolean> result) {
                        // A missing reply value counts as a wrong password.
                        onChecked(userUid, result.getData() != null && result.getData());
                    }
                });
            }
        });
    }

    /**
     * The count is checked before it is raised. With stored counts 0, 1 and 2, a wrong password
     * only raises the count and shows a toast. So the fourth wrong one in a row, found at count 3,
     * closes the popup and calls onFail, and that last failure is not counted.
     */
    public final void onChecked(String userUid, boolean valid) {
        if (valid) {
            PatternCipherUtil.clearPwdErrorTimes(userUid);
            dismiss();
            if (pwdValidCallback != null) {
                pwdValidCallback.onSuccess();
            }
        } else if (PatternCipherUtil.getPwdErrorTimes(userUid) >= 3) {
            dismiss();
            if (pwdValidCallback != null) {
                pwdValidCallback.onFail();
            }
        } else {
            PatternCipherUtil.increasePwdErrorTimes(userUid);
            ToastUtil.show(R.string.business_code_40019);
        }
    }

    public void setPwdValidCallback(PwdValidCallback callback) {
        this.pwdValidCallback = callback;
    }
}
