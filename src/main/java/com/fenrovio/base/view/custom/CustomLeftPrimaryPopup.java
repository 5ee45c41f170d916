/*
 * Confirm popup whose title and content are bound in onCreate. An empty title hides its view,
 * while the content shows as given. Cancel only closes the popup, and confirm closes it and then
 * calls the listener, if any.
 */
package com.fenrovio.base.view.custom;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.fenrovio.base.R;
import com.lxj.xpopup.core.CenterPopupView;

/**
 * Centre confirm popup whose primary (confirm) button is on the left, for actions to think twice
 * about.
 */
public class CustomLeftPrimaryPopup extends CenterPopupView {

    public interface OnConfirmClickListener {
        void onConfirmClick();
    }

    public String title;
    public String content;
    public OnConfirmClickListener confirmClickListener;

    public CustomLeftPrimaryPopup(@NonNull Context context, String title, String content) {
        super(context);
        this.title = title;
        this.content = content;
    }

    @Override
    public int getImplLayoutId() {
        return R.layout.pop_custom_left_primary;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        TextView titleView = findViewById(R.id.pop_title);
        TextView contentView = findViewById(R.id.pop_content);
        titleView.setText(title);
        // A null title counts as empty as well and hides the view.
        titleView.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
        contentView.setText(content);
        findViewById(R.id.pop_cancel_tv).setOnClickListener(v -> dismiss());
        findViewById(R.id.pop_sure_tv).setOnClickListener(v -> {
            // Confirm always dismisses here; no flag keeps this popup open.
            dismiss();
            if (confirmClickListener != null) {
                confirmClickListener.onConfirmClick();
            }
        });
    }

    public void setOnConfirmClickListener(OnConfirmClickListener listener) {
        this.confirmClickListener = listener;
    }
}
