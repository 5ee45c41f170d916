/*
 * Centre popup whose title, hint and button texts come from the constructor and are applied in
 * onCreate. Cancel only closes it, while confirm closes it and then hands the field's current text
 * to the listener, if one is set.
 */
package com.fenrovio.base.view.custom;

import android.content.Context;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.fenrovio.base.R;
import com.lxj.xpopup.core.CenterPopupView;

/**
 * Centre popup with a title and one text field; confirm hands the typed text on.
 */
public class CustomInputPopup extends CenterPopupView {

    public interface OnConfirmClickListener {
        void onConfirmClick(String content);
    }

    public String title;
    public String cancelText;
    public String confirmText;
    public String hint;
    public OnConfirmClickListener confirmClickListener;

    public CustomInputPopup(@NonNull Context context, String title, String cancelText, String confirmText, String hint) {
        super(context);
        this.title = title;
        this.cancelText = cancelText;
        this.confirmText = confirmText;
        this.hint = hint;
    }

    @Override
    public int getImplLayoutId() {
        return R.layout.pop_custom_input;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        ((TextView) findViewById(R.id.pop_title)).setText(title);
        // The confirm lambda captures this field and reads its text at click time, not when the
        // popup is built.
        EditText input = findViewById(R.id.pop_content_edt);
        input.setHint(hint);
        TextView cancelView = findViewById(R.id.pop_cancel_tv);
        TextView confirmView = findViewById(R.id.pop_sure_tv);
        cancelView.setText(cancelText);
        confirmView.setText(confirmText);
        cancelView.setOnClickListener(v -> dismiss());
        confirmView.setOnClickListener(v -> {
            // Dismiss comes first, then the listener gets the text as typed; empty text is passed
            // on unchanged.
            dismiss();
            if (confirmClickListener != null) {
                confirmClickListener.onConfirmClick(input.getText().toString());
            }
        });
    }

    public void setOnConfirmClickListener(OnConfirmClickListener listener) {
        this.confirmClickListener = listener;
    }
}
