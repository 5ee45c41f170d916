/*
 * Shows a centred confirmation for removing a group contact, with a tick toggle whose state
 * reaches the caller as the removeOther flag. onCreate finds the views, draws the icon for the
 * current agreed value and then wires the clicks. updateAgreeIcon needs agreeTv to be found first.
 * Confirm does not dismiss the dialog, so closing it is left to the listener.
 */
package com.fenrovio.imsdk.contact.pop;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.fenrovio.imsdk.contact.R;
import com.lxj.xpopup.core.CenterPopupView;

public class RemoveGroupContactPop extends CenterPopupView {

    public TextView cancelTv;
    public TextView sureTv;
    public TextView agreeTv;
    /**
     * Starts false for each new popup, so the toggle first shows unticked. Each tap on agreeTv
     * flips it.
     */
    public boolean agreed;


    public OnConfirmClickListener confirmListener;

    public RemoveGroupContactPop(@NonNull Context context) {
        super(context);
    }


    @Override
    public int getImplLayoutId() {
        return R.layout.pop_remove_group_contact;
    }

    private void bindListeners() {
        cancelTv.setOnClickListener(v -> {
            dismiss();
        });
        // With no listener set, the confirm button does nothing and the dialog stays open.
        sureTv.setOnClickListener(v -> {
            if (confirmListener!=null) {
                confirmListener.onConfirm(agreed);
            }
        });
        agreeTv.setOnClickListener(v -> {
            agreed=!agreed;
            updateAgreeIcon();
        });
    }

    public final void updateAgreeIcon() {
        Drawable iconDrawable= ContextCompat.getDrawable(getContext(), agreed?R.drawable.ic_agree:R.drawable.ic_no_agree);
        // Bounds are set by hand because setCompoundDrawablesRelative draws with the drawable's
        // existing bounds. The width comes from the intrinsic width and the height from the
        // minimum height.
        iconDrawable.setBounds(0, 0, iconDrawable.getIntrinsicWidth(), iconDrawable.getMinimumHeight());
        agreeTv.setCompoundDrawablesRelative(iconDrawable,null,null,null);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        cancelTv = findViewById(R.id.pop_cancel_tv);
        sureTv = findViewById(R.id.pop_sure_tv);
        agreeTv = findViewById(R.id.tv_agree);
        updateAgreeIcon();
        bindListeners();
    }

    public void setOnConfirmClickListener(OnConfirmClickListener onConfirmClickListener) {
        this.confirmListener=onConfirmClickListener;
    }

    public interface OnConfirmClickListener {
        void onConfirm(boolean removeOther);

    }
}
