/*
 * Returns the current user's id as stored in the SDK singleton's configuration.
 */
package web.app.lib.chat.utils;

import com.fenrovio.jimsdk.jetim.JIMSdk;

public class UserInfoUtil {

    public static String getCurrentUserId() {
        return JIMSdk.getInstance().getConfig().getUserId();
    }


}
