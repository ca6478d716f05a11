/*
 * Null-tolerant string helpers: a blank test, formatting through String.format, and toString with
 * a default for null.
 */
package kd.wtc.wtbs.common.util;

/**
 * 字符串工具
 */
public class WTCStrings {

    private WTCStrings() {
    }

    /**
     * null、空串或只含空白时为true
     */
    public static boolean isBlank(String str) {
        // trim drops leading and trailing characters up to U+0020, so "  \t " counts as blank.
        return str == null || str.trim().isEmpty();
    }

    public static String format(String format, Object... args) {
        return String.format(format, args);
    }

    /**
     * 对象转字符串，对象为null时返回默认值
     */
    public static String toStr(Object obj, String defaultStr) {
        return obj == null ? defaultStr : obj.toString();
    }
}
