/*
 * Centered confirmation dialog. The checkbox label depends on isGroup, and the checkbox is visible
 * only when type is 1 or 2. Cancel just dismisses, while confirm dismisses and then reports the
 * checkbox state to a listener set through setOnConfirmClickListener.
 */
package web.app.lib.chat.pop;

import android.content.Context;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.lxj.xpopup.core.CenterPopupView;

import web.x5qxfe1x.libbau90ep.chat.R;

public class MessageTopPopup extends CenterPopupView {
    public TextView cancelTextView, sureTextView;
    public CheckBox checkBox;
    public boolean isGroup;
    public int type;
    public OnConfirmClickListener listener;

    public MessageTopPopup(Context context, boolean isGroup, int type) {
        super(context);
        this.isGroup = isGroup;
        this.type = type;
    }

    @Override
    public int getImplLayoutId() {
        return R.layout.pop_message_top_confirm;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        cancelTextView = findViewById(R.id.pop_message_top_content_cancel_tv);
        sureTextView = findViewById(R.id.pop_message_top_content_sure_tv);
        checkBox = findViewById(R.id.pop_message_top_checkBox);
        if (isGroup) {
            checkBox.setText(R.string.group_msg_top_all);
        } else {
            checkBox.setText(R.string.single_msg_top_all);
        }

        // For any other type the checkbox is hidden, but its unchanged checked state is still
        // passed to onConfirm.
        if (type == 1 || type == 2) {
            checkBox.setVisibility(View.VISIBLE);
        } else {
            checkBox.setVisibility(View.GONE);
        }

        cancelTextView.setOnClickListener(v -> dismiss());
        // The listener is read at click time, so it may be set after the dialog is shown.
        sureTextView.setOnClickListener(v -> {
            dismiss();
            if (listener != null) {
                listener.onConfirm(checkBox.isChecked());
            }
        });
    }

    public void setOnConfirmClickListener(OnConfirmClickListener listener) {
        this.listener = listener;
    }

    public interface OnConfirmClickListener {
        void onConfirm(boolean isAllTop);
    }
}
