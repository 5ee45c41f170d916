/*
 * Picks the update strategy from a build flag: GooglePlayUpdateStrategy when
 * BuildConfig.FALSE_VALUE is true, InAppUpdateStrategy otherwise.
 */
package com.fenrovio.base.service;

import android.content.Context;

import com.fenrovio.base.BuildConfig;

public class UpdateFactory {
    public static UpdateStrategy createUpdateStrategy(Context context) {
        if (BuildConfig.FALSE_VALUE) {
            return new GooglePlayUpdateStrategy(context);
        }
        return new InAppUpdateStrategy(context);
    }
}
