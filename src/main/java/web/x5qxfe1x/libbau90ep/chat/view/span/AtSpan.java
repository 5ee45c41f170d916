/*
 * Draws an image span at a vertical position chosen by the span's alignment, for the @-mention
 * spans. The base ImageSpan gets a null bitmap, so subclasses supply the drawable that draw()
 * reads through getDrawable(). Bottom alignment rests the drawable on the line bottom, baseline
 * alignment shifts it up by the font descent, and any other alignment centres it between the
 * font's ascent and descent.
 */
package web.x5qxfe1x.libbau90ep.chat.view.span;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;

/**
 * 有（@{}）以及Emoji表情
 */
public abstract class AtSpan extends ImageSpan implements DataBindingSpan {

    protected AtSpan() {
        super((Bitmap) null);
    }

    /**
     * See {@link ImageSpan#draw(Canvas, CharSequence, int, int, float, int, int, int, Paint)}
     */
    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
        // Dereferenced without a null check, so the drawable must exist and have its bounds set
        // before the span is drawn.
        Drawable b = getDrawable();

        // The canvas state is saved so the translate below is undone by restore and does not shift
        // text drawn after the span.
        canvas.save();

        int transY = 0;

        if (mVerticalAlignment == ALIGN_BOTTOM) {
            transY = bottom - b.getBounds().bottom;
        } else if (mVerticalAlignment == ALIGN_BASELINE) {
            transY = -paint.getFontMetricsInt().descent;
        } else {
            Paint.FontMetricsInt fontMetricsInt = paint.getFontMetricsInt();
            // Centres the drawable on the text: with y 100, ascent -40, descent 10 and bounds
            // bottom 30, the midpoint is (110 + 60) / 2 = 85, and 85 - 15 gives 70.
            transY = ((y + fontMetricsInt.descent + y + fontMetricsInt.ascent) / 2 - b.getBounds().bottom / 2);
        }

        canvas.translate(x, transY);
        b.draw(canvas);
        canvas.restore();
    }

}
