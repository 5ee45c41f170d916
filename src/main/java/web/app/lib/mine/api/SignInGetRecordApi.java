/*
 * Requests a month of sign-in records for a user from ApiPath.signInGetRecords, sent as JSON with
 * userUid, year and month. The reply maps to Response, which holds the month's total plus
 * RecordEntity entries giving each day's base reward, extra reward and total.
 */
package web.app.lib.mine.api;

import com.hjq.http.config.IRequestApi;
import com.hjq.http.config.IRequestType;
import com.hjq.http.model.BodyType;

import java.util.List;

public class SignInGetRecordApi implements IRequestApi, IRequestType {

    private String userUid;
    /**
     * Month and year are strings chosen by the caller; SignInGetPointRecordApi takes the same
     * three fields for the points view.
     */
    private String month;
    private String year;

    public SignInGetRecordApi setUserUid(String userUid) {
        this.userUid = userUid;
        return this;
    }

    @Override
    public BodyType getBodyType() {
        return BodyType.JSON;
    }

    public SignInGetRecordApi setMonth(String month) {
        this.month = month;
        return this;
    }

    @Override
    public String getApi() {
        return ApiPath.signInGetRecords;
    }

    public SignInGetRecordApi setYear(String year) {
        this.year = year;
        return this;
    }

    public static class Response {

        //总金额
        private String totalLoyalty;
        /**
         * getSignInRecords returns this field reference itself, so changes a caller makes to the
         * list show up here too.
         */
        private List<RecordEntity> signInRecords;

        public List<RecordEntity> getSignInRecords() {
            return signInRecords;
        }

        public String getTotalLoyalty() {
            return totalLoyalty;
        }

        @Override
        public String toString() {
            return "Response{" +
                    "pointTotal='" + totalLoyalty + '\'' +
                    ", items=" + signInRecords +
                    '}';
        }
    }


    public static class RecordEntity {

        //日期
        private long createTime;
        //今日奖励
        private String signMoneyDay;
        //额外奖励
        private String signMoneyAway;
        //当日总额
        private String money;

        public long getCreateTime() {
            return createTime;
        }

        public String getSignMoneyDay() {
            return signMoneyDay;
        }

        public String getSignMoneyAway() {
            return signMoneyAway;
        }

        /**
         * Prints createTime as date, signMoneyDay as pointToday, signMoneyAway as pointBonus and
         * money as pointTodayTotal. An empty entry prints date=0 and 'null' for the three strings.
         */
        @Override
        public String toString() {
            return "RecordEntity{" +
                    "date=" + createTime +
                    ", pointToday='" + signMoneyDay + '\'' +
                    ", pointBonus='" + signMoneyAway + '\'' +
                    ", pointTodayTotal='" + money + '\'' +
                    '}';
        }

        public String getMoney() {
            return money;
        }
    }

}
