package com.fenrovio.base.view.custom;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;

import com.lxj.xpopup.core.BubbleAttachPopupView;

/**
 * A bubble menu attached to a message: above the message when the room above (less the keyboard
 * and the height the subclass reserves) allows, else below; subclasses lay out their top or bottom
 * space for the chosen side.
 */
public class CustomBubbleAttachPopupView extends BubbleAttachPopupView {

    public boolean isShowKeyBoard;
    public int keyBoardHeight;
    public CustomBubbleLayout.Look look = CustomBubbleLayout.Look.BOTTOM;

    public CustomBubbleAttachPopupView(@NonNull Context context) {
        super(context);
    }

    /**
     * Extra height the menu may need beyond its measured size.
     */
    public int getReserveHeight() {
        return 0;
    }

    /**
     * Called with the arrow side once the popup knows where it goes.
     */
    public void initTopOrBottomSpace(CustomBubbleLayout.Look look) {
    }

    /**
     * Whether the bubble aligns with the left edge of the message.
     */
    public boolean isShowLeft() {
        return true;
    }

    @Override
    protected boolean isShowUpToTarget() {
        boolean up = super.isShowUpToTarget();
        if (up && popupInfo != null && popupInfo.atView != null) {
            up = getRoomAbove(popupInfo.atView) >= getPopupContentView().getMeasuredHeight();
        }
        look = up ? CustomBubbleLayout.Look.BOTTOM : CustomBubbleLayout.Look.TOP;
        initTopOrBottomSpace(look);
        return up;
    }

    private int getRoomAbove(View target) {
        int[] location = new int[2];
        target.getLocationOnScreen(location);
        Rect frame = new Rect();
        target.getWindowVisibleDisplayFrame(frame);
        return location[1] - frame.top - (isShowKeyBoard ? keyBoardHeight : 0) - getReserveHeight();
    }
}
