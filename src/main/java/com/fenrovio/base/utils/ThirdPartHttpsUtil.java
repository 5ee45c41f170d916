/*
 * Keeps Glide, ImageLoader and the media picker's HttpsUtils in step with HttpsManager's HTTPS
 * settings. register gives HttpsManager a callback that runs resetThirdPartHttps. That method
 * re-registers CustomGlideModule's components on the app's Glide registry and resets ImageLoader.
 * It then clears HttpsUtils' SSL params and copies in HttpsManager's current ones when there are
 * any.
 */
package com.fenrovio.base.utils;

import android.annotation.SuppressLint;
import android.app.Application;

import com.blankj.utilcode.util.Utils;
import com.bumptech.glide.Glide;
import com.fenrovio.jimsdk.app.CustomGlideModule;
import com.fenrovio.jimsdk.imageloader.ImageLoader;
import com.fenrovio.mediapick.utils.HttpsUtils;
import com.dradario.network.https.HttpsManager;

@SuppressLint("VisibleForTests")
public class ThirdPartHttpsUtil {

    /**
     * Kept in a static field, so each register call passes the same callback instance.
     */
    public static HttpsManager.ResetThirdPartHttpsCallback resetCallback = ThirdPartHttpsUtil::resetThirdPartHttps;

    public static void register() {
        HttpsManager.getInstance().registerResetCallback(resetCallback);
    }

    public static void resetThirdPartHttps(boolean isTrustAll) {
        @SuppressLint("VisibleForTests") Application application = Utils.getApp();
        com.bumptech.glide.Glide glide = Glide.get(application);
        CustomGlideModule customGlideModule = new CustomGlideModule();
        customGlideModule.registerComponents(application, glide, glide.getRegistry());
        ImageLoader.reset();

        HttpsUtils.getInstance().resetSslParams();

        HttpsManager.SSLParams sslParams = HttpsManager.getInstance().getCurrentHttpsVerifySSLParam();
        if (null != sslParams) {
            HttpsUtils.getInstance().setSslParams(sslParams.sslSocketFactory, sslParams.trustManager, sslParams.verifier);
        }
    }

}
