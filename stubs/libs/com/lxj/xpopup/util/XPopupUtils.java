// Stand-in for XPopup (com.lxj:xpopup, not served): size and drawing helpers for popups.
package com.lxj.xpopup.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;

public final class XPopupUtils {

    private XPopupUtils() {
    }

    /**
     * Whether the activity is laid out right to left. (The app passes it to its swipe-menu rows,
     * which open to the other side then.)
     */
    public static boolean D(Activity activity) {
        return activity.getWindow().getDecorView().getLayoutDirection() == View.LAYOUT_DIRECTION_RTL
                || isLayoutRtl(activity);
    }

    /** dp to px. */
    public static int dp2px(Context context, float dp) {
        return (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                context.getResources().getDisplayMetrics()) + 0.5f);
    }

    /**
     * Sizes a popup's content: a fixed width/height when given, else its own, each capped by the
     * maximum when one is given (0 = none). Runs afterApply once the size is set.
     */
    public static void applyPopupSize(ViewGroup content, int maxWidth, int maxHeight, int popupWidth, int popupHeight,
                                      Runnable afterApply) {
        ViewGroup.LayoutParams params = content.getLayoutParams();
        if (params != null) {
            View child = content.getChildCount() > 0 ? content.getChildAt(0) : null;
            int width = popupWidth > 0 ? popupWidth : content.getMeasuredWidth();
            int height = popupHeight > 0 ? popupHeight : content.getMeasuredHeight();
            if (popupWidth > 0 || (maxWidth > 0 && width > maxWidth)) {
                params.width = maxWidth > 0 ? Math.min(width, maxWidth) : width;
            }
            if (popupHeight > 0 || (maxHeight > 0 && height > maxHeight)) {
                params.height = maxHeight > 0 ? Math.min(height, maxHeight) : height;
                if (child != null && child.getLayoutParams() != null) {
                    child.getLayoutParams().height = ViewGroup.LayoutParams.MATCH_PARENT;
                }
            }
            content.setLayoutParams(params);
        }
        if (afterApply != null) {
            content.post(afterApply);
        }
    }

    /** A solid rounded rectangle. */
    public static Drawable createDrawable(int color, float radius) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.RECTANGLE);
        drawable.setColor(color);
        drawable.setCornerRadius(radius);
        return drawable;
    }

    public static boolean isLayoutRtl(Context context) {
        return context.getResources().getConfiguration().getLayoutDirection() == View.LAYOUT_DIRECTION_RTL;
    }
}
