/*
 * Stacks its children vertically, treating the first as a header and the second as the content.
 * The expanded state lives only in the content's visibility. A header tap flips that visibility,
 * and the listener hears each real change. Any further children are laid out but never toggled.
 */
package com.fenrovio.base.view.custom.expandablelayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

/**
 * A header and a content part, declared as its first and second child: a tap on the header shows
 * or hides the content.
 */
public class ExpandableLayout extends LinearLayout {

    public interface OnStatusChangeListener {
        void onStatusChanged(boolean isExpand);
    }

    private OnStatusChangeListener statusChangeListener;

    public ExpandableLayout(Context context) {
        this(context, null);
    }

    public ExpandableLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    /**
     * Runs once the XML children exist, so the header listener can be attached. The content starts
     * hidden, so every layout begins collapsed.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        View header = getHeaderLayout();
        if (header != null) {
            header.setOnClickListener(v -> {
                if (isExpanded()) {
                    hide(true);
                } else {
                    show(true);
                }
            });
        }
        View content = getContentLayout();
        if (content != null) {
            content.setVisibility(GONE);
        }
    }

    public View getHeaderLayout() {
        return getChildAt(0);
    }

    public View getContentLayout() {
        return getChildAt(1);
    }

    /**
     * Without a second child, the layout is never expanded, and show or hide do nothing.
     */
    public boolean isExpanded() {
        View content = getContentLayout();
        return content != null && content.getVisibility() == VISIBLE;
    }

    public void show(boolean animate) {
        setExpanded(true);
    }

    public void hide(boolean animate) {
        setExpanded(false);
    }

    /**
     * Returns early when the state already matches, so the listener fires only on an actual change
     * and never twice for the same state.
     */
    private void setExpanded(boolean expanded) {
        View content = getContentLayout();
        if (content == null || isExpanded() == expanded) {
            return;
        }
        content.setVisibility(expanded ? VISIBLE : GONE);
        if (statusChangeListener != null) {
            statusChangeListener.onStatusChanged(expanded);
        }
    }

    public void setStatusChangeListener(OnStatusChangeListener listener) {
        this.statusChangeListener = listener;
    }
}
