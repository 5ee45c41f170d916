/*
 * A TextView that, after each layout, moves its start compound drawable so it lines up with the
 * first line of text instead of being centred across all lines.
 */
package com.fenrovio.login.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;

public class SpecialTextView extends AppCompatTextView {

    public SpecialTextView(@NonNull Context context,
                           @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public final void centerDrawable() {
        // Index 0 is the start drawable; if there is none, nothing changes.
        Drawable drawable = getCompoundDrawablesRelative()[0];
        if (drawable == null) return;
        int maxLines = Math.min(getLineCount(), getMaxLines());
        int availableHeight =
                getBottom() - getTop() - getCompoundPaddingBottom() - getCompoundPaddingTop();
        // A negative offset moves the drawable up from its centred spot. For example, 90 px of
        // available height over 3 lines gives offset = -(90 * 2/3) / 2 = -30, which moves it to
        // the centre of the first 30 px line.
        int offset =
                (int) (availableHeight * (1f - 1f / maxLines) * -1f / 2f);
        drawable.setBounds(0,
                           offset,
                           drawable.getIntrinsicWidth(),
                           offset + drawable.getIntrinsicHeight());
        // The same drawables are set again so the view picks up the new bounds.
        setCompoundDrawablesRelative(getCompoundDrawablesRelative()[0],
                                     getCompoundDrawablesRelative()[1],
                                     getCompoundDrawablesRelative()[2],
                                     getCompoundDrawablesRelative()[3]);
    }


    @Override
    public void onLayout(boolean changed,
                            int left,
                            int top,
                            int right,
                            int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        centerDrawable();
    }
}
