/*
 * Helpers for attachment files: human-readable sizes, file-name and extension parsing, MIME lookup
 * through MimeTypeMap, HEIC-to-JPEG conversion, and recursive directory listing. listFilesInPath
 * turns a path into a File and passes it to listFilesSorted, which gathers entries with
 * collectFiles and then sorts them. getConvertedImagePath checks that the file exists before
 * handing it to convertHeicToJpg. Both conversion methods are static synchronized, so they share
 * one lock on the FileUtil class.
 */
package com.owen.im.internal.cache.file;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.Utils;
import com.owen.im.R;

import java.io.File;
import java.io.FileFilter;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

public class FileUtil {
    public enum SizeUnit {
        Byte,
        KB,
        MB,
        GB,
        TB,
        Auto
    }

    public static String formatSize(long size) {
        return formatSizeWithUnit(size, SizeUnit.Auto);
    }

    /**
     * A negative size returns a localized "unknown size" string. Auto chooses the largest unit the
     * size reaches in powers of 1024, so 1536 gives "1.50KB" and 1023 gives "1023B".
     */
    public static String formatSizeWithUnit(long size, SizeUnit unit) {
        if (size < 0) {
            return StringUtils.getString(R.string.error_unknown_size);
        }
        if (unit == SizeUnit.Auto) {
            if (size < 1024) {
                unit = SizeUnit.Byte;
            } else if (size < 1024 * 1024) {
                unit = SizeUnit.KB;
            } else if (size < 1024 * 1024 * 1024) {
                unit = SizeUnit.MB;
            } else if (size < 1024L * 1024 * 1024 * 1024) {
                unit = SizeUnit.GB;
            } else {
                unit = SizeUnit.TB;
            }
        }

        switch (unit) {
            case Byte:
                return size + "B";
            case KB:
                // Locale.US keeps a period as the decimal separator whatever the device locale is.
                return String.format(Locale.US, "%.2fKB", size / 1024.0);
            case MB:
                return String.format(Locale.US, "%.2fMB", size / 1024.0 / 1024.0);
            case GB:
                return String.format(Locale.US, "%.2fGB", size / 1024.0 / 1024.0 / 1024.0);
            case TB:
                return String.format(Locale.US, "%.2fTB", size / 1024.0 / 1024.0 / 1024.0 / 1024.0);
        }
        // Reached only if the switch matches no case; the switch has no default.
        return size + "B";
    }

    /**
     * Takes the text after the last dot, so "a.tar.gz" gives "gz", while "name." and names without
     * a dot give "".
     */
    public static String getFileExtension(String fileName) {
        if (null != fileName && fileName.length() > 0) {
            final int dot = fileName.lastIndexOf('.');
            if (dot > -1 && dot < fileName.length() - 1) {
                return fileName.substring(dot + 1);
            }
        }

        return "";
    }

    public static File toFile(String filePath) {
        if (TextUtils.isEmpty(filePath)) {
            return null;
        }

        return new File(filePath);
    }

    public static long getLastModified(File file) {
        if (file == null) {
            return -1L;
        }

        return file.lastModified();
    }

    /**
     * "/x/y/photo.jpg" gives "photo.jpg"; a path with no slash or ending in a slash is returned
     * unchanged, and null stays null.
     */
    public static String getFileName(String filePath) {
        if (null != filePath && filePath.length() > 0) {
            final int slash = filePath.lastIndexOf('/');
            if (slash > -1 && slash < filePath.length() - 1) {
                return filePath.substring(slash + 1);
            }
        }

        return filePath;
    }

    public static String getMimeType(String path) {
        if (TextUtils.isEmpty(path)) {
            return "";
        }

        String type = null;
        // The extension is lowercased for the MimeTypeMap lookup, but the "aac" fallback below
        // tests the original path case-sensitively. The method can return null when neither
        // matches.
        String extension = getFileExtension(path.toLowerCase());

        if (!TextUtils.isEmpty(extension)) {
            type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
        }

        if (TextUtils.isEmpty(type) && path.endsWith("aac")) {
            type = "audio/aac";
        }
        return type;
    }

    /**
     * Returns the input unchanged when it is null, not a HEIC file, or cannot be decoded.
     * Otherwise it writes a quality-100 JPEG named "<millis> temp.jpg" into the external cache
     * directory and returns it if it exists.
     */
    public static synchronized File convertHeicToJpg(File file) {
        if (file == null) {
            return file;
        }

        if (!isHeicFile(file.getName())) {
            return file;
        }
        Bitmap bitmap = BitmapFactory.decodeFile(file.getPath());
        if (bitmap == null) {
            return file;
        }
        String cacheDir = Utils.getApp().getExternalCacheDir().getAbsolutePath();
        File jpg = new File(cacheDir + "/" + System.currentTimeMillis() + " temp.jpg");
        try {
            OutputStream os = new FileOutputStream(jpg);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, os);
            // The bitmap is recycled as soon as compression has written it, before the stream
            // closes.
            bitmap.recycle();

            os.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return jpg.exists() ? jpg : file;
    }

    /**
     * Gives null for an empty path, a missing file or an exception; otherwise gives the converted
     * JPEG's path or the original path.
     */
    public static synchronized String getConvertedImagePath(String filePath) {
        if (TextUtils.isEmpty(filePath)) {
            return null;
        }
        try {
            File srcFile = new File(filePath);

            if (!srcFile.exists()) {
                return null;
            }

            File convertFile = convertHeicToJpg(srcFile);

            return convertFile.getPath();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    public static boolean isExistingDirectory(File file) {
        return file != null && file.exists() && file.isDirectory();
    }

    /**
     * Case-insensitive, so both "photo.HEIC" and "photo.heic" match.
     */
    public static boolean isHeicFile(String imagePath) {
        String extensionName = FileUtil.getFileExtension(imagePath);
        if (TextUtils.isEmpty(extensionName)) {
            return false;
        }
        if (extensionName.equalsIgnoreCase("heic")) {
            return true;
        }
        return false;
    }

    /**
     * Sorts the collected list in place, and a null comparator leaves it in directory-listing
     * order.
     */
    public static List listFilesSorted(File dir, FileFilter fileFilter, boolean includeSubDir, Comparator
            sortOrder) {
        List files = collectFiles(dir, fileFilter, includeSubDir);
        if (sortOrder != null) {
            Collections.sort(files, sortOrder);
        }

        return files;
    }

    public static List listFilesInPath(String path, FileFilter fileFilter, boolean includeSubDir, Comparator
            sortOrder) {
        File dir = toFile(path);
        return listFilesSorted(dir, fileFilter, includeSubDir, sortOrder);
    }

    /**
     * Whether an entry is added depends only on the filter, while descent into subdirectories
     * depends only on includeSubDir. A null or non-directory input gives an empty list.
     */
    public static List collectFiles(File dir, FileFilter fileFilter, boolean includeSubDir) {
        List allFiles = new ArrayList();
        if (isExistingDirectory(dir)) {
            File[] files = dir.listFiles();
            if (files != null && files.length > 0) {
                for (File file : files) {
                    if (fileFilter.accept(file)) {
                        allFiles.add(file);
                    }
                    if (includeSubDir && file.isDirectory()) {
                        allFiles.addAll(collectFiles(file, fileFilter, true));
                    }
                }
            }
        }

        return allFiles;
    }
}
