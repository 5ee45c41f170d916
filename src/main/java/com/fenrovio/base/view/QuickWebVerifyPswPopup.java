/*
 * Popup that asks for a quick web entry's password and checks it by requesting the entry's details
 * with its uuid and the typed password. A reply carrying data counts as verified: the popup is
 * dismissed and the returned entity goes to the verify listener. A reply without data shows a
 * fixed toast and leaves the popup open for another try. The host activity's loading dialog covers
 * the request when that activity is a BaseActivity.
 */
package com.fenrovio.base.view;

import android.content.Context;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.blankj.utilcode.util.ClickUtils;
import com.fenrovio.base.R;
import com.fenrovio.base.activity.BaseActivity;
import com.fenrovio.base.http.HttpExceptionHandler;
import com.fenrovio.base.http.api.QuickWebGetDetailApi;
import com.fenrovio.base.quickweb.QuickWebEntity;
import com.fenrovio.base.utils.ImeUtils;
import com.fenrovio.base.utils.ToastUtil;
import com.fenrovio.jimsdk.http.HttpEngine;
import com.fenrovio.jimsdk.http.HttpListener;
import com.fenrovio.jimsdk.http.SimpleHttpCallback;
import com.fenrovio.jimsdk.http.core.HttpData;
import com.lxj.xpopup.core.CenterPopupView;

public class QuickWebVerifyPswPopup extends CenterPopupView {

    public interface OnVerifyListener {
        void onVerified(QuickWebEntity entity);
    }

    public EditText pswEdit;
    public View cancelView;
    public View sureView;

    public OnVerifyListener verifyListener;

    public QuickWebEntity entity;

    public QuickWebVerifyPswPopup(Context context, QuickWebEntity entity) {
        super(context);
        this.entity = entity;
    }

    @Override
    public int getImplLayoutId() {
        return R.layout.pop_quick_web_verify_psw;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        pswEdit = findViewById(R.id.pop_content_edt);
        cancelView = findViewById(R.id.pop_cancel_tv);
        sureView = findViewById(R.id.pop_sure_tv);

        // The filter drops typed single spaces, and onSureClick adds only an emptiness check.
        pswEdit.setFilters(new InputFilter[]{new SpaceInputFilter()});
        pswEdit.addTextChangedListener(new NoEmptyTextWatcher(pswEdit));

        ClickUtils.applySingleDebouncing(cancelView, v -> dismiss());
        ClickUtils.applySingleDebouncing(sureView, v -> onSureClick());
    }

    @Override
    public void onDismiss() {
        super.onDismiss();
        // Runs on every dismissal, including cancel and a successful verification, so the keyboard
        // is asked to close however the popup goes away.
        ImeUtils.hideSoftInput(this);
    }

    public void setOnVerifyListener(OnVerifyListener verifyListener) {
        this.verifyListener = verifyListener;
    }

    public final void onSureClick() {
        ImeUtils.hideSoftInput(this);
        String psw = pswEdit.getText().toString();

        if (TextUtils.isEmpty(psw)) {
            ToastUtil.show(R.string.pop_quick_web_manager_set_toast_psw_empty);
            return;
        }

        verifyPsw(psw);
    }

    public final void verifyPsw(String psw) {
        showLoading();

        // A null entity sends a null uuid, and the server's answer decides the outcome.
        HttpEngine.postAsync(this, new QuickWebGetDetailApi()
                        .setQaUuid(entity == null ? null : entity.getUuid())
                        .setQaPwd(psw),
                new SimpleHttpCallback<HttpData<QuickWebEntity>>(new HttpListener<>()) {
                    @Override
                    public void onSucceed(HttpData<QuickWebEntity> result) {
                        if (result.getData() != null) {
                            hideLoading();
                            // The popup is dismissed before the listener runs, so whatever the
                            // listener opens appears with this popup already closing.
                            dismiss();

                            if (verifyListener != null) {
                                verifyListener.onVerified(result.getData());
                            }
                        } else {
                            // A missing payload is reported here directly rather than through
                            // onFail, and the popup stays open.
                            hideLoading();
                            ToastUtil.show(R.string.business_code_40019);
                        }
                    }

                    @Override
                    public void onFail(Exception e) {
                        hideLoading();
                        HttpExceptionHandler.resolveException(e);
                    }
                });
    }

    /**
     * Other hosts get no loading dialog, and hideLoading does nothing for them either.
     */
    private void showLoading() {
        if (getActivity() != null && getActivity() instanceof BaseActivity) {
            ((BaseActivity) getActivity()).showLoadingDialog("");
        }
    }

    private void hideLoading() {
        if (getActivity() != null && getActivity() instanceof BaseActivity) {
            ((BaseActivity) getActivity()).hideDialog();
        }
    }
}
