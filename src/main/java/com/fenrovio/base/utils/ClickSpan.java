/*
 * A base for clickable text spans that resolves a colour resource once and paints the span's text
 * in it with the default underline removed. Subclasses supply onClick.
 */
package com.fenrovio.base.utils;

import android.content.Context;
import android.text.TextPaint;
import android.text.style.ClickableSpan;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

/**
 * A clickable span drawn in the given colour, without underline.
 */
public abstract class ClickSpan extends ClickableSpan {

    private final int color;

    public ClickSpan(Context context, int colorRes) {
        // Resolved once here, so every redraw reuses the same colour value without a resource
        // lookup.
        this.color = ContextCompat.getColor(context, colorRes);
    }

    @Override
    public void updateDrawState(@NonNull TextPaint ds) {
        ds.setColor(color);
        ds.setUnderlineText(false);
    }
}
