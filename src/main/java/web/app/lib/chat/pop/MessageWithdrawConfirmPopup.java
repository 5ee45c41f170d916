/*
 * Centered confirmation dialog with cancel and confirm buttons. Cancel only dismisses, while
 * confirm dismisses and then calls onConfirmClick on the listener set through
 * setOnConfirmClickListener.
 */
package web.app.lib.chat.pop;

import android.content.Context;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.lxj.xpopup.core.CenterPopupView;

import web.x5qxfe1x.libbau90ep.chat.R;

public class MessageWithdrawConfirmPopup extends CenterPopupView {
    public TextView cancelTextView, sureTextView;
    public OnConfirmClickListener listener;

    public MessageWithdrawConfirmPopup(@NonNull Context context) {
        super(context);
    }

    @Override
    public int getImplLayoutId() {
        return R.layout.pop_message_withdraw_confirm;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        cancelTextView = findViewById(R.id.pop_message_withdraw_content_cancel_tv);
        sureTextView = findViewById(R.id.pop_message_withdraw_content_sure_tv);

        cancelTextView.setOnClickListener(v -> dismiss());
        // The listener is read at click time, so it can be assigned after the dialog is shown; a
        // null listener just closes the dialog.
        sureTextView.setOnClickListener(v -> {
            dismiss();
            if (listener != null) {
                listener.onConfirmClick();
            }
        });
    }

    public void setOnConfirmClickListener(OnConfirmClickListener listener) {
        this.listener = listener;
    }

    public interface OnConfirmClickListener {
        void onConfirmClick();
    }
}
