/*
 * Click span that leaves the click action to subclasses and draws the linked text in the primary
 * colour without an underline.
 */
package com.fenrovio.base.view.clickspan;

import android.app.Activity;
import android.text.TextPaint;
import android.text.style.ClickableSpan;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.fenrovio.base.R;

/**
 * The clickable agreement and privacy-policy names in the login and register texts.
 */
public abstract class AgreementClickSpan extends ClickableSpan {

    private final int color;

    public AgreementClickSpan(Activity activity) {
        // The colour is resolved once here rather than on every redraw.
        this.color = ContextCompat.getColor(activity, R.color.colorPrimary);
    }

    @Override
    public void updateDrawState(@NonNull TextPaint ds) {
        ds.setColor(color);
        ds.setUnderlineText(false);
    }
}
