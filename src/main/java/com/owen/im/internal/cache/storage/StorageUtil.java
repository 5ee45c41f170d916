/*
 * Resolves attachment paths under an ExternalStorage root that is set up lazily, creates parent
 * directories before writes, deletes one account's attachments and checks free space. Every public
 * method goes through storage(), so the root is set up on first use, whichever method is called
 * first.
 */
package com.owen.im.internal.cache.storage;

import android.content.Context;
import android.os.StatFs;
import android.text.TextUtils;

import com.blankj.utilcode.util.Utils;

import java.io.File;

/**
 * 附件存储路径：ExternalStorage 根目录/类型目录/…；根目录未初始化时用应用的外部文件目录
 */
public class StorageUtil {

    /**
     * When rootPath is null or "", the root becomes the app's external files directory plus
     * "/owen_im", or the internal files directory plus "/owen_im" when getExternalFilesDir returns
     * null. The internal case gives "<filesDir>/owen_im". Later calls see a non-empty rootPath and
     * skip this step.
     */
    private static ExternalStorage storage() {
        ExternalStorage storage = ExternalStorage.getInstance();
        if (TextUtils.isEmpty(storage.rootPath)) {
            Context context = Utils.getApp();
            File dir = context.getExternalFilesDir(null);
            storage.init(context, (dir != null ? dir : context.getFilesDir()).getAbsolutePath() + "/owen_im");
        }
        return storage;
    }

    public static String getDirectoryPath(StorageType type) {
        return storage().getTypePath(type);
    }

    /**
     * Creates the parent directories of the path ExternalStorage returns before handing the path
     * back; the result of mkdirs is ignored, so the path is returned even when the directories
     * could not be made.
     */
    public static String getWritePath(String key, StorageType type) {
        String path = storage().getFile(key, type);
        File parent = new File(path).getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        return path;
    }

    /**
     * 删除某账号的全部附件
     */
    public static void clearCache(Context context, String account) {
        // Each folder path is the type directory string followed directly by account, so the same
        // account entry is removed from the file, image, video and voice directories in turn.
        for (StorageType type : StorageType.values()) {
            deleteRecursively(new File(getDirectoryPath(type) + account));
        }
    }

    /**
     * Works depth first: listFiles returns null for a plain file, a missing path or an I/O error,
     * so those go straight to delete. Children are removed before their parent because delete
     * fails on a non-empty directory. The results of delete are ignored, and a missing path is a
     * no-op.
     */
    private static void deleteRecursively(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteRecursively(child);
            }
        }
        file.delete();
    }

    /**
     * Uses a strict greater-than, so with exactly size bytes free the result is false. Any
     * exception also gives false, for example StatFs rejecting a root that does not exist.
     */
    public static boolean hasEnoughSpace(long size) {
        try {
            StatFs statFs = new StatFs(storage().rootPath);
            return statFs.getAvailableBytes() > size;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * 文件的本地保存路径：filePath 所在目录下的 fileName
     */
    public static String resolvePath(String fileName, String filePath) {
        // A null or empty filePath, or one with no parent such as "b.jpg", falls back to the file
        // directory. Otherwise fileName "a.jpg" with filePath "/x/y/b.jpg" gives "/x/y/a.jpg".
        // Only the fallback path creates missing parent directories.
        File dir = TextUtils.isEmpty(filePath) ? null : new File(filePath).getParentFile();
        if (dir == null) {
            return getWritePath(fileName, StorageType.TYPE_FILE);
        }
        return new File(dir, fileName).getAbsolutePath();
    }
}
