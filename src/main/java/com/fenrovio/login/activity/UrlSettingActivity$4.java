package com.fenrovio.login.activity;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.fenrovio.base.view.ShowDialog;

import java.util.List;

/**
 * Passes the failed racing list to UrlCheckActivity when the dialog is confirmed.
 */
class UrlSettingActivity$4 implements ShowDialog.OnListener {
    public List finalList;
    public UrlSettingActivity activity;

    @Override // com.fenrovio.base.view.ShowDialog.OnListener
    public void sure() {
        // Only @Expose fields are written. Other BootErrorInfo fields arrive empty after
        // UrlCheckActivity parses them.
        Gson gson = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create();
        UrlCheckActivity.start(this.activity, gson.toJson(this.finalList));
    }

    @Override // com.fenrovio.base.view.ShowDialog.OnListener
    public void cancel() {
    }
}
