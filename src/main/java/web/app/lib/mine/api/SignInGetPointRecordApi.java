/*
 * Requests one month of sign-in point details for a user from ApiPath.signInGetPointRecords with a
 * JSON body. userUid, year and month are set by chained setters. The reply maps to Response, which
 * holds used and gained totals plus a list of RecordEntity lines.
 */
package web.app.lib.mine.api;

import com.hjq.http.config.IRequestApi;
import com.hjq.http.config.IRequestType;
import com.hjq.http.model.BodyType;

import java.util.List;

public class SignInGetPointRecordApi implements IRequestApi, IRequestType {


    private String userUid;
    /**
     * Year and month are strings, so their format is whatever the caller passes in.
     */
    private String month;
    private String year;

    @Override
    public String getApi() {
        return ApiPath.signInGetPointRecords;
    }

    public SignInGetPointRecordApi setUserUid(String userUid) {
        this.userUid = userUid;
        return this;
    }

    public SignInGetPointRecordApi setMonth(String month) {
        this.month = month;
        return this;
    }

    @Override
    public BodyType getBodyType() {
        return BodyType.JSON;
    }

    public SignInGetPointRecordApi setYear(String year) {
        this.year = year;
        return this;
    }

    public static class Response {

        //使用积分
        private String useIntegral;
        //获得积分
        private String gainIntegral;
        /**
         * Each entry is one point movement. getIntegralRecordVos returns this field reference
         * itself, so a caller's changes to the list show up here.
         */
        private List<RecordEntity> integralRecordVos;

        public List getIntegralRecordVos() {
            return integralRecordVos;
        }

        public String getGainIntegral() {
            return gainIntegral;
        }

        @Override
        public String toString() {
            return "Response{" +
                    "useIntegral='" + useIntegral + '\'' +
                    "gainIntegral='" + gainIntegral + '\'' +
                    ", items=" + integralRecordVos +
                    '}';
        }

        public String getUseIntegral() {
            return useIntegral;
        }
    }


    /**
     * One line of the point history: a numeric createTime, an int opeType, a remark and a money
     * string.
     */
    public static class RecordEntity {

        //日期
        private long createTime;
        //操作类型
        private int opeType;
        //备注
        private String remark;
        //金额
        private String money;

        public long getCreateTime() {
            return createTime;
        }

        /**
         * Labels differ from field names: createTime prints as date and money as pointTodayTotal.
         * An empty entry prints date=0, opeType='0', remark='null', pointTodayTotal='null'.
         */
        @Override
        public String toString() {
            return "RecordEntity{" +
                    "date=" + createTime +
                    ", opeType='" + opeType + '\'' +
                    ", remark='" + remark + '\'' +
                    ", pointTodayTotal='" + money + '\'' +
                    '}';
        }

        public int getOpeType() {
            return opeType;
        }

        public String getMoney() {
            return money;
        }
    }
}
