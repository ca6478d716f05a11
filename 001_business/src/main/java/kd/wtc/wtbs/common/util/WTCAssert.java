/*
 * Throws with the caller's message when a precondition fails: IllegalArgumentException for a false
 * condition, NullPointerException for a null value.
 */
package kd.wtc.wtbs.common.util;

/**
 * 断言工具，不满足时抛出异常
 */
public class WTCAssert {

    private WTCAssert() {
    }

    public static void isTrue(boolean expression, String message) {
        if (!expression) {
            throw new IllegalArgumentException(message);
        }
    }

    public static void nonNull(Object obj, String message) {
        if (obj == null) {
            throw new NullPointerException(message);
        }
    }
}
