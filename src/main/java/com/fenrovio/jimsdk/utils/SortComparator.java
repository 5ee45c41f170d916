/*
 * Orders contacts and groups by their jianpin, which is compared case-insensitively. When the
 * jianpin values tie, it falls back to the user name or the group id. compareStrings puts letters
 * before digits and both before other characters at the first differing position. It returns -1 or
 * 1 for these class differences and Character.compare otherwise.
 */
package com.fenrovio.jimsdk.utils;

import android.text.TextUtils;

import com.fenrovio.jimsdk.db.entity.ContactEntity;
import com.fenrovio.jimsdk.db.entity.GroupListEntity;

import java.util.Comparator;

public class SortComparator implements Comparator {

    /**
     * 按字母顺序比较两个字符串，不区分大小写。
     *
     * @param str1 字符串1
     * @param str2 字符串2
     * @return 负数表示str1在str2之前，0表示相等，正数表示str1在str2之后
     */
    public final int compareStrings(String str1, String str2) {
        // 将两个字符串都转换为小写
        String s1 = TextUtils.isEmpty(str1) ? "" : str1.toLowerCase();
        // Null and empty both become "", so they sort before any non-empty string.
        String s2 = TextUtils.isEmpty(str2) ? "" : str2.toLowerCase();

        // 获取最短长度
        int minLength = Math.min(s1.length(), s2.length());

        // 逐字符比较
        for (int i = 0; i < minLength; i++) {
            char c1 = s1.charAt(i);
            char c2 = s2.charAt(i);

            // 如果字母和数字冲突，先字母再数字
            if (Character.isLetter(c1) && Character.isDigit(c2)) {
                return -1; // str1的字母在str2的数字之前
            }
            if (Character.isDigit(c1) && Character.isLetter(c2)) {
                return 1;  // str1的数字在str2的字母之后
            }

            // 字母或数字排在其他字符之前
            if (isAlphanumeric(c1) && !isAlphanumeric(c2)) {
                return -1; // str1的数字或字母在str2的非数字字符之前
            }
            if (!isAlphanumeric(c1) && isAlphanumeric(c2)) {
                return 1;  // str1的数字或字母在str2的非数字字符之后
            }

            // 如果字符不相同，比较字符值
            if (c1 != c2) {
                // Both characters are lowercase here, so "B" and "b" are equal and only the length
                // check below can separate them.
                return Character.compare(c1, c2);
            }
        }

        // 如果公共部分都相等，较短的字符串在前
        return Integer.compare(s1.length(), s2.length());
    }

    // 如果第一字段相同，比较第二字段（不区分大小写）
    public int compareWithFallback(String key1, String key2, String fallback1, String fallback2) {
        int result = compareStrings(key1, key2);
        if (result != 0) {
            return result;
        }
        return compareStrings(fallback1, fallback2);
    }

    // 判断是否为数字或字母
    public final boolean isAlphanumeric(char c) {
        return Character.isDigit(c) || Character.isLetter(c);
    }

    @Override
    public int compare(Object o1, Object o2) {
        // The type is chosen by o1 only. o2 is cast to the same type, so mixing a contact with a
        // group throws ClassCastException.
        if (o1 instanceof ContactEntity) {
            ContactEntity s1 = (ContactEntity) o1;
            ContactEntity s2 = (ContactEntity) o2;
            return compareWithFallback(s1.getJianpin(), s2.getJianpin(), s1.getUserName(), s2.getUserName());
        } else {
            GroupListEntity s1 = (GroupListEntity) o1;
            GroupListEntity s2 = (GroupListEntity) o2;
            return compareWithFallback(s1.getJianpin(), s2.getJianpin(), s1.getGroupId(), s2.getGroupId());
        }
    }
}
