/*
 * Unchecked, message-only exception thrown by the helpers for setup and validation failures.
 */
package kd.wtc.wtbs.common.lang;

/**
 * 考勤通用运行时异常
 */
public class WTCException extends RuntimeException {

    private static final long serialVersionUID = 1L;

    public WTCException(String message) {
        super(message);
    }
}
