/*
 * Stand-in for the TRTC SDK (native, not served; README "Stand-ins"): the SDK listener, under the
 * minified names the app overrides.
 */
package com.tencent.trtc;

import android.os.Bundle;

public abstract class TRTCCloudListener {

    /** Room entered: elapsed milliseconds when positive, an error code otherwise. */
    public void a(long elapsed) {
    }

    /** SDK error. */
    public void b(int errCode, String errMsg, Bundle extraInfo) {
    }
}
