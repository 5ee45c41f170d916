/*
 * Shows a part-shadow dropdown for choosing between two file sources, the in-app one and the file
 * one. Each button starts the dismiss first and then calls its method on dirListener, if set. The
 * setter returns the popup for chaining.
 */
package web.app.lib.chat.pop;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.lxj.xpopup.impl.PartShadowPopupView;

import web.x5qxfe1x.libbau90ep.chat.R;

public class FileSelectorChangeDirPopup extends PartShadowPopupView {
    public TextView btInApp;
    public TextView btInFile;

    public OnDirSelectedListener dirListener;

    public FileSelectorChangeDirPopup(@NonNull Context context) {
        super(context);
    }

    @Override
    public int getImplLayoutId() {
        return R.layout.pop_file_selector_change_dir;
    }

    public FileSelectorChangeDirPopup setOnDirSelectedListener(OnDirSelectedListener dirListener) {
        this.dirListener = dirListener;
        return this;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        btInApp = findViewById(R.id.bt_in_app);
        btInFile = findViewById(R.id.bt_in_file);

        // The in-app label is a format string filled with the app_name resource.
        btInApp.setText(getResources().getString(R.string.chat_file_selector_title_in_chat, getResources().getString(R.string.app_name)));

        // Plain listeners with no debouncing, unlike the file action sheets.
        btInApp.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dropdown is already closing when the listener runs, so a listener that opens
                // another view does not overlap it.
                dismiss();
                if (dirListener != null) {
                    dirListener.onInAppSelected();
                }
            }
        });
        btInFile.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (dirListener != null) {
                    dirListener.onInFileSelected();
                }
            }
        });
    }

    public interface OnDirSelectedListener {
        void onInAppSelected();
        void onInFileSelected();
    }
}
