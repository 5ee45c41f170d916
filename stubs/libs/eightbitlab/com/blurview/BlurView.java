// Stand-in for BlurView (eightbitlab.com.blurview, not served; its blur needs RenderScript): a plain FrameLayout that
// draws no blur; setupWith and its settings are accepted and kept.
package eightbitlab.com.blurview;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class BlurView extends FrameLayout {

    public BlurView(Context context) {
        super(context);
    }

    public BlurView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BlurViewFacade setupWith(ViewGroup rootView, BlurAlgorithm algorithm) {
        return new BlurViewFacade();
    }

    /** The blur's settings; without a blur they change nothing. */
    public static class BlurViewFacade {

        public BlurViewFacade setFrameClearDrawable(Drawable frameClearDrawable) {
            return this;
        }

        public BlurViewFacade setBlurRadius(float radius) {
            return this;
        }
    }
}
