/*
 * Popup that names a broken cached file; its single button deletes that file by its path and then
 * closes the popup.
 */
package com.fenrovio.base.view;

import android.app.Activity;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.fenrovio.base.R;
import com.blankj.utilcode.util.FileUtils;
import com.lxj.xpopup.core.CenterPopupView;

/**
 * Tells that a cached file is broken; confirm deletes it so it is fetched again.
 */
public class CacheErrorPopup extends CenterPopupView {

    public String filePath;

    public CacheErrorPopup(@NonNull Activity activity, String filePath) {
        super(activity);
        this.filePath = filePath;
    }

    @Override
    public int getImplLayoutId() {
        return R.layout.pop_offline;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        ((TextView) findViewById(R.id.pop_title)).setText(R.string.tip);
        ((TextView) findViewById(R.id.pop_content)).setText(getContext().getString(R.string.cache_error_content, filePath));
        findViewById(R.id.pop_offline_btn).setOnClickListener(v -> {
            // Deletes the same path that the message shows, then closes.
            FileUtils.delete(filePath);
            dismiss();
        });
    }
}
