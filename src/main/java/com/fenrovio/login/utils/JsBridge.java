/*
 * Exposes methods to WebView JavaScript that close a verification dialog and pass its JSON result
 * to a callback. Bridge methods are invoked off the UI thread, so callbacks are posted through
 * ThreadUtils.runOnUiThread. getData counts a result as success only when ret and errorCode are
 * zero and a ticket is present; otherwise it reports close. getVerifyResult requires a non-empty
 * data field and reports nothing when that check fails.
 */
package com.fenrovio.login.utils;

import android.app.Dialog;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;

import com.blankj.utilcode.util.ThreadUtils;
import com.fenrovio.base.utils.GsonUtils;
import com.fenrovio.login.bean.WebBean;

public class JsBridge {
    public Dialog dialog;

    public onWebCallBack callBack;

    public JsBridge(Dialog dialog, onWebCallBack callBack) {
        this.dialog = dialog;
        this.callBack = callBack;
    }

    /**
     * onClose runs on the UI thread; with a null callback nothing happens.
     */
    public final void notifyClose() {
        ThreadUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (callBack != null)
                    callBack.onClose();
            }
        });
    }

    @JavascriptInterface
    public void closeWebView() {
        notifyClose();
    }

    @JavascriptInterface
    public void getData(String json) {
        System.out.println("webview 验证码回调结果:" + json);
        // The dialog is cancelled before parsing, whatever the outcome.
        dialog.cancel();
        try {
            WebBean bean = GsonUtils.getGson().fromJson(json, WebBean.class);
            if (bean != null && bean.getRet() == 0 && bean.getErrorCode() == 0 &&
                    callBack != null &&
                    !TextUtils.isEmpty(bean.getTicket())) {
                ThreadUtils.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        callBack.onSuccess(bean);
                    }
                });
                // Returning here skips the close notification below, so one call reports either
                // success or close, never both.
                return;
            }
        } catch (Exception ignored) {
        }
        // Reached on a parse failure, a null bean, nonzero codes, a missing callback or an empty
        // ticket.
        notifyClose();
    }

    /**
     * 验证结果回调
     */
    @JavascriptInterface
    public void getVerifyResult(String json) {
        System.out.println("webview 验证码回调结果:" + json);
        dialog.cancel();
        try {
            WebBean bean = GsonUtils.getGson().fromJson(json, WebBean.class);
            if (callBack != null && !TextUtils.isEmpty(bean.getData())) {
                ThreadUtils.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        callBack.onSuccess(bean);
                    }
                });
                return;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * onSuccess receives the whole parsed bean, not just its ticket.
     */
    public interface onWebCallBack {

        void onSuccess(WebBean token);


        void onClose();
    }


}
