/*
 * Takes only a cause. RuntimeException derives the message from that cause's toString.
 */
package kd.wtc.wtbs.common.lang;

/**
 * 考勤业务异常，包装业务处理中出现的异常
 */
public class WTCBizException extends RuntimeException {

    private static final long serialVersionUID = 1L;

    public WTCBizException(Throwable cause) {
        super(cause);
    }
}
