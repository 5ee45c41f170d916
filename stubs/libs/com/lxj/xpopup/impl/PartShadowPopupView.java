// Stand-in for XPopup (com.lxj:xpopup, not served): a full-width popup that drops down from (or rises above)
// its anchor view.
package com.lxj.xpopup.impl;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import com.lxj.xpopup.core.BasePopupView;
import com.lxj.xpopup.enums.PopupPosition;

public class PartShadowPopupView extends BasePopupView {

    public PartShadowPopupView(@NonNull Context context) {
        super(context);
    }

    @Override
    protected FrameLayout.LayoutParams createContentLayoutParams() {
        return new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP);
    }

    @Override
    protected void doMeasure() {
        // The dim that BasePopupView sets covers the whole window here, unlike XPopup, whose
        // shadow covers only the part of the window beyond the anchor.
        super.doMeasure();
        View anchor = popupInfo.atView;
        View content = getPopupContentView();
        if (anchor == null || content == null) {
            return;
        }
        int[] self = new int[2];
        int[] target = new int[2];
        getLocationOnScreen(self);
        anchor.getLocationOnScreen(target);
        int anchorTop = target[1] - self[1];
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) content.getLayoutParams();
        params.topMargin = popupInfo.popupPosition == PopupPosition.Top
                ? Math.max(0, anchorTop - content.getHeight() - popupInfo.offsetY)
                : anchorTop + anchor.getHeight() + popupInfo.offsetY;
        content.setLayoutParams(params);
    }
}
