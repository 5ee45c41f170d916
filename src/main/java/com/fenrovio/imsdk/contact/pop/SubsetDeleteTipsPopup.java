/*
 * Shows a centred confirmation before a subset is deleted. Confirm closes the dialog and then
 * calls the optional listener; cancel only closes it. Both buttons are debounced so repeated taps
 * trigger one action, and setConfirmListener returns this so it can be chained onto the
 * constructor.
 */
package com.fenrovio.imsdk.contact.pop;

import android.content.Context;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.blankj.utilcode.util.ClickUtils;
import com.fenrovio.imsdk.contact.R;
import com.lxj.xpopup.core.CenterPopupView;

public class SubsetDeleteTipsPopup extends CenterPopupView {

    public TextView cancelTv;
    public TextView sureTv;


    public OnConfirmClickListener confirmListener;

    public SubsetDeleteTipsPopup(@NonNull Context context) {
        super(context);


    }


    @Override
    public int getImplLayoutId() {
        return R.layout.pop_subset_delete_tips;
    }

    public SubsetDeleteTipsPopup setConfirmListener(OnConfirmClickListener confirmListener) {
        this.confirmListener = confirmListener;
        return this;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        cancelTv = findViewById(R.id.pop_cancel_tv);
        sureTv = findViewById(R.id.pop_sure_tv);
        ClickUtils.applySingleDebouncing(cancelTv, v -> {
            dismiss();
        });
        ClickUtils.applySingleDebouncing(sureTv, v -> {
            // Dismissing first means the dialog closes whether or not a listener is set.
            dismiss();
            if (confirmListener != null) {
                confirmListener.onConfirmClick();
            }
        });
    }




    public interface OnConfirmClickListener {
        void onConfirmClick();
    }
}
