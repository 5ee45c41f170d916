/*
 * Shows a captcha dialog that loads a text code from the server and checks the user's typed entry
 * against it before passing it on. Each time the dialog is shown, and each time the code image or
 * the change link is tapped, requestCode posts a request built from the account and codeType. The
 * returned text is stored in captchaCode and drawn on the captcha view on the UI thread. The
 * confirm handler compares the typed text with that stored value, and the OnListener hears only a
 * matching code or a cancel.
 */
package com.fenrovio.login.view.dialog;

import android.app.Activity;
import android.content.Context;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.LifecycleOwner;

import com.blankj.utilcode.util.ClickUtils;
import com.blankj.utilcode.util.StringUtils;
import com.fenrovio.base.utils.ToastUtil;
import com.fenrovio.base.view.BaseDialog;
import com.fenrovio.jimsdk.http.HttpEngine;
import com.fenrovio.jimsdk.http.HttpListener;
import com.fenrovio.jimsdk.http.SimpleHttpCallback;
import com.fenrovio.jimsdk.http.core.HttpData;
import com.fenrovio.login.R;
import com.fenrovio.login.http.CreateTextVerCodeApi;
import com.fenrovio.login.view.CaptchaView;
import com.drasano.Logger;

/**
 * Needs the account and codeType before show(), since each code request is built from them; the
 * lifecycle owner scopes the request and is checked again before any reply is used.
 */
public class CodeDialog extends BaseDialog {

    public EditText codeInput;
    public CaptchaView captchaView;
    public TextView changeCodeView;
    public TextView cancelView;
    public TextView sureView;
    /**
     * Last code returned by the server; it stays null until the first request succeeds.
     */
    public String captchaCode;

    public OnListener listener;

    public interface OnListener {
        void onConfirm(String code);

        void onCancel();
    }

    public String account;
    public int codeType;
    public LifecycleOwner lifecycleOwner;

    public CodeDialog(Context context, String account, LifecycleOwner lifecycleOwner, int codeType) {
        super(context);
        this.account = account;
        this.lifecycleOwner = lifecycleOwner;
        this.codeType = codeType;
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_code;
    }

    @Override
    public void initViews() {
        codeInput = findViewById(R.id.etCode);
        captchaView = findViewById(R.id.imCode);
        changeCodeView = findViewById(R.id.changeCode);
        cancelView = findViewById(R.id.cancel);
        sureView = findViewById(R.id.sure);

        // The code image and the change link both fetch a fresh code, debounced so that quick
        // repeated taps don't send duplicate requests.
        ClickUtils.applySingleDebouncing(changeCodeView, v -> {
            requestCode();
        });
        ClickUtils.applySingleDebouncing(captchaView, v -> {
            requestCode();
        });
        // Dismisses before notifying, so the listener sees a closed dialog.
        cancelView.setOnClickListener(v -> {
            dismiss();
            if (listener != null) {
                listener.onCancel();
            }
        });
        // The comparison ignores case, so typing "ab3k" matches a stored "AB3K". A wrong entry, or
        // any entry before a code has arrived (equalsIgnoreCase returns false for a null
        // captchaCode), clears the field and fetches a new code. A matching code closes the dialog
        // only when a listener is set.
        ClickUtils.applySingleDebouncing(sureView, 500, view -> {
            String code = codeInput.getText().toString().trim();
            if (StringUtils.isTrimEmpty(code)) {
                ToastUtil.show(StringUtils.getString(R.string.code_empty));
                return;
            } else {
                if (!code.equalsIgnoreCase(captchaCode)) {
                    ToastUtil.show(StringUtils.getString(R.string.code_error));

                    codeInput.setText("");
                    requestCode();
                    return;
                }
                if (listener != null) {
                    dismiss();
                    listener.onConfirm(code);
                }
            }
        });
    }


    /**
     * Changes the login name used by later code requests only; a code already shown is not
     * refreshed.
     */
    public void setAccount(String account) {
        this.account = account;
    }

    public void setOnListener(OnListener listener) {
        this.listener = listener;
    }

    /**
     * The reply is dropped if the owner is null or its Activity or Fragment is finishing,
     * destroyed or detached. Otherwise captchaCode is stored first and then drawn on the owner's
     * UI thread. An owner that is neither an Activity nor a Fragment gets the code stored but not
     * drawn.
     */
    public final void requestCode() {
        CreateTextVerCodeApi createTextCodeApip = new CreateTextVerCodeApi().setType(codeType).setLoginName(account);
        HttpEngine.postAsync(lifecycleOwner, createTextCodeApip, new SimpleHttpCallback<HttpData<String>>(new HttpListener<>()) {
            @Override
            public void onSucceed(HttpData<String> result) {
                if (lifecycleOwner == null) {
                    return;
                }
                if (lifecycleOwner instanceof Fragment && isFragmentUnusable((Fragment) lifecycleOwner)) {
                    return;
                }
                if (lifecycleOwner instanceof Activity && isActivityUnusable((Activity) lifecycleOwner)) {
                    return;
                }
                captchaCode = result.getData();
                if (lifecycleOwner instanceof Activity) {
                    ((Activity) lifecycleOwner).runOnUiThread(() -> {
                        try {
                            if (captchaView != null) {
                                captchaView.setCaptchaText(captchaCode);
                            }
                        } catch (Exception exp) {
                            Logger.logImInfo("CodeDialog-----Activity-----changeCode()" + "----------onFail()-----" + exp.getLocalizedMessage());

                        }
                    });
                } else if (lifecycleOwner instanceof Fragment) {
                    // A Fragment no longer attached to an Activity has no UI thread to post to, so
                    // the view update is skipped, though captchaCode is already set.
                    if (((Fragment) lifecycleOwner).getActivity() != null) {
                        ((Fragment) lifecycleOwner).getActivity().runOnUiThread(() -> {
                            try {
                                if (captchaView != null) {
                                    captchaView.setCaptchaText(captchaCode);
                                }
                            } catch (Exception exp) {
                                Logger.logImInfo("CodeDialog-----Fragment-----changeCode()" + "----------onFail()-----" + exp.getLocalizedMessage());
                            }
                        });
                    }
                }
            }
        });
    }

    /**
     * True if the fragment is null, being removed, detached or not added; any one of these is
     * enough to drop the reply.
     */
    public final boolean isFragmentUnusable(Fragment fragment) {
        return fragment == null || fragment.isRemoving() ||
                fragment.isDetached() || !fragment.isAdded();
    }

    public final boolean isActivityUnusable(Activity activity) {
        return activity == null || activity.isFinishing() ||
                activity.isDestroyed();
    }

    /**
     * The first code is fetched only after the dialog is shown, so the captcha view stays empty
     * until the reply comes back.
     */
    @Override
    public void show() {
        super.show();
        requestCode();
    }

}
