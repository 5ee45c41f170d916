/*
 * Classifies uploads by their numeric upload type and, for type 7, by file extension. A type-7
 * path ending in an image extension counts as an image, and any other non-null path counts as a
 * file. The Type annotation is kept only in source, so it marks parameters without any runtime
 * check.
 */
package com.fenrovio.base.oss;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * OSS 上传类型的判断工具，{@link Type} 用于标注上传类型参数。
 */
public class OssUploadType {

    /**
     * 图片文件扩展名
     */
    private static final String[] IMAGE_EXTENSIONS = {
            ".jpg", ".jpeg", ".png", ".heic", ".webp", ".gif", ".bmp"
    };

    @Retention(RetentionPolicy.SOURCE)
    public @interface Type {}

    public static boolean isImageFile(String path) {
        // Lower-casing makes the match case-insensitive, so PHOTO.JPG matches .jpg; a null path
        // throws NullPointerException, which is why callers check for null first.
        String ext = path.toLowerCase();
        for (String e : IMAGE_EXTENSIONS) {
            if (ext.endsWith(e)) return true;
        }
        return false;
    }

    /**
     * 判断是否为视频/语音/文件类型
     */
    public static boolean isVideoOrFileUpload(int type, String filePath) {
        // Types 5 and 6 match regardless of the path; a null path with type 7 is false here and in
        // isImageUpload.
        switch (type) {
            case 5:
            case 6:
                return true;
            case 7:
                // 文件类型但文件扩展名为图片时，不按文件处理
                return filePath != null && !isImageFile(filePath);
            default:
                return false;
        }
    }

    /**
     * 判断是否为图片类型
     */
    public static boolean isImageUpload(int type, String filePath) {
        switch (type) {
            case 1:
            case 2:
            case 3:
            case 4:
            case 10:
            case 11:
            case 8:
                return true;
            case 7:
                // 文件类型但文件扩展名为图片时，按图片处理
                return filePath != null && isImageFile(filePath);
            default:
                return false;
        }
    }

    /**
     * 文件扩展名与 type 参数是否匹配
     */
    public static boolean matchesUploadType(int type, String filePath) {
        // Type 7 with a non-null path always matches, because the path is either an image or not;
        // a type in neither list, such as 9, returns false.
        return isImageUpload(type, filePath) || isVideoOrFileUpload(type, filePath);
    }
}
