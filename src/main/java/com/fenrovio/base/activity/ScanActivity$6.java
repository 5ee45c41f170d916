package com.fenrovio.base.activity;

import android.content.Intent;

import com.google.gson.Gson;
import com.fenrovio.base.utils.IntentUtil;
import com.fenrovio.base.view.ShowDialog;

import java.util.List;

/**
 * On confirm, serializes infoList with Gson into the "info" extra for the URL check screen. Both
 * fields must be set before sure() runs.
 */
class ScanActivity$6
        implements ShowDialog.OnListener {
    ScanActivity$6() {
    }

    public List infoList;
    public ScanActivity activity;

    @Override
    public void cancel() {
    }

    @Override
    public void sure() {
        Intent intent = IntentUtil.createActionIntent("com.fenrovio.login.activity.UrlCheckActivity");
        Gson gson = new Gson();
        String info = gson.toJson(this.infoList);
        intent.putExtra("info", info);
        activity.startActivity(intent);
    }
}
