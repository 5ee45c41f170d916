/*
 * Centred confirmation dialog on the pop_collect_delete_confirm layout. onCreate finds the cancel
 * and confirm buttons and wires them, and both buttons close the dialog. Only confirm then calls
 * the OnConfirmClickListener. The listener may be set any time before the tap or left null, in
 * which case confirm just closes the dialog.
 */
package web.x5qxfe1x.libbau90ep.mine.pop;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.lxj.xpopup.core.CenterPopupView;

import web.app.lib.mine.R;

public class CollectDeleteConfirmPopup extends CenterPopupView {
    public TextView btCancel;
    public TextView btConfirm;
    public OnConfirmClickListener confirmClickListener;

    public CollectDeleteConfirmPopup(@NonNull Context context) {
        super(context);
    }

    @Override
    public int getImplLayoutId() {
        return R.layout.pop_collect_delete_confirm;
    }

    public void setOnConfirmClickListener(OnConfirmClickListener confirmClickListener) {
        this.confirmClickListener = confirmClickListener;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Both button fields stay null until onCreate has run, so code outside this class must not
        // touch them before the popup is created.
        btCancel = findViewById(R.id.bt_cancel);        // 取消按钮
        btConfirm = findViewById(R.id.bt_confirm);    // 确认按钮
        btCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        btConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (confirmClickListener != null) {
                    confirmClickListener.onConfirmClick();
                }
            }
        });
    }

    public interface OnConfirmClickListener {
        void onConfirmClick();
    }
}
