/*
 * Recognises sign-in failures inside HTTP exceptions. getSignInErrorCode walks the cause chain for
 * a ResultException whose HttpData code is 48000 or 900015, or a FailHttpCodeException with either
 * code. Failing that, it scans the combined text from getErrorMessage for three configuration
 * phrases, which count as 900015. handleException uses this check to choose between a fixed toast
 * and the general HttpExceptionHandler.
 */
package web.x5qxfe1x.libbau90ep.mine.util;

import android.text.TextUtils;

import com.blankj.utilcode.util.StringUtils;
import com.fenrovio.base.http.HttpExceptionHandler;
import com.fenrovio.base.utils.ToastUtil;
import com.fenrovio.imsdk.R;
import com.fenrovio.jimsdk.http.core.HttpData;
import com.fenrovio.jimsdk.http.exception.ResultException;
import com.owen.im.internal.connect.http.exception.FailHttpCodeException;

public final class SignInHttpHelper {

    /**
     * 命中 48000 / 900015 时提示 {@link R.string#business_code_48000}，否则交由 {@link HttpExceptionHandler} 处理。
     */
    public static void handleException(final Exception e) {
        if (hasSignInError(e)) {
            ToastUtil.show(StringUtils.getString(R.string.business_code_48000));
        } else {
            HttpExceptionHandler.resolveException(e);
        }
    }

    public static boolean hasSignInError(final Throwable e) {
        return getSignInErrorCode(e) != null;
    }

    public static boolean isSignInErrorCode(final int code) {
        return code == 48000 || code == 900015;
    }

    /**
     * Joins, for each throwable in the cause chain, its own message plus any HttpData or
     * FailHttpCodeException message, with no separator. For example, a wrapper with message "a"
     * around a ResultException with message "b" and data message "c" yields "abc".
     */
    public static String getErrorMessage(final Throwable throwable) {
        if (throwable == null) {
            return "";
        }
        final StringBuilder builder = new StringBuilder();
        Throwable cursor = throwable;
        while (cursor != null) {
            if (!TextUtils.isEmpty(cursor.getMessage())) {
                builder.append(cursor.getMessage());
            }
            if (cursor instanceof ResultException) {
                final HttpData data = ((ResultException) cursor).getHttpData();
                if (data != null && !TextUtils.isEmpty(data.getMessage())) {
                    builder.append(data.getMessage());
                }
            }
            if (cursor instanceof FailHttpCodeException) {
                final FailHttpCodeException failHttpCodeException = (FailHttpCodeException) cursor;
                if (!TextUtils.isEmpty(failHttpCodeException.getMsg())) {
                    builder.append(failHttpCodeException.getMsg());
                }
            }
            cursor = cursor.getCause();
        }
        return builder.toString();
    }

    public static Integer getSignInErrorCode(final Throwable throwable) {
        Throwable cursor = throwable;
        // A code other than the two sign-in codes does not stop the walk. It continues down
        // getCause until a match is found or the chain ends.
        while (cursor != null) {
            if (cursor instanceof ResultException) {
                final HttpData data = ((ResultException) cursor).getHttpData();
                if (data != null && isSignInErrorCode(data.getCode())) {
                    return data.getCode();
                }
            }
            if (cursor instanceof FailHttpCodeException) {
                final FailHttpCodeException failHttpCodeException = (FailHttpCodeException) cursor;
                if (isSignInErrorCode(failHttpCodeException.getCode())) {
                    return failHttpCodeException.getCode();
                }
            }
            cursor = cursor.getCause();
        }
        // 错误信息提示配置缺失时按 900015 处理
        final String message = getErrorMessage(throwable);
        // Text matching runs only when no code matched. A null throwable reaches here with an
        // empty message and so returns null.
        if (message.contains("配置档不存在")
                || message.contains("配置文件不存在")
                || message.contains("配置数据不能为空")) {
            return 900015;
        }
        return null;
    }
}
