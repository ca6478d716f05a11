/*
 * Validates class-path strings against one precompiled pattern shared by every call.
 */
package kd.wtc.wtbs.common.util;

import java.util.regex.Pattern;

/**
 * 正则校验工具
 */
public class RegexUtils {

    /**
     * Java 类全路径：以点分隔的 Java 标识符，如 kd.wtc.wtbs.MyPlugin
     */
    private static final Pattern CLASS_PATH = Pattern.compile("[A-Za-z_$][A-Za-z0-9_$]*(\\.[A-Za-z_$][A-Za-z0-9_$]*)*");

    private RegexUtils() {
    }

    /**
     * Null gives false; matches() needs the whole string, so "kd.wtc" passes but "kd..wtc", "kd."
     * and "9kd" fail.
     */
    public static boolean checkClassPath(String classPath) {
        return classPath != null && CLASS_PATH.matcher(classPath).matches();
    }
}
