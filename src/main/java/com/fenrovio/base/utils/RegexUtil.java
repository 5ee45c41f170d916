/*
 * Form-field checks, most of them full-string matches against one precompiled pattern. The shared
 * matches helper rejects null or empty input before any regex runs. Many public methods are
 * aliases that forward to one rule, so each phone, password, length and security-code check is
 * defined once. filterSpecialChars is the only method that rewrites text instead of testing it.
 */
package com.fenrovio.base.utils;

import android.text.TextUtils;

import java.util.regex.Pattern;

/**
 * Input rules of the account, password and security-code forms. Passwords are 6 to 16 printable
 * characters without spaces and hold both letters and digits; security codes are 6 digits.
 */
public class RegexUtil {

    /**
     * One to twenty ASCII digits and nothing else, so a leading plus sign, spaces or dashes fail.
     */
    private static final Pattern PHONE = Pattern.compile("^\\d{1,20}$");
    /**
     * The lookahead demands at least one ASCII letter: "123" fails while "a_1" passes.
     */
    private static final Pattern USER_NAME = Pattern.compile("^(?=.*[A-Za-z])[A-Za-z0-9_]+$");
    /**
     * A letter first, then 5 to 19 more characters, so 6 to 20 in total: "abc12" fails at five
     * characters, "abc123" passes.
     */
    private static final Pattern ACCOUNT = Pattern.compile("^[A-Za-z][A-Za-z0-9_]{5,19}$");
    private static final Pattern LETTER_OR_DIGIT = Pattern.compile("^[A-Za-z0-9]+$");
    /**
     * 0x21 to 0x7E is printable ASCII without the space, so any space or non-ASCII character
     * fails.
     */
    private static final Pattern PWD_CHARS = Pattern.compile("^[\\x21-\\x7E]+$");
    /**
     * Length 6 to 16 with at least one letter and one digit: "abcdef" fails for lack of a digit,
     * "abc123" passes.
     */
    private static final Pattern PWD_RULE = Pattern.compile("^(?=.*[A-Za-z])(?=.*\\d)[\\x21-\\x7E]{6,16}$");
    private static final Pattern SECURITY_CODE = Pattern.compile("^\\d{6}$");
    private static final Pattern SPECIAL_CHARS = Pattern.compile("[^\\p{L}\\p{N}\\s]");

    /**
     * TextUtils.isEmpty is true for null and for length zero, so neither reaches the matcher.
     */
    private static boolean matches(Pattern pattern, CharSequence input) {
        return !TextUtils.isEmpty(input) && pattern.matcher(input).matches();
    }

    public static boolean isPhoneNumber(CharSequence input) {
        return matches(PHONE, input);
    }

    public static boolean isPhoneFormat(CharSequence input) {
        return isPhoneNumber(input);
    }

    public static boolean isUserName(CharSequence input) {
        return matches(USER_NAME, input);
    }

    public static boolean isValidAccount(CharSequence input) {
        return matches(ACCOUNT, input);
    }

    public static boolean isLetterOrDigit(CharSequence input) {
        return matches(LETTER_OR_DIGIT, input);
    }

    public static boolean matchesPwdRule(CharSequence input) {
        return matches(PWD_RULE, input);
    }

    public static boolean isValidPassword(CharSequence input) {
        return matchesPwdRule(input);
    }

    public static boolean isPwdValid(CharSequence input) {
        return matchesPwdRule(input);
    }

    public static boolean isPwdChars(CharSequence input) {
        return matches(PWD_CHARS, input);
    }

    public static boolean isPasswordChar(CharSequence input) {
        return isPwdChars(input);
    }

    public static boolean isAllowedPwdChar(CharSequence input) {
        return isPwdChars(input);
    }

    /**
     * Checks length alone with no character rule; it handles null itself rather than through
     * matches.
     */
    public static boolean matchesPwdLength(CharSequence input) {
        return input != null && input.length() >= 6 && input.length() <= 16;
    }

    public static boolean isValidLength(CharSequence input) {
        return matchesPwdLength(input);
    }

    public static boolean isSecurityCode(CharSequence input) {
        return matches(SECURITY_CODE, input);
    }

    public static boolean isValidSecurityCode(CharSequence input) {
        return isSecurityCode(input);
    }

    /**
     * Drops every character that is not a letter, a digit or white space.
     */
    public static String filterSpecialChars(String input) {
        // \p{L} and \p{N} are Unicode letters and digits, so accented and non-Latin text stays.
        // "a-b c!" becomes "ab c", trimmed afterwards, and null gives an empty string.
        return input == null ? "" : SPECIAL_CHARS.matcher(input).replaceAll("").trim();
    }
}
