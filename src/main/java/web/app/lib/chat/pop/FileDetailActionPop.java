/*
 * Shows a bottom sheet for a file with open, forward and cancel buttons. Open and forward call the
 * matching listener method first and then dismiss; cancel only dismisses. The forward button can
 * be hidden only through the second constructor.
 */
package web.app.lib.chat.pop;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.blankj.utilcode.util.ClickUtils;
import com.lxj.xpopup.core.BottomPopupView;

import web.x5qxfe1x.libbau90ep.chat.R;

public class FileDetailActionPop extends BottomPopupView {
    public OnActionListener actionListener;

    public TextView btOpen;
    public TextView btForward;
    public TextView btCancel;

    /**
     * Read once in onCreate; it stays false with the one-argument constructor.
     */
    public boolean hideForward;

    public FileDetailActionPop(@NonNull Context context) {
        super(context);
    }

    public FileDetailActionPop(Context context, boolean hideForward) {
        super(context);
        this.hideForward = hideForward;
    }

    public FileDetailActionPop setOnActionListener(OnActionListener actionListener) {
        this.actionListener = actionListener;
        return this;
    }

    @Override
    public int getImplLayoutId() {
        return R.layout.pop_file_detail_action;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        btOpen = findViewById(R.id.bt_open);
        btForward = findViewById(R.id.bt_forward);
        btCancel = findViewById(R.id.bt_cancel);

        if (hideForward) {
            btForward.setVisibility(GONE);
            // The divider is hidden as well, so no separator is left hanging under the open
            // button.
            findViewById(R.id.divider).setVisibility(GONE);
        }

        // Debounced so a quick double tap cannot fire the action twice; a null listener still
        // dismisses.
        ClickUtils.applySingleDebouncing(btOpen, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (actionListener != null) {
                    actionListener.onOpen();
                }
                dismiss();
            }
        });
        ClickUtils.applySingleDebouncing(btForward, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (actionListener != null) {
                    actionListener.onForward();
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
     * onForward cannot be reached when hideForward is set, because its button is gone.
     */
    public interface OnActionListener {
        void onOpen();
        void onForward();
    }
}
