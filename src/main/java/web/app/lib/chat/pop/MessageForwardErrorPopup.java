/*
 * A centred dialog with close, cancel and confirm controls. The constructor's sendable flag
 * decides whether confirm is enabled, and shows it fully opaque or faded to 0.2 alpha. Confirm and
 * close both dismiss and then notify the listener, while cancel only notifies and leaves
 * dismissing to the listener.
 */
package web.app.lib.chat.pop;

import android.content.Context;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.blankj.utilcode.util.ClickUtils;
import com.lxj.xpopup.core.CenterPopupView;

import web.app.lib.chat.R;

public class MessageForwardErrorPopup extends CenterPopupView {
    public TextView cancelText, confirmText;
    public OnConfirmClickListener clickListener;

    /**
     * Read only in onCreate. Changing it after the popup is created does not update the confirm
     * button.
     */
    public boolean sendable;

    public MessageForwardErrorPopup(@NonNull Context context, boolean sendable) {
        super(context);
        this.sendable = sendable;
    }

    @Override
    public int getImplLayoutId() {
        return R.layout.pop_forward_error;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        cancelText = findViewById(R.id.pop_message_withdraw_content_cancel_tv);
        confirmText = findViewById(R.id.pop_message_withdraw_content_sure_tv);


        // When disabled, confirm does not fire its click handler, and the lower alpha shows that
        // state.
        confirmText.setEnabled(sendable);
        if (sendable) {
            confirmText.setAlpha(1f);
        } else {
            confirmText.setAlpha(0.2f);
        }

        // Single debouncing drops repeated fast taps. Unlike the other two controls, cancel does
        // not dismiss the popup here.
        ClickUtils.applySingleDebouncing(cancelText, v -> {
            if (clickListener != null) {
                clickListener.onCancelClick();
            }
        });

        confirmText.setOnClickListener(v -> {
            dismiss();
            if (clickListener != null) {
                clickListener.onConfirmClick();
            }
        });
        findViewById(R.id.iv_close).setOnClickListener(view -> {
            dismiss();
            if (clickListener != null) {
                clickListener.onCloseClick();
            }
        });
    }

    public void setOnConfirmClickListener(OnConfirmClickListener confirmClickListener) {
        this.clickListener = confirmClickListener;
    }

    public interface OnConfirmClickListener {
        void onConfirmClick();

        void onCancelClick();

        void onCloseClick();

    }
}
