package com.fenrovio.jimsdk.imageloader;

import android.content.Context;

import com.blankj.utilcode.util.Utils;

public class LoaderUtils {

    /**
     * The application context, for loads that have no view to tie their lifecycle to.
     */
    public static Context getContext() {
        return Utils.getApp();
    }
}
