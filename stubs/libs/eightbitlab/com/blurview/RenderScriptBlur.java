// Stand-in for BlurView (eightbitlab.com.blurview, not served; its blur needs RenderScript): the RenderScript blur, which is not available here.
package eightbitlab.com.blurview;

import android.content.Context;

public class RenderScriptBlur implements BlurAlgorithm {

    public RenderScriptBlur(Context context) {
    }
}
