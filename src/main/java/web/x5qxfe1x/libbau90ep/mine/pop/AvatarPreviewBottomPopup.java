/*
 * Bottom sheet on the pop_avatar_preview layout with three buttons. Cancel only closes it. The set
 * and download buttons close it and then report the choice to the listener given at construction,
 * as position 1 or 2 with empty text.
 */
package web.x5qxfe1x.libbau90ep.mine.pop;

import android.content.Context;

import com.lxj.xpopup.core.BottomPopupView;
import com.lxj.xpopup.interfaces.OnSelectListener;

import web.app.lib.mine.R;

public class AvatarPreviewBottomPopup extends BottomPopupView {
    public OnSelectListener listener;
    public AvatarPreviewBottomPopup(Context context, OnSelectListener listener) {
        super(context);
        this.listener = listener;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        findViewById(R.id.btn_cancel).setOnClickListener(v -> {
            dismiss();
        });

        findViewById(R.id.btn_set).setOnClickListener(v -> {
            dismiss();
            // The listener is called with no null check, so a listener must be supplied before
            // either action button is tapped.
            listener.onSelect(1, "");
        });

        findViewById(R.id.btn_download).setOnClickListener(v -> {
            dismiss();
            listener.onSelect(2, "");
        });

    }

    @Override
    public int getImplLayoutId() {
        return R.layout.pop_avatar_preview;
    }
}
