/*
 * Handles an available update by opening a store page through a view intent. It uses the store url
 * from the update reply when one is present, otherwise a market link built from this app's package
 * name.
 */
package com.fenrovio.base.service;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.fenrovio.base.http.api.AppUpdateApi;

/**
 * Updates through the store: opens the store page of the new version.
 */
public class GooglePlayUpdateStrategy extends UpdateStrategy {

    private final Context context;

    public GooglePlayUpdateStrategy(Context context) {
        this.context = context;
    }

    @Override
    public void showUpdatePop(@NonNull AppUpdateApi.UpdateResult updateResult) {
        String url = updateResult.getStoreUrl();
        if (TextUtils.isEmpty(url)) {
            url = "market://details?id=" + context.getPackageName();
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        // The held context may not be an activity, and starting an activity from a non-activity
        // context needs the new-task flag.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
