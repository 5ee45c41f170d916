/*
 * Shows a centred dialog that asks for a new subset name and hands it to the caller through the
 * listener. setConfirmListener returns this for chaining. onCreate binds the name field and both
 * buttons with single debouncing, so a fast double tap acts once.
 */
package com.fenrovio.imsdk.contact.pop;

import android.content.Context;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.blankj.utilcode.util.ClickUtils;
import com.fenrovio.base.utils.ToastUtil;
import com.fenrovio.imsdk.contact.R;
import com.lxj.xpopup.core.CenterPopupView;

public class SubsetAddPopup extends CenterPopupView {

    public TextView cancelTv;
    public TextView sureTv;
    public EditText nameEdit;


    public OnConfirmClickListener confirmListener;

    public SubsetAddPopup(@NonNull Context context) {
        super(context);


    }


    @Override
    public int getImplLayoutId() {
        return R.layout.pop_subset_add;
    }

    public SubsetAddPopup setConfirmListener(OnConfirmClickListener confirmListener) {
        this.confirmListener = confirmListener;
        return this;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        nameEdit = findViewById(R.id.et);
        cancelTv = findViewById(R.id.pop_cancel_tv);
        sureTv = findViewById(R.id.pop_sure_tv);
        ClickUtils.applySingleDebouncing(cancelTv, v -> dismiss());
        ClickUtils.applySingleDebouncing(sureTv, v -> {
            // Without a listener, confirm just closes the dialog, before the name is even checked.
            if (confirmListener == null) {
                dismiss();
                return;
            }
            String name = nameEdit.getText().toString();
            // An empty name keeps the dialog open and shows a toast. Whitespace such as "  "
            // passes, since isEmpty only checks for zero length.
            if (TextUtils.isEmpty(name)) {
                ToastUtil.show(R.string.contact_subset_name_empty );
                return;
            }
            // The dialog is already dismissing when the listener receives the name.
            dismiss();
            confirmListener.onConfirmClick(name);
        });
    }




    public interface OnConfirmClickListener {
        void onConfirmClick(String text);
    }
}
