/*
 * Image span for emoji that passes the drawable and vertical alignment straight to ImageSpan and
 * carries the DataBindingSpan marker.
 */
package web.x5qxfe1x.libbau90ep.chat.view.span;

import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;

/**
 * Emoji表情
 *
 */
public class EmojiSpan extends ImageSpan implements DataBindingSpan {

    public EmojiSpan(Drawable d, int verticalAlignment) {
        super(d, verticalAlignment);
    }

}
