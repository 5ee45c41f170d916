/*
 * Attaches a touch listener that moves a view by translation within its parent, keeping each edge
 * at least margin from the parent's matching edge. Down records the start point and translation.
 * Move turns the finger's distance from that point into a clamped translation. Up calls the
 * listener only if no drag began. The fields hold this per-gesture state and are reset on every
 * down.
 */
package com.fenrovio.base.utils;

import android.annotation.SuppressLint;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

/**
 * Lets a view be dragged inside its parent, kept a margin away from the parent's edges. A touch
 * that does not move past the touch slop is a click.
 */
public class DragHandler {

    public interface OnDraggableClickListener {
        void onClick(View v);
    }

    private float downX;
    private float downY;
    private float startTranslationX;
    private float startTranslationY;
    private boolean dragging;

    @SuppressLint("ClickableViewAccessibility")
    public DragHandler(View view, View parent, int margin, OnDraggableClickListener listener) {
        // With a null view or parent no listener is attached, and the view neither drags nor
        // clicks through this class.
        if (view == null || parent == null) {
            return;
        }
        int touchSlop = ViewConfiguration.get(view.getContext()).getScaledTouchSlop();
        // Raw screen coordinates are used because moving the view would shift coordinates measured
        // relative to the view during the gesture.
        view.setOnTouchListener((v, event) -> {
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    downX = event.getRawX();
                    downY = event.getRawY();
                    startTranslationX = v.getTranslationX();
                    startTranslationY = v.getTranslationY();
                    dragging = false;
                    return true;
                case MotionEvent.ACTION_MOVE:
                    float dx = event.getRawX() - downX;
                    float dy = event.getRawY() - downY;
                    // Once the finger passes the slop, the gesture stays a drag even if it comes
                    // back, so it can no longer end as a click.
                    if (!dragging && Math.hypot(dx, dy) > touchSlop) {
                        dragging = true;
                    }
                    if (dragging) {
                        // Bounds are in translation units, derived from the untranslated layout
                        // edges. For example, left 100 and margin 16 give minX -84; a parent width
                        // of 1080 and right 300 give maxX 764.
                        float minX = margin - v.getLeft();
                        float maxX = parent.getWidth() - margin - v.getRight();
                        float minY = margin - v.getTop();
                        float maxY = parent.getHeight() - margin - v.getBottom();
                        v.setTranslationX(Math.max(minX, Math.min(maxX, startTranslationX + dx)));
                        v.setTranslationY(Math.max(minY, Math.min(maxY, startTranslationY + dy)));
                    }
                    return true;
                case MotionEvent.ACTION_UP:
                    // ACTION_CANCEL falls through to the default branch, so a cancelled gesture
                    // never produces a click.
                    if (!dragging && listener != null) {
                        listener.onClick(v);
                    }
                    return true;
                default:
                    return true;
            }
        });
    }
}
