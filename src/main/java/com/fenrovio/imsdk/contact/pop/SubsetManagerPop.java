/*
 * Shows a bottom sheet with a manage action and a cancel button, each debounced through
 * ClickUtils. Manage calls the optional listener first and only then dismisses, so the listener
 * runs while the sheet is still showing. Cancel only dismisses. setActionListener returns this so
 * it can be chained onto the constructor.
 */
package com.fenrovio.imsdk.contact.pop;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.blankj.utilcode.util.ClickUtils;
import com.fenrovio.imsdk.contact.R;
import com.lxj.xpopup.core.BottomPopupView;

public class SubsetManagerPop extends BottomPopupView {

    public TextView manageTv;
    public TextView cancelTv;
    public OnActionListener actionListener;

    public SubsetManagerPop(@NonNull Context context) {
        super(context);
    }

    public SubsetManagerPop setActionListener(OnActionListener actionListener) {
        this.actionListener = actionListener;
        return this;
    }

    @Override
    public int getImplLayoutId() {
        return R.layout.pop_subset_manager;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        manageTv = findViewById(R.id.bt_manager);
        cancelTv = findViewById(R.id.bt_cancel);
        ClickUtils.applySingleDebouncing(manageTv, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The sheet dismisses even when no listener is set, so manage then acts like
                // cancel.
                if (actionListener!=null) {
                    actionListener.onAction();
                }
                dismiss();
            }
        });
        ClickUtils.applySingleDebouncing(cancelTv, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

    }




    /**
     * The callback carries no data, so the caller must hold whatever state the action needs.
     */
    public static interface OnActionListener {
        void onAction();
    }
}
