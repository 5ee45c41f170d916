// Stand-in for XPopup (com.lxj:xpopup, not served): an attached popup drawn as a bubble (a rounded box in
// the bubble colour with an arrow pointing at the anchor view).
package com.lxj.xpopup.core;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.annotation.NonNull;

import com.lxj.xpopup.util.XPopupUtils;

public class BubbleAttachPopupView extends AttachPopupView {

    private final BubbleDrawable mBubble = new BubbleDrawable();

    public BubbleAttachPopupView(@NonNull Context context) {
        super(context);
        mBubble.arrowWidth = XPopupUtils.dp2px(context, 12);
        mBubble.arrowHeight = XPopupUtils.dp2px(context, 6);
        mBubble.radius = XPopupUtils.dp2px(context, 6);
    }

    public BubbleAttachPopupView setBubbleBgColor(int color) {
        mBubble.paint.setColor(color);
        mBubble.invalidateSelf();
        return this;
    }

    public BubbleAttachPopupView setArrowHeight(int height) {
        mBubble.arrowHeight = height;
        mBubble.invalidateSelf();
        return this;
    }

    public BubbleAttachPopupView setArrowWidth(int width) {
        mBubble.arrowWidth = width;
        mBubble.invalidateSelf();
        return this;
    }

    @Override
    public void addInnerContent() {
        super.addInnerContent();
        if (attachPopupContainer != null && attachPopupContainer.getBackground() == null) {
            attachPopupContainer.setBackground(mBubble);
        }
    }

    @Override
    protected void doMeasure() {
        super.doMeasure();
        View anchor = popupInfo == null ? null : popupInfo.atView;
        if (anchor == null || attachPopupContainer == null) {
            return;
        }
        int[] content = new int[2];
        int[] target = new int[2];
        attachPopupContainer.getLocationOnScreen(content);
        anchor.getLocationOnScreen(target);
        mBubble.arrowUp = content[1] >= target[1];
        mBubble.arrowCenterX = target[0] + anchor.getWidth() / 2f - content[0];
        int arrow = mBubble.arrowHeight;
        attachPopupContainer.setPadding(attachPopupContainer.getPaddingLeft(), mBubble.arrowUp ? arrow : 0, attachPopupContainer.getPaddingRight(), mBubble.arrowUp ? 0 : arrow);
        mBubble.invalidateSelf();
    }

    /** A rounded box with an arrow on its top or bottom edge. */
    private static final class BubbleDrawable extends Drawable {
        final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        final Path path = new Path();
        final RectF box = new RectF();
        int arrowWidth;
        int arrowHeight;
        float radius;
        boolean arrowUp = true;
        float arrowCenterX = -1;

        BubbleDrawable() {
            paint.setColor(0xffffffff);
        }

        /**
         * The bubble here is only a flat box and arrow in one colour with no shadow, unlike
         * XPopup, whose bubble layout draws a shadow around it by default.
         */
        @Override
        public void draw(@NonNull Canvas canvas) {
            android.graphics.Rect bounds = getBounds();
            box.set(bounds.left, bounds.top + (arrowUp ? arrowHeight : 0),
                    bounds.right, bounds.bottom - (arrowUp ? 0 : arrowHeight));
            canvas.drawRoundRect(box, radius, radius, paint);
            float center = arrowCenterX < 0 ? bounds.exactCenterX()
                    : Math.max(box.left + radius + arrowWidth / 2f, Math.min(box.right - radius - arrowWidth / 2f, arrowCenterX));
            path.reset();
            if (arrowUp) {
                path.moveTo(center - arrowWidth / 2f, box.top);
                path.lineTo(center, bounds.top);
                path.lineTo(center + arrowWidth / 2f, box.top);
            } else {
                path.moveTo(center - arrowWidth / 2f, box.bottom);
                path.lineTo(center, bounds.bottom);
                path.lineTo(center + arrowWidth / 2f, box.bottom);
            }
            path.close();
            canvas.drawPath(path, paint);
        }

        @Override
        public void setAlpha(int alpha) {
            paint.setAlpha(alpha);
        }

        @Override
        public void setColorFilter(ColorFilter colorFilter) {
            paint.setColorFilter(colorFilter);
        }

        @Override
        public int getOpacity() {
            return PixelFormat.TRANSLUCENT;
        }
    }
}
