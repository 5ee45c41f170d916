/*
 * Stand-in for the TRTC SDK (native, not served; README "Stand-ins"): the room entry parameters
 * the app sets.
 */
package com.tencent.trtc;

public class TRTCCloudDef {

    /** Room entry parameters; the room id is the string one. */
    public static class TRTCParams {
        public int sdkAppId;
        public String userId;
        public String userSig;
        public String strRoomId;
        public int role;
    }
}
