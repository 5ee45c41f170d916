/*
 * Notice popup with a title, a content text and one confirm button. Each text view is hidden when
 * its text is null or empty, and confirming dismisses the popup before calling the optional
 * listener.
 */
package com.fenrovio.base.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.fenrovio.base.R;
import com.lxj.xpopup.core.CenterPopupView;

public class TipsPopup extends CenterPopupView {
    public TextView confirmButton;
    public OnConfirmClickListener confirmListener;
    public String title, content;

    public interface OnConfirmClickListener {
        void onConfirmClick();
    }

    public TipsPopup(Context context, String title, String content) {
        super(context);
        this.title = title;
        this.content = content;
    }

    @Override
    public int getImplLayoutId() {
        return R.layout.pop_offline;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        confirmButton = findViewById(R.id.pop_offline_btn);
        // Holds the title text and is hidden when the title is null or empty.
        final TextView contentView = findViewById(R.id.pop_title);
        contentView.setText(title);
        if (TextUtils.isEmpty(title)) {
            contentView.setVisibility(View.GONE);
        }

        final TextView subContentView = findViewById(R.id.pop_content);
        subContentView.setText(content);
        if (TextUtils.isEmpty(content)) {
            subContentView.setVisibility(View.GONE);
        }

        confirmButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissal comes first, so the listener runs with the popup already closing.
                dismiss();
                if (confirmListener != null) {
                    confirmListener.onConfirmClick();
                }
            }
        });

    }

    /**
     * set custom content of the popup
     * @param content  custom content
     */
    public void setContent(String content) {
        // Only the text changes, so a content view that was hidden at creation because its content
        // was empty stays hidden.
        this.content = content;
        TextView contentView = findViewById(R.id.pop_content);
        contentView.setText(this.content);
    }

    public void setOnConfirmClickListener(OnConfirmClickListener confirmListener) {
        this.confirmListener = confirmListener;
    }
}
