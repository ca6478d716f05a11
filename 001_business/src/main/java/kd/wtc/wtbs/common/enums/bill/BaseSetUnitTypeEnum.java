/*
 * Maps advance and afterward units to the single-letter codes stored in base settings: A for day,
 * B for month, C for period.
 */
package kd.wtc.wtbs.common.enums.bill;

/**
 * 基础设置中提前/补提的单位
 */
public enum BaseSetUnitTypeEnum {

    /**
     * 天
     */
    DAY("A"),

    /**
     * 月
     */
    MONTH("B"),

    /**
     * 考勤期间
     */
    PERIOD("C");

    private final String code;

    BaseSetUnitTypeEnum(String code) {
        this.code = code;
    }

    public String getCode() {
        return code;
    }
}
