/*
 * A centred dialog asking the user to confirm a resend. Cancel only dismisses it. Confirm
 * dismisses it and then calls the listener if one is set.
 */
package web.app.lib.chat.pop;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.lxj.xpopup.core.CenterPopupView;

import web.app.lib.chat.R;

/**
 * 重新发送确认弹窗
 */
public class MessageResendConfirmPopup extends CenterPopupView {
    public TextView cancelText, confirmText;
    /**
     * Read only when confirm is tapped. If it is still null, confirm just closes the dialog.
     */
    public OnConfirmClickListener confirmClickListener;

    public MessageResendConfirmPopup(@NonNull Context context) {
        super(context);
    }

    @Override
    public int getImplLayoutId() {
        return R.layout.pop_message_resend_confirm;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        cancelText = findViewById(R.id.pop_message_withdraw_content_cancel_tv);
        confirmText = findViewById(R.id.pop_message_withdraw_content_sure_tv);
        cancelText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        confirmText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed before the callback runs, so the resend happens with the
                // popup already closing.
                dismiss();
                if (confirmClickListener != null) {
                    confirmClickListener.onConfirmClick();
                }
            }
        });
    }

    /**
     * Can be set before or after the popup is shown, because the click handler reads the field
     * only at tap time.
     */
    public void setOnConfirmClickListener(OnConfirmClickListener confirmClickListener) {
        this.confirmClickListener = confirmClickListener;
    }

    public interface OnConfirmClickListener {
        void onConfirmClick();
    }
}
