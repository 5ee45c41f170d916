/*
 * Measures and clears the app's cached files on the IO thread pool and reports back on the main
 * thread. calculateCacheSize runs getTotalCacheSize, which adds up the CacheDiskUtils store and
 * several internal and external directories. It formats the byte count with formatSize and posts
 * the text through the shared main-thread handler. clearAllCache clears the picture selector cache
 * and the CacheDiskUtils store, deletes several directories through deleteFileOrDir, and then
 * posts onCleared. Both listeners are optional.
 */
package web.x5qxfe1x.libbau90ep.mine.util;

import android.content.Context;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.blankj.utilcode.util.CacheDiskUtils;
import com.blankj.utilcode.util.ThreadUtils;
import com.luck.picture.lib.manager.PictureCacheManager;

import java.io.File;
import java.math.BigDecimal;

public class CacheUtils {
    /**
     * Built on the main looper, so callbacks posted from pool threads run on the UI thread.
     */
    public static Handler mainHandler = new Handler(Looper.getMainLooper());


    /**
     * 缓存计算结果回调
     */
    public interface CalculationListener {
        void onResult(String result);
    }

    /**
     * 清除缓存结果回调
     */
    public interface ClearCacheListener {
        void onCleared();
    }

    /**
     * 格式化缓存大小
     */
    public static String formatSizeText(double cacheSize) {
        return formatSize(cacheSize);
    }

    /**
     * 计算缓存大小
     *
     * @param context  应用上下文
     * @param listener 计算回调
     */
    public static void calculateCacheSize(final Context context, final CalculationListener listener) {
        ThreadUtils.getIoPool().execute(new Runnable() {
            @Override
            public void run() {
                // getCacheSize returns a Long, which is unboxed and widened to double before
                // formatting.
                final String result = formatSizeText((double) getCacheSize(context));
                if (listener != null) {
                    getMainHandler().post(() -> listener.onResult(result));
                }
            }
        });

    }


    /**
     * 根据路径删除指定的目录或文件，无论存在与否
     */
    public static void deleteFileOrDir(String filePath, boolean deleteThisPath) {
        if (!TextUtils.isEmpty(filePath)) {
            try {
                File file = new File(filePath);
                // Contents are deleted depth-first before the path itself, and a directory is
                // removed only once it is empty. A single file that cannot be deleted therefore
                // keeps all of its ancestor directories. Any exception, such as listFiles
                // returning null, is caught and printed, and the rest of that call's work is
                // skipped.
                if (file.isDirectory()) {// 处理目录
                    File files[] = file.listFiles();
                    for (File item : files) {
                        deleteFileOrDir(item.getAbsolutePath(), true);
                    }
                }
                // With deleteThisPath false, the contents are still removed but the given path
                // itself is kept. The recursive calls above always pass true.
                if (deleteThisPath) {
                    if (!file.isDirectory()) {// 如果是文件，删除
                        file.delete();
                    } else {// 目录
                        if (file.listFiles().length == 0) {// 目录下没有文件或者目录，删除
                            file.delete();
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * 清除缓存数据
     *
     * @param context  应用上下文
     * @param listener 清除缓存回调
     */
    public static void clearAllCache(final Context context, final ClearCacheListener listener) {

        ThreadUtils.getIoPool().execute(new Runnable() {
            @Override
            public void run() {
                // pictureselector缓存目录
                PictureCacheManager.deleteAllCacheDirFile(context);
                // CacheDiskUtils 缓存目录
                CacheDiskUtils.getInstance().clear();

                // 图片磁盘缓存目录
                deleteRecursively(new File(context.getCacheDir() + "/image_manager_disk_cache").getPath(), true);

                //下载路径
                File apkDir = context.getExternalFilesDir("apk");
                if (apkDir != null) {
                    deleteRecursively(apkDir.getPath(), true);
                }
                String externalImageCachePath = context.getExternalCacheDir() + "image_manager_disk_cache";

                // 外部缓存目录
                File externalCacheDir = context.getExternalCacheDir();
                // The whole external cache directory is emptied and then removed if it ends up
                // empty. It is skipped when external storage gives no directory.
                if (externalCacheDir != null){
                    String path = externalCacheDir.getPath();
                    deleteRecursively(path, true);
                }
                deleteRecursively(externalImageCachePath, true);



                // onCleared is posted only after every deletion above has finished on this worker
                // thread.
                if (listener != null) {
                    getMainHandler().post(() -> listener.onCleared());
                }
            }
        });

    }


    /**
     * 删除文件和文件夹
     *
     * @param dirPath 文件路径
     */
    public static void deleteRecursively(String dirPath, boolean deleteThisPath) {
        deleteFileOrDir(dirPath, deleteThisPath);
    }


    /**
     * 获取文件夹大小
     *
     * @param dir 目录
     * @return 文件夹的大小
     */
    public static long getDirSize(File dir) {
        long dirSize = 0; // 文件夹大小必须设置默认值
        try {
            // A null dir throws here and the exception is caught, while a missing or unreadable
            // directory makes listFiles return null. In both cases nothing is added. Sizes already
            // summed before an exception are kept.
            File[] files = dir.listFiles();
            if (files != null) {
                for (File file : files) {
                    if (file.isDirectory()) {
                        dirSize += getDirSize(file);
                    } else {
                        dirSize += file.length();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return dirSize;
    }

    /**
     * 获取总缓存大小
     */
    public static Long getCacheSize(Context context) {
        return getTotalCacheSize(context);
    }


    /**
     * 取得缓存大小
     */
    public static Long getDiskCacheSize(Context context) {
        try {
            return getDirSize(new File(context.getCacheDir() + "/image_manager_disk_cache"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0L;
    }

    /**
     * 获取缓存大小
     */
    public static Long getTotalCacheSize(Context context) {
        // Each source is added on its own. Unavailable external directories add 0 through
        // getDirSize's null handling. The external files root is checked separately because the
        // Sandbox path is built from it.
        long cacheSize = 0;

        // CacheDiskUtils 缓存目录
       cacheSize += CacheDiskUtils.getInstance().getCacheSize();
        // 图片磁盘缓存目录
         cacheSize += getDiskCacheSize(context);
        // 外部缓存目录
         cacheSize += getDirSize(context.getExternalCacheDir());
        // 下载文件路径
         cacheSize += getDirSize(context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS));
        //movies
        cacheSize +=getDirSize(context.getExternalFilesDir(Environment.DIRECTORY_MOVIES));
        //music
        cacheSize +=getDirSize(context.getExternalFilesDir(Environment.DIRECTORY_MUSIC));
        //pic
        cacheSize +=getDirSize(context.getExternalFilesDir(Environment.DIRECTORY_PICTURES));
        File externalFilesDir = context.getExternalFilesDir("");
        if (externalFilesDir != null) {
            cacheSize += getDirSize(new File(externalFilesDir.getAbsolutePath(), "Sandbox"));
        }
        //apk 下载路径
         cacheSize +=getDirSize(context.getExternalFilesDir("apk"));


        return cacheSize;
    }

    /**
     * 格式化文件大小
     *
     * @param size 文件大小
     * @return 格式化后的文件大小字符串
     */
    public static String formatSize(double size) {
        // Each step divides by 1024 and returns at the first unit whose value stays below 1,
        // rounding half up to two decimals. For example, 1536 bytes gives kiloByte 1.5 and
        // "1.50KB". By contrast, 500 bytes stays below 1 KB and prints unrounded as "500.0B",
        // because size is a double.
        double kiloByte = size / 1024;
        if (kiloByte < 1) {
            return size + "B";
        }
        double megaByte = kiloByte / 1024;
        if (megaByte < 1) {
            BigDecimal result1 = new BigDecimal(Double.toString(kiloByte));
            return result1.setScale(2, BigDecimal.ROUND_HALF_UP)
                    .toPlainString() + "KB";
        }
        double gigaByte = megaByte / 1024;
        if (gigaByte < 1) {
            BigDecimal result2 = new BigDecimal(Double.toString(megaByte));
            return result2.setScale(2, BigDecimal.ROUND_HALF_UP)
                    .toPlainString() + "MB";
        }
        double teraBytes = gigaByte / 1024;
        if (teraBytes < 1) {
            BigDecimal result3 = new BigDecimal(Double.toString(gigaByte));
            return result3.setScale(2, BigDecimal.ROUND_HALF_UP)
                    .toPlainString() + "GB";
        }
        // Every value of 1024 GB or more ends up here, with TB as the largest unit.
        BigDecimal result4 = new BigDecimal(teraBytes);
        return result4.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString()
                + "TB";
    }

    /**
     * 获取主线程的Handler对象
     *
     * @return Handler对象
     */
    public static Handler getMainHandler() {
        return mainHandler;
    }


}
