/*
 * A centered XPopup dialog with a title, a message, and cancel and confirm buttons, used by
 * PermissionInterceptor before a permission request and to offer the settings page. The
 * constructors only store the texts. onCreate binds them to the layout's views once the popup is
 * built. Each button click dismisses the popup and then reports to the OnConfirmClickListener.
 */
package com.fenrovio.jimsdk.permissions;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.fenrovio.imsdk.R;
import com.lxj.xpopup.core.CenterPopupView;

public class PopPermissionsConfirm extends CenterPopupView {
    public String title;
    public CharSequence message;
    public String confirmText;
    public boolean confirmed = false;
    public OnConfirmClickListener confirmListener;

    public TextView confirmView;
    public TextView contentView;
    public TextView titleView;

    /**
     * Leaves the title and confirm text null, so the layout's own texts show for them.
     */
    public PopPermissionsConfirm(Context context, CharSequence message) {
        super(context);
        this.message = message;
    }

    public PopPermissionsConfirm(Context context, String title, CharSequence message,String confirmText) {
        super(context);
        this.title = title;
        this.message = message;
        this.confirmText = confirmText;
    }

    @Override
    public int getImplLayoutId() {
        return R.layout.pop_permissions_confirm;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        titleView = findViewById(R.id.pop_title);
        contentView = findViewById(R.id.pop_content_tv);
        confirmView = findViewById(R.id.pop_sure_tv);
        // An empty title or confirm text keeps the text set in the layout, while the message is
        // always applied.
        if (!TextUtils.isEmpty(title)) {
            titleView.setText(title);
        }
        contentView.setText(message);
        if (!TextUtils.isEmpty(confirmText)) {
            confirmView.setText(confirmText);
        }
        findViewById(R.id.pop_cancel_tv).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissal is requested before the listener runs. The listener is read at click
                // time, so it can be set at any point before the click.
                dismiss();
                if (confirmListener != null) {
                    confirmListener.onCancelClick();
                }
            }
        });
        confirmView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (confirmListener != null) {
                    confirmListener.onConfirmClick();
                }
            }
        });
    }

    /**
     * 确定按钮点击的监听事件
     */
    public void setOnConfirmClickListener(OnConfirmClickListener listener) {
        confirmListener = listener;
    }

    /**
     * 确定按钮点击的监听事件
     */
    public interface OnConfirmClickListener {

        /**
         * 当确定按钮点击的时候回调
         */
        void onConfirmClick();

        void onCancelClick();
    }

}
