/*
 * Shows a centered confirm dialog for a friend application with cancel and confirm buttons. Cancel
 * only dismisses. Confirm dismisses and then calls confirmListener if one was set. The setter
 * returns the popup for chaining.
 */
package web.app.lib.chat.pop;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.lxj.xpopup.core.CenterPopupView;

import web.x5qxfe1x.libbau90ep.chat.R;

public class FriendApplyConfirmPopup extends CenterPopupView {
    public TextView btCancel;
    public TextView btSure;

    public OnConfirmClickListener confirmListener;

    public FriendApplyConfirmPopup(@NonNull Context context) {
        super(context);
    }

    @Override
    public int getImplLayoutId() {
        return R.layout.pop_friend_apply_confirm;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        btCancel = findViewById(R.id.pop_cancel_tv);
        btSure = findViewById(R.id.pop_sure_tv);

        btCancel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        //确定
        btSure.setOnClickListener(new OnClickListener() {
            // No debouncing here, so the dismiss-first order is what keeps the dialog from staying
            // up during the callback.
            @Override
            public void onClick(View v) {
                dismiss();
                if (confirmListener != null) {
                    confirmListener.onConfirmClick();
                }
            }
        });
    }

    public FriendApplyConfirmPopup setOnConfirmListener(OnConfirmClickListener confirmListener) {
        this.confirmListener = confirmListener;
        return this;
    }

    public interface OnConfirmClickListener {
        void onConfirmClick();
    }

}
