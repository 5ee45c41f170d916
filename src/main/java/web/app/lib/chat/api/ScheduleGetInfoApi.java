/*
 * Builds a JSON request to /biz/schedule/query, keyed by dialog type, peer and user. The nested
 * Response holds the single freq value that comes back.
 */
package web.app.lib.chat.api;

import com.hjq.http.config.IRequestApi;
import com.hjq.http.config.IRequestType;
import com.hjq.http.model.BodyType;

public class ScheduleGetInfoApi implements IRequestApi, IRequestType {

    public ScheduleGetInfoApi setDialogType(int dialogType) {
        this.dialogType = dialogType;
        return this;
    }
    public ScheduleGetInfoApi setPeerUid(String peerUid) {
        this.peerUid = peerUid;
        return this;
    }
    public ScheduleGetInfoApi setUserUid(String userUid) {
        this.userUid = userUid;
        return this;
    }

    /**
     * dialogType is a primitive int, so a request built without setDialogType sends 0.
     */
    private int dialogType;
    private String peerUid;
    private String userUid;

    @Override
    public String getApi() {
        return "/biz/schedule/query";
    }

    @Override
    public BodyType getBodyType() {
        return BodyType.JSON;
    }

    public static final class Response {
        /**
         * freq is 0 when the reply leaves it out, and that cannot be told apart from a real value
         * of 0.
         */
        private int freq;

        public int getFreq() {
            return freq;
        }

        @Override
        public String toString() {
            return "Response{" +
                    "freq=" + freq +
                    '}';
        }
    }
}
