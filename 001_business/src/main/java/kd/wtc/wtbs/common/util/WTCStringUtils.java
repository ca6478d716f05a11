/*
 * Static, stateless helpers for joining strings, comparing them and stripping a prefix, each of
 * which tolerates null strings.
 */
package kd.wtc.wtbs.common.util;

/**
 * 字符串拼接与比较工具
 */
public class WTCStringUtils {

    private WTCStringUtils() {
    }

    /**
     * 依次拼接各段，null 段按空串处理
     */
    public static String joinStr(String... strs) {
        StringBuilder builder = new StringBuilder();
        // The array itself must not be null; each null element is skipped, so joinStr("a", null,
        // "b") gives "ab".
        for (String str : strs) {
            if (str != null) {
                builder.append(str);
            }
        }
        return builder.toString();
    }

    /**
     * 以英文逗号连接各段，如 joinOnComma("a", "b") 为 "a,b"
     */
    public static String joinOnComma(String... strs) {
        // Unlike joinStr, String.join writes a null element as the text "null".
        return String.join(",", strs);
    }

    public static boolean isNotEmpty(String str) {
        return str != null && !str.isEmpty();
    }

    public static boolean equals(String str1, String str2) {
        return str1 == null ? str2 == null : str1.equals(str2);
    }

    /**
     * 去掉前缀（忽略大小写），不以该前缀开头时原样返回
     */
    public static String delPrefixWithIgnoreCase(String str, String prefix) {
        // A string shorter than the prefix cannot start with it, so it is returned before any
        // comparison; for example ("ABC_x", "abc_") gives "x".
        if (str == null || prefix == null || str.length() < prefix.length()) {
            return str;
        }
        if (str.regionMatches(true, 0, prefix, 0, prefix.length())) {
            return str.substring(prefix.length());
        }
        return str;
    }
}
