// Stand-in for XPopup (com.lxj:xpopup, not served): a popup placed at popupInfo's offsets from the window's top
// left (centred horizontally when asked).
package com.lxj.xpopup.core;

import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

public class PositionPopupView extends BasePopupView {

    public PositionPopupView(@NonNull Context context) {
        super(context);
    }

    @Override
    protected FrameLayout.LayoutParams createContentLayoutParams() {
        return new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.START);
    }

    @Override
    protected void doMeasure() {
        super.doMeasure();
        if (getPopupContentView() == null) {
            return;
        }
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) getPopupContentView().getLayoutParams();
        params.gravity = popupInfo.isCenterHorizontal ? Gravity.TOP | Gravity.CENTER_HORIZONTAL : Gravity.TOP | Gravity.START;
        params.leftMargin = popupInfo.isCenterHorizontal ? 0 : popupInfo.offsetX;
        params.topMargin = popupInfo.offsetY;
        getPopupContentView().setLayoutParams(params);
    }
}
