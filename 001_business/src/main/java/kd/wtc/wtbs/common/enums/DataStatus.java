/*
 * Converts the letter codes of the status field into typed states, and back through the public
 * code field.
 */
package kd.wtc.wtbs.common.enums;

/**
 * 单据状态，code 为 status 字段的值
 */
public enum DataStatus {

    /**
     * 暂存
     */
    SAVE("A"),

    /**
     * 已提交
     */
    SUBMIT("B"),

    /**
     * 已审核
     */
    AUDIT("C");

    public final String code;

    DataStatus(String code) {
        this.code = code;
    }

    /**
     * 按 code 取状态，没有对应状态时返回null
     */
    public static DataStatus from(String code) {
        // Codes are case-sensitive, so "a" finds no state and returns null, as does a null code.
        for (DataStatus status : values()) {
            if (status.code.equals(code)) {
                return status;
            }
        }
        return null;
    }
}
