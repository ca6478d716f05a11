/*
 * Names shift summary fields; getValue gives the stored field name, here only name.
 */
package kd.wtc.wtbs.common.enums;

/**
 * 班次摘要的字段名
 */
public enum ShiftEnum {

    NAME("name");

    private final String value;

    ShiftEnum(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
