/*
 * Loading dialog on top of BaseDialog: initViews applies the text passed to the constructor, and
 * setProgressText can change it later.
 */
package com.fenrovio.base.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.fenrovio.base.R;

/**
 * The loading spinner shown while requests run, with an optional text.
 */
public class LoadingDialog extends BaseDialog {

    private final String text;
    private TextView textView;

    public LoadingDialog(Context context, String text) {
        super(context);
        this.text = text;
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_loading;
    }

    @Override
    public void initViews() {
        textView = findViewById(R.id.tv_loading);
        setProgressText(text);
    }

    /**
     * Does nothing until initViews has found the text view, so calls made before the dialog is
     * created are dropped. Null or empty text hides the view.
     */
    public void setProgressText(String progressText) {
        if (textView == null) {
            return;
        }
        textView.setText(progressText);
        textView.setVisibility(TextUtils.isEmpty(progressText) ? View.GONE : View.VISIBLE);
    }
}
