package kd.wtc.wtbs.wtte.common.enums;

/**
 * 班次时段的类型，code 为班次明细 outworktype 的值
 */
public enum OutWorkType {

    /**
     * 核心工作时段
     */
    CORE_TIME("1"),

    /**
     * 休息时段
     */
    BREAK("2");

    /**
     * code must equal the stored outworktype text, e.g. "1" for core time.
     */
    public final String code;

    OutWorkType(String code) {
        this.code = code;
    }
}
