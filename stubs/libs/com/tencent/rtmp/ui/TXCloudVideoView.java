/*
 * Stand-in for the TRTC SDK (native, not served; README "Stand-ins"): the view video renders
 * into. Nothing is rendered; g() clears what the view holds.
 */
package com.tencent.rtmp.ui;

import android.content.Context;
import android.widget.FrameLayout;

public class TXCloudVideoView extends FrameLayout {

    public TXCloudVideoView(Context context) {
        super(context);
    }

    public void g() {
        removeAllViews();
    }
}
