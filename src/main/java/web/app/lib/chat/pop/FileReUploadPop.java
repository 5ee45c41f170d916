/*
 * Shows a bottom sheet with re-upload and cancel buttons. Re-upload calls the listener if one is
 * set and then dismisses; cancel only dismisses. The listener setter returns the popup so calls
 * can be chained.
 */
package web.app.lib.chat.pop;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.blankj.utilcode.util.ClickUtils;
import com.lxj.xpopup.core.BottomPopupView;

import web.x5qxfe1x.libbau90ep.chat.R;

public class FileReUploadPop extends BottomPopupView {
    public OnActionListener actionListener;
    public TextView btReUpload;
    public TextView btCancel;

    public FileReUploadPop(@NonNull Context context) {
        super(context);
    }

    public FileReUploadPop setOnActionListener(OnActionListener actionListener) {
        this.actionListener = actionListener;
        return this;
    }

    @Override
    public int getImplLayoutId() {
        return R.layout.pop_file_re_upload;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        btReUpload = findViewById(R.id.bt_re_upload);
        btCancel = findViewById(R.id.bt_cancel);

        // Debounced so repeated taps do not request the re-upload twice before the sheet closes.
        ClickUtils.applySingleDebouncing(btReUpload, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (actionListener != null) {
                    actionListener.onReUpload();
                }
                dismiss();
            }
        });
        ClickUtils.applySingleDebouncing(btCancel, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    /**
     * Has one callback, invoked only from the re-upload button.
     */
    public interface OnActionListener {
        void onReUpload();
    }
}
