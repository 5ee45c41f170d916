/*
 * Default update popup listener: exit quits the app and ignore saves the given version as the last
 * ignored one. Background update and update do nothing unless a subclass overrides them.
 */
package com.fenrovio.base.service;

import com.blankj.utilcode.util.AppUtils;
import com.fenrovio.base.utils.SpManager;
import com.fenrovio.base.view.custom.UpdateExPopup;

public class SimpleUpdateListener implements UpdateExPopup.OnUpdateListener {
    @Override
    public void onBackgroundUpdate() {

    }

    @Override
    public void onExit() {
        AppUtils.exitApp();
    }

    @Override
    public void onIgnore(String localVersion) {
        SpManager.getInstance().setAppCheckUpdatePopLastIgnoreVersion(localVersion);
    }

    @Override
    public void onUpdate() {

    }
}
