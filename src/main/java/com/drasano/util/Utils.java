package com.drasano.util;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/** File helpers of the logging package. */
public class Utils {

    /**
     * Writes exported log text to a new file "logs/app_log_<time>.txt" under the app's external files
     * directory (internal files when there is none) and returns its path, or "" when writing fails.
     */
    public static String saveToFile(String content, boolean append) {
        Context context = com.blankj.utilcode.util.Utils.getApp();
        File base = context.getExternalFilesDir(null);
        File dir = new File(base != null ? base : context.getFilesDir(), "logs");
        if (!dir.isDirectory() && !dir.mkdirs()) {
            return "";
        }
        File file = new File(dir, "app_log_" + new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date()) + ".txt");
        try (FileOutputStream out = new FileOutputStream(file, append)) {
            out.write(content.getBytes(StandardCharsets.UTF_8));
            return file.getAbsolutePath();
        } catch (IOException e) {
            return "";
        }
    }
}
