package kd.wtc.wtbs.common.enums;

/**
 * 移动端日历控件的选择方式
 */
public enum CalendarChooseTypeEnum {

    /**
     * 选择一个日期范围
     */
    RANGE
}
