/*
 * Help dialog that shows the help layout and closes when the close icon or the surrounding frame
 * is tapped.
 */
package com.fenrovio.login.view.dialog;

import android.widget.FrameLayout;
import android.widget.ImageView;

import com.fenrovio.base.view.BaseDialog;
import com.fenrovio.login.R;

public class HelpDialog extends BaseDialog {

    protected HelpDialog() {
        super(null);
    }

    public ImageView closeView;

    public FrameLayout parentLayout;

    @Override
    public int getLayoutId() {
        return R.layout.dialog_help;
    }

    @Override
    public void initViews() {
        closeView = findViewById(R.id.close);
        parentLayout = findViewById(R.id.fl_parent);

        closeView.setOnClickListener(view -> dismiss());
        parentLayout.setOnClickListener(view -> dismiss());
    }

}
