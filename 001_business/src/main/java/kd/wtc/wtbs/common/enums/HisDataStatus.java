/*
 * Converts datastatus codes, including negative ones such as "-1", into typed version states.
 */
package kd.wtc.wtbs.common.enums;

/**
 * 历史模型数据版本状态，code 为 datastatus 字段的值
 */
public enum HisDataStatus {

    SCHEDULE_EFFECTIVE("0"),

    EFFECTIVE("1"),

    EXPIRATION("2"),

    DISCARD("-1"),

    DELETE("-2"),

    SAVE("-3");

    public final String code;

    HisDataStatus(String code) {
        this.code = code;
    }

    /**
     * 按 code 取状态，没有对应状态时返回null
     */
    public static HisDataStatus from(String code) {
        // A null or unknown code returns null, for example "3".
        for (HisDataStatus status : values()) {
            if (status.code.equals(code)) {
                return status;
            }
        }
        return null;
    }
}
