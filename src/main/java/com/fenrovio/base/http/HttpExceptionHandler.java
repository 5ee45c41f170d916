/*
 * Turns a failed request's exception into a user-facing message and shows it, either as a toast
 * or, when the device has no network, as a dialog that opens the wireless settings.
 * getExceptionMessage picks a string resource by testing exception types in a fixed order; server
 * results also consult TeamHttpHelper and BusinessCodeManager. resolveException calls it and then
 * decides how to show the result. The dialog and its settings intent both use whichever activity
 * is on top at the moment they run.
 */
package com.fenrovio.base.http;

import android.content.Intent;
import android.provider.Settings;
import android.text.TextUtils;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.StringUtils;
import com.fenrovio.base.R;
import com.fenrovio.base.utils.ToastUtil;
import com.fenrovio.base.view.ShowDialog;
import com.fenrovio.jimsdk.http.core.HttpData;
import com.fenrovio.jimsdk.http.exception.ResultException;
import com.fenrovio.jimsdk.utils.BusinessCodeManager;
import com.fenrovio.jimsdk.utils.NetworkUtils;
import com.hjq.http.exception.CancelException;
import com.hjq.http.exception.HttpException;
import com.hjq.http.exception.NetworkException;
import com.drasano.Logger;

import java.net.ConnectException;
import java.security.cert.CertificateException;
import java.util.concurrent.TimeoutException;

import javax.net.ssl.SSLException;

/**
 * 异常统一处理类
 */
public class HttpExceptionHandler {
    /** 通用异常处理 */

    public static String getExceptionMessage(Exception e) {
        // The instanceof checks run top to bottom and the first match wins, so an exception that
        // fits several branches gets the earliest one.
        String message;
        // 网络请求相关异常
        if (e instanceof NetworkException) {
            message = StringUtils.getString(R.string.network_error_tips);
        }
        // 数据解析相关异常
        else if (e instanceof ResultException || e instanceof CancelException) {
            // A server result or cancellation is shown with the dedicated team string when its
            // message chain mentions the invite configuration, whatever its own message says.
            if (TeamHttpHelper.isInviteConfigMissing(e)) {
                message = StringUtils.getString(R.string.team_invite_config_missing);
            } else {
                // The default is the exception's own message, which may be null or empty. Only
                // result code 90018 is replaced by a looked-up message, and the server's message
                // is passed along with the code.
                message = e.getMessage();
                // Any failure while reading the result data is logged below and keeps the
                // exception's own message, so a message is still returned.
                try {
                    if (e instanceof ResultException) {
                        HttpData<?> httpData = ((ResultException) e).getHttpData();
                        int code = httpData.getCode();
                        switch (code) {
                            case 90018:
                                message = BusinessCodeManager.getInstance()
                                        .getErrorMessage(code, httpData.getMessage());
                                break;
                            default:
                        }
                    }
                } catch (Exception error) {
                    Logger.logImWarn(error.getMessage());
                }
            }
        }
        // Http 相关异常
        else if (e instanceof ConnectException && TextUtils.isEmpty(e.getMessage())) {
            message = StringUtils.getString(R.string.http_request_io_fail);
        }
        else if (e instanceof TimeoutException
                || e instanceof com.hjq.http.exception.TimeoutException) {

            message = StringUtils.getString(R.string.http_server_out_time);

        }
        else if (e instanceof CertificateException || e instanceof SSLException) {
            message = StringUtils.getString(R.string.ssl_error_title);
        }
        else if (e instanceof HttpException) {
            // The remaining library HTTP errors get the invite-config check too; otherwise they
            // get a generic connect-error string.
            message = TeamHttpHelper.isInviteConfigMissing(e)
                    ? StringUtils.getString(R.string.team_invite_config_missing)
                    : StringUtils.getString(R.string.boot_im_connect_error_new);
        }
        else {
            message = StringUtils.getString(R.string.common_server_error);
        }
        return message;
    }

    public static void resolveException(Exception e) {
        String message = getExceptionMessage(e);
        // The dialog appears only for a NetworkException while the device reports no available
        // network. Every other case ends in a toast with the computed message.
        if (e instanceof NetworkException && !NetworkUtils.isNetworkAvailable()) {
            showGoSettingDialog();
            return;
        }
        ToastUtil.showToast(message);
    }

    private static void showGoSettingDialog() {
        // The dialog is built on the current top activity. The sure button starts the system
        // wireless settings from the top activity at tap time, which can differ from the one that
        // showed the dialog. The cancel callback is empty.
        ShowDialog dialog = new ShowDialog.Builder(ActivityUtils.getTopActivity())
                .setTitle(StringUtils.getString(R.string.network_error_dialog_title))
                .setInfo(StringUtils.getString(R.string.network_error_dialog_content))
                .setSureText(StringUtils.getString(R.string.go_setting))
                .setListener(new ShowDialog.OnListener() {
                    @Override
                    public void sure() {
                        Intent intent = new Intent(Settings.ACTION_WIRELESS_SETTINGS);
                        ActivityUtils.getTopActivity().startActivity(intent);
                    }

                    @Override
                    public void cancel() {

                    }
                }).build();
        dialog.show();
    }
}
