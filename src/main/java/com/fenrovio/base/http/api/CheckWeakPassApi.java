/*
 * Checks whether a password is weak by sending the user id, password and encryption key as JSON to
 * Api.weakPasswordCheck, the same fields CheckPwdApi sends. WeakPasswordCheckResult carries the
 * reply: a weak flag, a type string with two known values declared as constants, and a role config
 * map that is queried for a forced-reset setting.
 */
package com.fenrovio.base.http.api;

import androidx.annotation.NonNull;

import com.hjq.http.config.IRequestApi;
import com.hjq.http.config.IRequestType;
import com.hjq.http.model.BodyType;

import java.io.Serializable;
import java.util.HashMap;

public class CheckWeakPassApi implements IRequestType, IRequestApi {

    private String userUid;
    private String password;
    private String encryptKey;


    @Override
    @NonNull
    public String getApi() {
        return Api.weakPasswordCheck;
    }

    @Override
    @NonNull
    public BodyType getBodyType() {
        return BodyType.JSON;
    }
    public CheckWeakPassApi setEncryptKey(String encryptKey) {
        this.encryptKey = encryptKey;
        return this;
    }

    public CheckWeakPassApi setPassword(String password) {
        this.password = password;
        return this;
    }
    public CheckWeakPassApi setUserUid(String userUid) {
        this.userUid = userUid;
        return this;
    }

    public static class WeakPasswordCheckResult  implements Serializable {


        public static final String TYPE_PASSWORD_EQ_ACCOUNT = "PASSWORD_EQ_ACCOUNT";//用户名禁止修改为密码
        public static final String TYPE_WEAK_PASSWORD = "WEAK_PASSWORD";  //弱密码


        /**
         * 是否弱密码
         */

        private boolean isWeakPassword;

        private String type;

        private HashMap<String, Object> roleConfigMap ;

        public String getType() {
            return type;
        }

        /**
         * Reads the forced_password_reset entry and compares its string form with "true". A
         * Boolean true and the string "true" both count; a missing key, a null value or text such
         * as "TRUE" gives false.
         */
        public boolean isForcedPasswordReset() {
            String value = "false";
            if (roleConfigMap.get("forced_password_reset") != null) {
                value = roleConfigMap.get("forced_password_reset").toString();
            }
            return "true".equals(value);
        }


        public boolean isWeakPassword() {
            return isWeakPassword;
        }



        @NonNull
        @Override
        public String toString() {
            return "WeakPasswordCheckResult{" +
                    "isWeakPassword=" + isWeakPassword +
                    ", type='" + type + '\'' +
                    ", roleConfigMap=" + roleConfigMap +
                    '}';
        }
    }
}
