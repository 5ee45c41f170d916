/*
 * Turns names into pinyin for sorting and indexing: a first letter for grouping, full pinyin, and
 * initials. It relies on pinyin4j's first reading for each character. charOverrides swaps the
 * text's first character when it is a listed multi-reading character, so its first reading is that
 * of the substitute. getFirstLetter checks the first character with isChinese and isAlphabetic,
 * then returns a letter directly or calls getFirstPinyinChar. Anything else gives "#".
 */
package com.fenrovio.jimsdk.utils;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

public class PinYinStringHelper {

    /**
     * Only consulted for the first trimmed character of the text. Each key maps to a character
     * whose first pinyin reading is used in its place.
     */
    public static Map charOverrides = new HashMap();

    static {
        charOverrides.put("重", "虫");
        charOverrides.put("贾", "甲");
        charOverrides.put("瞿", "渠");
        charOverrides.put("单", "擅");
        charOverrides.put("沈", "审");
        charOverrides.put("解", "谢");
        charOverrides.put("俞", "于");
        charOverrides.put("曾", "增");
    }


    /**
     * 判断字符串是否为中文，(只判断第一个字是否为中文)
     */
    public static boolean isChinese(String text) {
        String str = text.charAt(0) + "";
        String regex = "[\\u4E00-\\u9FA5]+";
        Pattern pat = Pattern.compile(regex);
        Matcher mat = pat.matcher(str);
        if (mat.matches()) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 判断字符串是否为字母，(只判断第一个字)
     */
    public static boolean isAlphabetic(String text) {
        String str = text.charAt(0) + "";
        String regex = "^[A-Za-z]+$";
        Pattern pat = Pattern.compile(regex);
        Matcher mat = pat.matcher(str);
        if (mat.matches()) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 获取汉字、字母名字首字母
     */
    public static String getFirstLetter(String text) {

        if (text == null) return "#";
        if (text.trim().length() == 0) return "#";
        // The checks use the untrimmed text but the letter below comes from the trimmed text. So "
        // a" gives "#", because the leading space fails both checks.
        if (!isChinese(text) && !isAlphabetic(text)) {
            return "#";
        }
        char c = text.trim().substring(0, 1).charAt(0);
        //校验是否为字母
        Pattern pattern = Pattern.compile("^[A-Za-z]+$");
        Matcher matcher = pattern.matcher((c + ""));
        if (matcher.matches()) {
            return (c + "").toUpperCase();
        } else {
            // Reached only for a Chinese first character, so the result is that character's pinyin
            // initial, for example "张" gives "Z".
            String pyc = getFirstPinyinChar(text);
            if (pyc != null && pyc.length() > 0) {
                return pyc.substring(0, 1);
            } else {
                return "#";
            }
        }

    }

    /**
     * 汉字拼音首字母
     */
    public static String getFirstPinyinChar(String text) {
        if (text.trim().length() < 1) return null;
        String n = text.trim().substring(0, 1);
        if (charOverrides.containsKey(n)) {
            n = (String) charOverrides.get(n);
        } else {
            // Without an override, n becomes the whole untrimmed text, so c is its first
            // character, which may differ from the trimmed one.
            n = text;
        }
        char c = n.charAt(0);
        String py = "";
        String[] pinyinArray = PinyinHelper.toHanyuPinyinStringArray(c);
        if (pinyinArray != null) {
            // Takes the first letter of the first listed reading. When pinyin4j gives no reading,
            // the character itself is kept, as the comment below says.
            py += pinyinArray[0].charAt(0);
        } else {
            // Keeps the character itself when PinyinHelper.toHanyuPinyinStringArray gives no result.
            py += c;
        }
        return py.toUpperCase();
    }

    /**
     * 汉字转为全拼
     */
    public static String toFullPinyin(String text) {
        if (text.trim().length() < 1) return null;

        String n = text.trim().substring(0, 1);
        if (charOverrides.containsKey(n)) {
            // Only the first occurrence of that character is swapped. Example: "单单"
            // becomes "擅单".
            text = text.replaceFirst(Pattern.quote(n), Matcher.quoteReplacement((String) charOverrides.get(n)));
        }
        char[] chars = text.toCharArray();
        String[] pinyins = new String[chars.length];
        // Lowercase output without tone numbers, with ü written as v. The whole result is
        // uppercased at the end anyway.
        HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();
        format.setCaseType(HanyuPinyinCaseType.LOWERCASE);
        format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
        format.setVCharType(HanyuPinyinVCharType.WITH_V);
        String pinyin = "";
        int length = chars.length;
        try {
            for (int i = 0; i < length; i++) {
                // 判断是否为汉字字符
                if (Character.toString(chars[i]).matches("[\\u4E00-\\u9FA5]+")) {
                    pinyins = PinyinHelper.toHanyuPinyinStringArray(chars[i], format);
                    if (pinyins != null && pinyins.length > 0) {
                        pinyin += pinyins[0];
                    } else {
                        pinyin += Character.toString(chars[i]);
                    }
                } else {
                    pinyin += Character.toString(chars[i]);
                }
            }
            return pinyin.toUpperCase();
        } catch (BadHanyuPinyinOutputFormatCombination e1) {
            e1.printStackTrace();
        }
        return pinyin.toUpperCase();
    }

    /**
     * 汉字转为大写首字母
     */
    public static String toPinyinInitials(String text) {
        // Returns null for blank text. Characters for which PinyinHelper.toHanyuPinyinStringArray gives null, spaces
        // included, are copied as they are.
        if (text.trim().length() < 1) return null;

        StringBuilder py = new StringBuilder();
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            String[] pinyinArray = PinyinHelper.toHanyuPinyinStringArray(c);
            if (pinyinArray != null) {
                // Example: "张三" gives the readings "zhang1" and "san1", whose first letters give
                // "ZS".
                py.append(pinyinArray[0].charAt(0));
            } else {
                py.append(c);
            }
        }
        return py.toString().toUpperCase();
    }
}
