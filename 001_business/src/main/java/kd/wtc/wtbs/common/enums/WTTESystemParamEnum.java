/*
 * Maps each lock switch to the parameter name used to read it from the accounting app's settings.
 */
package kd.wtc.wtbs.common.enums;

/**
 * 考勤核算（wtte）应用的锁定参数，值为参数名
 */
public enum WTTESystemParamEnum {

    /**
     * 单据锁定：开启后按单据类型判断是否锁定
     */
    BILL("frozenbill"),

    /**
     * 排班锁定：开启后同步排班时跳过锁定期间
     */
    ROSTER("frozenroster");

    private final String paramKey;

    WTTESystemParamEnum(String paramKey) {
        this.paramKey = paramKey;
    }

    public String getParamKey() {
        return paramKey;
    }
}
