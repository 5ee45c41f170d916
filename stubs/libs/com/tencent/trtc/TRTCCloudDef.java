/*
 * Stand-in for the TRTC SDK (native, not served; README "Stand-ins"), under the minified member
 * names the app was compiled against.
 */
package com.tencent.trtc;

public class TRTCCloudDef {

    /** Room entry parameters: a app id, b user id, c user signature, e room id, f role. */
    public static class TRTCParams {
        public int a;
        public String b;
        public String c;
        public String e;
        public int f;
    }
}
