/*
 * Checks whether a login type is allowed for a login way; when it is not, shows a toast naming the
 * rejected type and returns false.
 */
package com.fenrovio.login.utils;

import com.fenrovio.base.utils.ToastUtil;
import com.fenrovio.login.R;

public class LoginTools {

    // loginType: 1 账号, 2 邮箱, 3 手机
    public static boolean checkLoginTypeSupported(int loginWay, int loginType) {
        // Ways 1 to 3 each allow only their matching type (1 account, 2 email, 3 phone), while
        // ways 4 to 6 each block one type (4 account, 5 email, 6 phone). Any other way or type
        // passes. For example, way 5 with type 2 shows the email toast and returns false, and way
        // 1 with type 1 returns true.
        switch (loginWay) {
            case 1:
                if (loginType == 3) {
                    ToastUtil.showToast(R.string.login_unsupport_phone);
                    return false;
                }
                if (loginType == 2) {
                    ToastUtil.showToast(R.string.login_unsupport_email);
                    return false;
                }
                break;
            case 2:
                if (loginType == 1) {
                    ToastUtil.showToast(R.string.login_unsupport_account);
                    return false;
                }
                if (loginType == 3) {
                    ToastUtil.showToast(R.string.login_unsupport_phone);
                    return false;
                }
                break;
            case 3:
                if (loginType == 1) {
                    ToastUtil.showToast(R.string.login_unsupport_account);
                    return false;
                }
                if (loginType == 2) {
                    ToastUtil.showToast(R.string.login_unsupport_email);
                    return false;
                }
                break;
            case 4:
                if (loginType == 1) {
                    ToastUtil.showToast(R.string.login_unsupport_account);
                    return false;
                }
                break;
            case 5:
                if (loginType == 2) {
                    ToastUtil.showToast(R.string.login_unsupport_email);
                    return false;
                }
                break;
            case 6:
                if (loginType == 3) {
                    ToastUtil.showToast(R.string.login_unsupport_phone);
                    return false;
                }
                break;
        }
        // Ways not listed in the switch skip every check and are reported as supported.
        return true;
    }
}
