/*
 * Decides, for each down or up touch on a text view, whether it lands on a clickable span. A down
 * selects the span's text and an up runs its click. Anything else returns false, so the view's own
 * click and long-press handling get the touch. One shared instance serves every text view, as the
 * class keeps no per-view state.
 */
package com.fenrovio.base.view.custom;

import android.text.Layout;
import android.text.Selection;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.widget.TextView;

/**
 * Link movement for message bubbles: a tap on a link opens it, while a tap or long press outside
 * any link is left to the bubble (its click and menu).
 */
public class LinkMovementCustomMethod extends LinkMovementMethod {

    private static LinkMovementCustomMethod instance;

    /**
     * Created on the first call and reused after that.
     */
    public static LinkMovementCustomMethod getInstance() {
        if (instance == null) {
            instance = new LinkMovementCustomMethod();
        }
        return instance;
    }

    @Override
    public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
        int action = event.getAction();
        if (action != MotionEvent.ACTION_UP && action != MotionEvent.ACTION_DOWN) {
            return false;
        }
        // Turns view coordinates into layout coordinates by removing the padding and adding the
        // scroll, so scrolled text still maps to the right character.
        int x = (int) event.getX() - widget.getTotalPaddingLeft() + widget.getScrollX();
        int y = (int) event.getY() - widget.getTotalPaddingTop() + widget.getScrollY();
        Layout layout = widget.getLayout();
        if (layout == null) {
            return false;
        }
        int line = layout.getLineForVertical(y);
        int offset = layout.getOffsetForHorizontal(line, x);
        ClickableSpan[] links = buffer.getSpans(offset, offset, ClickableSpan.class);
        // Past the right end of a line, the offset lookup returns the line's last character, which
        // may be inside a link. The line-right test stops a tap in the blank space after a link
        // from opening it.
        if (links.length == 0 || x > layout.getLineRight(line)) {
            Selection.removeSelection(buffer);
            return false;
        }
        if (action == MotionEvent.ACTION_UP) {
            links[0].onClick(widget);
        } else {
            Selection.setSelection(buffer, buffer.getSpanStart(links[0]), buffer.getSpanEnd(links[0]));
        }
        return true;
    }
}
