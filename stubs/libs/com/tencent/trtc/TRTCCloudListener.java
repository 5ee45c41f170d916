/*
 * Stand-in for the TRTC SDK (native, not served; README "Stand-ins"): the SDK listener, with the
 * callbacks the app overrides.
 */
package com.tencent.trtc;

import android.os.Bundle;

public abstract class TRTCCloudListener {

    /** Room entered: elapsed milliseconds when positive, an error code otherwise. */
    public void onEnterRoom(long elapsed) {
    }

    /** SDK error. */
    public void onError(int errCode, String errMsg, Bundle extraInfo) {
    }
}
