/*
 * Shows a centered confirm dialog for forwarding when some selected messages cannot be forwarded.
 * Cancel only dismisses. Confirm dismisses and then calls confirmListener if set.
 */
package web.app.lib.chat.pop;

import android.content.Context;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.lxj.xpopup.core.CenterPopupView;

import web.x5qxfe1x.libbau90ep.chat.R;

/**
 * 消息转发，有不能转发的消息，但仍有可以转发的消息，提示是否转发
 */
public class ForwardHasNotSupportTipsPopup extends CenterPopupView {
    public TextView tvContent;
    public TextView btCancel;
    public TextView btSure;

    public OnConfirmClickListener confirmListener;

    public ForwardHasNotSupportTipsPopup(@NonNull Context context) {
        super(context);
    }

    @Override
    public int getImplLayoutId() {
        // Reuses the withdraw-confirm layout, so the view ids looked up in onCreate must exist in
        // that layout.
        return R.layout.pop_message_withdraw_confirm;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        tvContent = findViewById(R.id.pop_message_withdraw_content_tv);
        btCancel = findViewById(R.id.pop_message_withdraw_content_cancel_tv);
        btSure = findViewById(R.id.pop_message_withdraw_content_sure_tv);

        // The content text is set here in code, replacing whatever text the shared layout holds.
        tvContent.setText(R.string.chat_message_tips_forward_has_not_support_msg);

        btCancel.setOnClickListener(v -> dismiss());
        // Dismisses before notifying, so the forward action starts after the dialog begins
        // closing.
        btSure.setOnClickListener(view -> {
            dismiss();
            if (confirmListener != null) {
                confirmListener.onConfirmClick();
            }
        });
    }

    public void setOnConfirmClickListener(OnConfirmClickListener confirmListener) {
        this.confirmListener = confirmListener;
    }

    public interface OnConfirmClickListener {
        void onConfirmClick();
    }

}
