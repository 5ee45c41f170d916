/*
 * Variant of the emoji filter that always takes a length cap and draws larger images through a
 * bigger size margin.
 */
package web.x5qxfe1x.libbau90ep.chat.view.emoji;

import android.content.Context;
import android.content.res.Resources;

import com.blankj.utilcode.util.ConvertUtils;

public class EmojiLargeInputFilter extends EmojiInputFilter {
    public EmojiLargeInputFilter(Context context, float emojiFontSizeDp, int maxLength) {
        super(context, emojiFontSizeDp, maxLength);
    }

    @Override
    public int computeEmojiSize(float emojiFontSizePx) {
        // Example: 16*2+15.5 = 47.5, stored as 47.
        return (int) (ConvertUtils.px2sp(emojiFontSizePx) * Resources.getSystem().getDisplayMetrics().density + 15.5F);
    }
}
