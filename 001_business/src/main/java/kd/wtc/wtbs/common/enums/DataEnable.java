/*
 * Converts between the string codes of the enable field and typed states.
 */
package kd.wtc.wtbs.common.enums;

/**
 * 使用状态，code 为 enable 字段的值
 */
public enum DataEnable {

    ENABLED("1"),

    DISABLED("0");

    public final String code;

    DataEnable(String code) {
        this.code = code;
    }

    /**
     * 按 code 取使用状态，没有对应状态时返回null
     */
    public static DataEnable from(String code) {
        // equals is called on the constant's code, so a null argument returns null instead of
        // throwing. An unknown code such as "2" also returns null.
        for (DataEnable enable : values()) {
            if (enable.code.equals(code)) {
                return enable;
            }
        }
        return null;
    }
}
