/*
 * Requests a user's sign-in summary from ApiPath.signInGetInfo with a JSON body and keeps the
 * reply in Response. Response holds totals, streak and month counts as strings, a signed-in flag,
 * a time stamp and the sign mode.
 */
package web.app.lib.mine.api;

import com.hjq.http.config.IRequestApi;
import com.hjq.http.config.IRequestType;
import com.hjq.http.model.BodyType;

public class SignInGetInfoApi  implements IRequestApi, IRequestType {


    private String userUid;

    public SignInGetInfoApi setUserUid(String userUid) {
        this.userUid = userUid;
        return this;
    }

    @Override
    public BodyType getBodyType() {
        return BodyType.JSON;
    }

    @Override
    public String getApi() {
        return ApiPath.signInGetInfo;
    }


    /**
     * Day counts and loyalty amounts are strings, so callers parse them before doing arithmetic.
     * continuityDay has no getter and appears in toString.
     */
    public static class Response {

        private String signTotalDay;
        private String continuityDay;
        private String signTotalLoyalty;
        private String loyalty;
        private String monthTotalDay;
        /**
         * A primitive boolean that starts false, so a reply that never sets it reads as not signed
         * in.
         */
        private boolean isSignIn;
        private long signTime;
        private int signModel;

        public String getSignTotalLoyalty() {
            return signTotalLoyalty;
        }

        public String getMonthTotalDay() {
            return monthTotalDay;
        }

        public String getLoyalty() {
            return loyalty;
        }

        public int getSignModel() {
            return signModel;
        }

        public long getSignTime() {
            return signTime;
        }

        public boolean isSignIn() {
            return isSignIn;
        }

        /**
         * Prints strings quoted and the flag, time and mode bare. An empty reply prints
         * signTotalDay='null', isSignIn=false, signTime=0, signModel=0.
         */
        @Override
        public String toString() {
            return "Response{" +
                    "signTotalDay='" + signTotalDay + '\'' +
                    ", continuityDay='" + continuityDay + '\'' +
                    ", signTotalLoyalty='" + signTotalLoyalty + '\'' +
                    ", loyalty='" + loyalty + '\'' +
                    ", monthTotalDay='" + monthTotalDay + '\'' +
                    ", isSignIn=" + isSignIn +
                    ", signTime=" + signTime +
                    ", signModel=" + signModel +
                    '}';
        }

        public String getSignTotalDay() {
            return signTotalDay;
        }
    }
}
