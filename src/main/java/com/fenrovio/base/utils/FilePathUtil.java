package com.fenrovio.base.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.OpenableColumns;
import android.text.TextUtils;

import com.fenrovio.base.oss.OssUploadType;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Locale;

/**
 * Paths of picked files and the checks the file screens make on them.
 */
public class FilePathUtil {

    private static final String[] MEDIA_EXTENSIONS = {
            ".jpg", ".jpeg", ".png", ".gif", ".webp", ".bmp", ".heic", ".mp4", ".3gp", ".mov", ".mkv", ".webm"
    };

    /**
     * A file uri gives its path; a content uri is copied into the cache directory under its
     * display name.
     */
    public static String getPathFromUri(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
            return uri.getPath();
        }
        String name = "file_" + System.currentTimeMillis();
        try (Cursor cursor = context.getContentResolver().query(uri, null, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                int index = cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME);
                if (index >= 0 && !TextUtils.isEmpty(cursor.getString(index))) {
                    String displayName = new File(cursor.getString(index)).getName();
                    if (!TextUtils.isEmpty(displayName) && !".".equals(displayName) && !"..".equals(displayName)) {
                        name = displayName;
                    }
                }
            }
        } catch (Exception ignored) {
        }
        File target = new File(context.getCacheDir(), name);
        try (InputStream in = context.getContentResolver().openInputStream(uri);
             OutputStream out = new FileOutputStream(target)) {
            if (in == null) {
                return null;
            }
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
        } catch (Exception e) {
            return null;
        }
        return target.getAbsolutePath();
    }

    /**
     * Whether the upload type fits the file, by the rules of {@link OssUploadType}.
     */
    public static boolean isFileTypeMatch(Integer type, File file) {
        return type != null && file != null && OssUploadType.matchesUploadType(type, file.getPath());
    }

    public static boolean isMediaFile(String path) {
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        String lower = path.toLowerCase(Locale.ROOT);
        for (String extension : MEDIA_EXTENSIONS) {
            if (lower.endsWith(extension)) {
                return true;
            }
        }
        return false;
    }

    /**
     * A name is valid when it is not blank and holds none of the characters file systems refuse.
     */
    public static boolean isValidFileName(String name) {
        return !TextUtils.isEmpty(name) && !name.trim().isEmpty() && !name.matches(".*[\\\\/:*?\"<>|\\x00].*");
    }
}
