package com.fenrovio.base.view.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * The bubble a message menu sits in; its look says on which side the arrow points to the message.
 */
public class CustomBubbleLayout extends FrameLayout {

    public enum Look {
        LEFT, TOP, RIGHT, BOTTOM
    }

    private Look look = Look.BOTTOM;

    public CustomBubbleLayout(Context context) {
        this(context, null);
    }

    public CustomBubbleLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
