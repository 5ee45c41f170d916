/*
 * Shows the version number and description from an update result with three actions, each passed
 * to the listener. While a download runs, it can swap its buttons for a progress bar and
 * percentage. The caller drives that swap through toggleDownloadStatus and feeds progress through
 * updateFileDownLoadingProgress. The popup closes itself only when an optional update is ignored
 * or when no listener is set; update and background update leave it open.
 */
package com.fenrovio.base.view.custom;

import android.content.Context;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.fenrovio.base.R;
import com.fenrovio.base.http.api.AppUpdateApi;
import com.lxj.xpopup.core.CenterPopupView;

/**
 * New-version popup: update now (download in the app, with progress), in the background, or
 * ignore this version; a forced update can only exit instead.
 */
public class UpdateExPopup extends CenterPopupView {

    public interface OnUpdateListener {
        void onUpdate();

        void onBackgroundUpdate();

        void onExit();

        void onIgnore(String localVersion);
    }

    public final AppUpdateApi.UpdateResult result;
    public OnUpdateListener updateListener;
    public ProgressBar progressBar;
    public TextView progressText;
    public View buttons;

    public UpdateExPopup(@NonNull Context context, AppUpdateApi.UpdateResult result) {
        super(context);
        this.result = result;
    }

    @Override
    public int getImplLayoutId() {
        return R.layout.pop_update_ex;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        ((TextView) findViewById(R.id.pop_title)).setText(getContext().getString(R.string.update_title_template, result.getVersionNumber()));
        ((TextView) findViewById(R.id.pop_content)).setText(result.getUpdateDescription());
        progressBar = findViewById(R.id.pop_update_progress);
        progressText = findViewById(R.id.pop_update_progress_tv);
        buttons = findViewById(R.id.pop_update_buttons);
        TextView ignore = findViewById(R.id.pop_ignore_tv);
        // For a forced update, this button reads exit and calls onExit without closing the popup.
        // Otherwise it closes the popup and calls onIgnore with the version number taken from the
        // update result.
        ignore.setText(result.isForceUpdate() ? R.string.common_exit : R.string.float_ingore);
        ignore.setOnClickListener(v -> {
            if (updateListener == null) {
                dismiss();
            } else if (result.isForceUpdate()) {
                updateListener.onExit();
            } else {
                dismiss();
                updateListener.onIgnore(result.getVersionNumber());
            }
        });
        View background = findViewById(R.id.pop_background_tv);
        // A forced update hides the background choice, leaving only update or exit.
        background.setVisibility(result.isForceUpdate() ? View.GONE : View.VISIBLE);
        background.setOnClickListener(v -> {
            if (updateListener != null) {
                updateListener.onBackgroundUpdate();
            }
        });
        findViewById(R.id.pop_update_tv).setOnClickListener(v -> {
            if (updateListener != null) {
                updateListener.onUpdate();
            }
        });
        // Starts with the buttons visible and the progress hidden.
        toggleDownloadStatus(false);
    }

    public void setOnUpdateListener(OnUpdateListener listener) {
        this.updateListener = listener;
    }

    /**
     * While downloading the progress shows in place of the buttons.
     */
    public void toggleDownloadStatus(boolean downloading) {
        // The views are found in onCreate, so calls made before it are ignored rather than
        // failing.
        if (progressBar == null) {
            return;
        }
        progressBar.setVisibility(downloading ? View.VISIBLE : View.GONE);
        progressText.setVisibility(downloading ? View.VISIBLE : View.GONE);
        buttons.setVisibility(downloading ? View.GONE : View.VISIBLE);
    }

    public void updateFileDownLoadingProgress(int progress) {
        if (progressBar == null) {
            return;
        }
        progressBar.setProgress(progress);
        // The text shows the value as given; for example, 42 becomes "42%".
        progressText.setText(progress + "%");
    }
}
