/*
 * Fetches the sign-in configuration for a user from ApiPath.signInConfig with a JSON body. The
 * reply is held in Response: continuous reward, daily, minimum and maximum amounts, the rule
 * strings, the feature switch and the mode.
 */
package web.app.lib.mine.api;

import com.hjq.http.config.IRequestApi;
import com.hjq.http.config.IRequestType;
import com.hjq.http.model.BodyType;

public class SignInConfigApi implements IRequestApi, IRequestType {


    private String userUid;

    @Override
    public String getApi() {
        return ApiPath.signInConfig;
    }

    public SignInConfigApi setUserUid(String userUid) {
        this.userUid = userUid;
        return this;
    }

    @Override
    public BodyType getBodyType() {
        return BodyType.JSON;
    }

    /**
     * Reply holder for the sign-in rules. The amounts, switch and mode are ints, so any of them
     * never filled reads as 0, while the reward and rule strings read as null.
     */
    public static class Response {

        //连续签到奖励
        private String signContinueReward;
        //每日签到金额
        private int signDayMoney;
        //连续签到规则
        private String signContinueRule;
        //最大金额
        private int signMaxMoney;
        //签到功能开关
        private int signInSwitch;
        //随机签到规则
        private String signRandomRule;
        //最小金额
        private int signMinMoney;
        //签到模式
        private int signMode;

        public String getSignContinueReward() {
            return signContinueReward;
        }

        public int getSignDayMoney() {
            return signDayMoney;
        }

        public int getSignMaxMoney() {
            return signMaxMoney;
        }

        public int getSignInSwitch() {
            return signInSwitch;
        }

        public int getSignMinMoney() {
            return signMinMoney;
        }

        public int getSignMode() {
            return signMode;
        }
    }
}
