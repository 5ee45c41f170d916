/*
 * Centre popup with a message, a retry button and a change-address button. Each button dismisses
 * the popup first and then calls the matching listener method, if a listener is set. retryVisible
 * is read when the view is created and can be changed later through setRetryVisible.
 */
package com.fenrovio.base.view;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.fenrovio.base.R;
import com.lxj.xpopup.core.CenterPopupView;

/**
 * Shown when the app cannot boot against its server: retry, or change the server address.
 */
public class BootErrorPopup extends CenterPopupView {

    public interface OnButtonClickListener {
        void onRetryClick();

        void onChangeUrlClick();
    }

    public String message;
    public boolean retryVisible = true;
    public OnButtonClickListener buttonClickListener;

    public BootErrorPopup(@NonNull Activity activity, String message) {
        super(activity);
        this.message = message;
    }

    @Override
    public int getImplLayoutId() {
        return R.layout.pop_boot_error;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        ((TextView) findViewById(R.id.pop_content)).setText(message);
        View retry = findViewById(R.id.pop_retry_tv);
        // Applies any retryVisible value that was set before the popup was created.
        retry.setVisibility(retryVisible ? View.VISIBLE : View.GONE);
        retry.setOnClickListener(v -> {
            // Dismiss runs before the callback, so whatever the callback shows comes after this
            // popup has begun closing.
            dismiss();
            if (buttonClickListener != null) {
                buttonClickListener.onRetryClick();
            }
        });
        findViewById(R.id.pop_change_url_tv).setOnClickListener(v -> {
            dismiss();
            if (buttonClickListener != null) {
                buttonClickListener.onChangeUrlClick();
            }
        });
    }

    /**
     * Stores the flag for a later onCreate and, when the retry view is already there, updates it
     * at once; the null check covers the case where it is not yet found.
     */
    public void setRetryVisible(boolean visible) {
        retryVisible = visible;
        View retry = findViewById(R.id.pop_retry_tv);
        if (retry != null) {
            retry.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    public void setOnButtonClickListener(OnButtonClickListener listener) {
        this.buttonClickListener = listener;
    }
}
