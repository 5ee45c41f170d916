/*
 * Detects a missing invite-register configuration by searching all the text an exception and its
 * causes carry, and shows a dedicated toast for it. Every other error goes on to
 * HttpExceptionHandler. collectErrorText gathers the text, containsInviteConfigHint matches it,
 * and isInviteConfigMissing joins the two; HttpExceptionHandler also calls that last method.
 */
package com.fenrovio.base.http;

import android.text.TextUtils;

import com.blankj.utilcode.util.StringUtils;
import com.fenrovio.base.R;
import com.fenrovio.base.utils.ToastUtil;
import com.fenrovio.jimsdk.http.core.HttpData;
import com.fenrovio.jimsdk.http.exception.ResultException;
import com.owen.im.internal.connect.http.exception.FailHttpCodeException;

/**
 * 团队相关 HTTP 异常的公共识别与提示
 */
public final class TeamHttpHelper {

    private static final String INVITE_CONFIG_KEY = "defaultInviteRegisterHtml";

    private TeamHttpHelper() {
    }

    /**
     * Walks the cause chain and concatenates, with no separators, each plain message, a
     * ResultException's server message and a FailHttpCodeException's msg. A null exception yields
     * an empty string.
     */
    private static String collectErrorText(Throwable e) {
        if (e == null) {
            return "";
        }
        StringBuilder builder = new StringBuilder();
        Throwable current = e;
        while (current != null) {
            if (!TextUtils.isEmpty(current.getMessage())) {
                builder.append(current.getMessage());
            }
            if (current instanceof ResultException) {
                HttpData<?> httpData = ((ResultException) current).getHttpData();
                if (httpData != null && !TextUtils.isEmpty(httpData.getMessage())) {
                    builder.append(httpData.getMessage());
                }
            }
            if (current instanceof FailHttpCodeException) {
                FailHttpCodeException failException = (FailHttpCodeException) current;
                if (!TextUtils.isEmpty(failException.getMsg())) {
                    builder.append(failException.getMsg());
                }
            }
            current = current.getCause();
        }
        return builder.toString();
    }

    private static boolean containsInviteConfigHint(String text) {
        if (TextUtils.isEmpty(text)) {
            return false;
        }
        // This is a plain substring test, so either marker anywhere in the joined text counts,
        // even across a boundary between two concatenated messages.
        return text.contains(INVITE_CONFIG_KEY) || text.contains("配置数据不能为空");
    }

    public static boolean isInviteConfigMissing(Throwable e) {
        return containsInviteConfigHint(collectErrorText(e));
    }

    public static void resolveException(Exception e) {
        // The invite check runs for every exception type, including network errors that
        // HttpExceptionHandler would otherwise send to the network text or the settings dialog.
        if (isInviteConfigMissing(e)) {
            ToastUtil.showToast(StringUtils.getString(R.string.team_invite_config_missing));
            return;
        }
        HttpExceptionHandler.resolveException(e);
    }
}
