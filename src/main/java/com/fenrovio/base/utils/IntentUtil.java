package com.fenrovio.base.utils;

import android.content.Intent;

import com.blankj.utilcode.util.Utils;

/**
 * Screens of other modules are opened by their action name, limited to this app's package.
 */
public class IntentUtil {

    public static Intent createActionIntent(String action) {
        Intent intent = new Intent(action);
        intent.setPackage(Utils.getApp().getPackageName());
        return intent;
    }

    public static Intent getIntent(String action) {
        return createActionIntent(action);
    }
}
