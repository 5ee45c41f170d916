// Stand-in for XPopup (com.lxj:xpopup, not served): a popup placed next to its anchor view (popupInfo.atView):
// below it, or above it when asked (PopupPosition.Top / isShowUpToTarget) or when it does not fit
// below. The container is the field attachPopupContainer.
package com.lxj.xpopup.core;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import com.lxj.xpopup.enums.PopupPosition;

public class AttachPopupView extends BasePopupView {

    protected FrameLayout attachPopupContainer;

    public AttachPopupView(@NonNull Context context) {
        super(context);
    }

    @Override
    protected FrameLayout.LayoutParams createContentLayoutParams() {
        return new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.START);
    }

    @Override
    public void addInnerContent() {
        super.addInnerContent();
        attachPopupContainer = (FrameLayout) getPopupContentView();
    }

    /** Whether the popup opens above its anchor. */
    protected boolean isShowUpToTarget() {
        return popupInfo != null && popupInfo.popupPosition == PopupPosition.Top;
    }

    @Override
    protected void doMeasure() {
        super.doMeasure();
        View anchor = popupInfo == null ? null : popupInfo.atView;
        View content = getPopupContentView();
        if (anchor == null || content == null) {
            return;
        }
        int[] self = new int[2];
        int[] target = new int[2];
        getLocationOnScreen(self);
        anchor.getLocationOnScreen(target);
        int left = target[0] - self[0] + popupInfo.offsetX;
        int anchorTop = target[1] - self[1];
        int below = anchorTop + anchor.getHeight() + popupInfo.offsetY;
        int above = anchorTop - content.getHeight() - popupInfo.offsetY;
        boolean up = isShowUpToTarget() || (popupInfo.popupPosition != PopupPosition.Bottom
                && below + content.getHeight() > getHeight() && above >= 0);
        placeContent(Math.max(0, Math.min(left, getWidth() - content.getWidth())), Math.max(0, up ? above : below));
    }

    /** Moves the content container to the given position in this overlay. */
    protected void placeContent(int left, int top) {
        View content = getPopupContentView();
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) content.getLayoutParams();
        params.gravity = Gravity.TOP | Gravity.START;
        params.leftMargin = left;
        params.topMargin = top;
        content.setLayoutParams(params);
    }
}
