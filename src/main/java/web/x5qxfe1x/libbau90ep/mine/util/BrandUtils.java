/*
 * Tells which maker the device reports in Build.BRAND. Each check lowercases the brand and
 * compares it exactly against one fixed lowercase name. Case differences are therefore ignored,
 * but any other spelling or extra suffix does not match. A null brand makes every check return
 * false and makes getBrand return an empty string.
 */
package web.x5qxfe1x.libbau90ep.mine.util;

import android.os.Build;

public class BrandUtils {

    /**
     * 判断是否为oppo品牌
     */
    public static boolean isOppo() {
        String brand = Build.BRAND;
        return brand != null && brand.toLowerCase().equals("oppo");
    }

    /**
     * 判断是否为华为品牌
     */
    public static boolean isHuawei() {
        String brand = Build.BRAND;
        if (brand == null) {
            return false;
        }
        return brand.toLowerCase().equals("huawei");
    }

    /**
     * 判断是否为小米品牌
     */
    public static boolean isXiaomi() {
        String brand = Build.BRAND;
        return brand != null && brand.toLowerCase().equals("xiaomi");
    }

    /**
     * 判断是否为锤子品牌
     */
    public static boolean isSmartisan() {
        String brand = Build.BRAND;
        return brand != null && brand.toLowerCase().equals("smartisan");
    }

    /**
     * 判断是否为荣耀品牌
     */
    public static boolean isHonor() {
        String brand = Build.BRAND;
        return brand != null && brand.toLowerCase().equals("honor");
    }

    /**
     * 判断是否红米
     */
    public static boolean isRedmi() {
        String brand = Build.BRAND;
        // Redmi and Honor have their own checks, separate from the others. A device reporting
        // "Redmi" makes isRedmi true but isXiaomi false, and "HONOR" makes isHonor true but
        // isHuawei false.
        return brand != null && brand.toLowerCase().equals("redmi");
    }

    /**
     * 判断是否vivo
     */
    public static boolean isVivo() {
        String brand = Build.BRAND;
        return brand != null && brand.toLowerCase().equals("vivo");
    }

    /**
     * 判断是否一加
     */
    public static boolean isOneplus() {
        String brand = Build.BRAND;
        return brand != null && brand.toLowerCase().equals("oneplus");
    }

    /**
     * 判断是三星
     */
    public static boolean isSamsung() {
        String brand = Build.BRAND;
        return brand != null && brand.toLowerCase().equals("samsung");
    }

    /**
     * 获取品牌名称
     *
     * @return 品牌名称（小写）
     */
    public static String getBrand() {
        String brand = Build.BRAND;
        if (brand == null) {
            return "";
        }
        // For example, "OPPO" becomes "oppo", the same form the checks above compare against.
        return brand.toLowerCase();
    }
}
