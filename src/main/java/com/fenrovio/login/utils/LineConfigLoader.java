/*
 * Returns a fixed, read-only list of two LineConfig entries; the Context argument is not read.
 */
package com.fenrovio.login.utils;

import android.content.Context;

import com.fenrovio.login.bean.LineConfig;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public final class LineConfigLoader {
    public static List<LineConfig> getLineConfigs(Context context) {
        List<LineConfig> lineConfigs = Arrays.asList(
                new LineConfig("domestic", "国内线路", "10000000"),
                new LineConfig("overseas", "国际线路", "10000001") );

        // Wrapping makes add, remove and set throw UnsupportedOperationException.
        return Collections.unmodifiableList(lineConfigs);
    }
}
