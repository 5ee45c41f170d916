/*
 * Configurable confirm popup. The constructors fill null button texts with defaults, and onCreate
 * binds the title, content and buttons, hiding each one that is empty. Cancel always closes before
 * calling its optional listener. Confirm closes only when dismissOnConfirm is set, and then calls
 * its own listener.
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
 * Centre confirm popup: title, message, and the primary (confirm) button on the right. An empty
 * cancel text hides the cancel button.
 */
public class CustomRightPrimaryPopup extends CenterPopupView {

    public interface OnConfirmClickListener {
        void onConfirmClick();
    }

    public interface OnCancelClickListener {
        void onCancelClick();
    }

    public String cancelText;
    public String confirmText;
    public String title;
    public String content;
    /**
     * Whether confirm also closes the popup.
     */
    public boolean dismissOnConfirm = true;
    /**
     * Works together with a non-empty cancelText to decide whether the cancel button shows.
     */
    public boolean showCancel = true;
    public OnConfirmClickListener confirmClickListener;
    public OnCancelClickListener cancelClickListener;

    public CustomRightPrimaryPopup(@NonNull Context context, String title, String content) {
        // Both button texts are null here, so the cancel and acknowledge string resources are
        // used.
        this(context, null, null, title, content);
    }

    public CustomRightPrimaryPopup(@NonNull Context context, String confirmText, String title, String content) {
        // Only confirmText is given; cancel falls back to the cancel resource.
        this(context, null, confirmText, title, content);
    }

    public CustomRightPrimaryPopup(@NonNull Context context, String cancelText, String confirmText, String title, String content) {
        super(context);
        // Only null picks the default. An empty string is kept and later hides the cancel button,
        // which drops it without the showCancel flag.
        this.cancelText = cancelText == null ? context.getString(R.string.cancel) : cancelText;
        // For confirm, null picks the acknowledge resource. An empty string is kept, and then the
        // layout's own text stays, because onCreate only sets non-empty confirm text.
        this.confirmText = confirmText == null ? context.getString(R.string.ps_know) : confirmText;
        this.title = title;
        this.content = content;
    }

    public CustomRightPrimaryPopup(@NonNull Context context, String cancelText, String confirmText, String title, String content,
                                   boolean dismissOnConfirm, boolean showCancel) {
        // The chained constructor applies the text defaults first; the two flags then overwrite
        // the field initialisers.
        this(context, cancelText, confirmText, title, content);
        this.dismissOnConfirm = dismissOnConfirm;
        this.showCancel = showCancel;
    }

    public CustomRightPrimaryPopup(@NonNull Context context, boolean dismissOnConfirm, String cancelText, String confirmText,
                                   String title, String content) {
        // Same as the constructor above with showCancel true; the cancel button still hides when
        // cancelText is empty.
        this(context, cancelText, confirmText, title, content, dismissOnConfirm, true);
    }

    @Override
    public int getImplLayoutId() {
        return R.layout.pop_custom_primary;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        TextView titleView = findViewById(R.id.pop_title);
        TextView contentView = findViewById(R.id.pop_content);
        TextView cancelView = findViewById(R.id.pop_cancel_tv);
        TextView confirmView = findViewById(R.id.pop_sure_tv);
        titleView.setText(title);
        titleView.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
        contentView.setText(content);
        // Empty content hides its view, unlike CustomLeftPrimaryPopup, which always shows it.
        contentView.setVisibility(TextUtils.isEmpty(content) ? View.GONE : View.VISIBLE);
        cancelView.setText(cancelText);
        // Either showCancel being false or cancelText being empty hides the button.
        cancelView.setVisibility(showCancel && !TextUtils.isEmpty(cancelText) ? View.VISIBLE : View.GONE);
        if (!TextUtils.isEmpty(confirmText)) {
            confirmView.setText(confirmText);
        }
        cancelView.setOnClickListener(v -> {
            dismiss();
            if (cancelClickListener != null) {
                cancelClickListener.onCancelClick();
            }
        });
        confirmView.setOnClickListener(v -> {
            // With dismissOnConfirm false the listener runs and the popup stays up until something
            // calls dismiss.
            if (dismissOnConfirm) {
                dismiss();
            }
            if (confirmClickListener != null) {
                confirmClickListener.onConfirmClick();
            }
        });
    }

    public void setOnConfirmClickListener(OnConfirmClickListener listener) {
        this.confirmClickListener = listener;
    }

    public void setOnCancelClickListener(OnCancelClickListener listener) {
        this.cancelClickListener = listener;
    }
}
