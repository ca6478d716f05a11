/*
 * Maps cycle-unit codes "A" to "D" to day, week, month and year, each paired with the
 * java.util.Calendar field used to add that unit. ChangeDayEnum resolves a unit here and passes
 * getCircle straight to Calendar.add.
 */
package kd.wtc.wtbs.business.cirenum;

import java.util.Calendar;

import kd.bos.dataentity.resource.ResManager;
import kd.bos.exception.KDBizException;
import kd.wtc.wtbs.common.MultiLangEnumBridge;

/**
 * 周期计算 - 循环单位
 * circle 为对应的 Calendar 字段
 */
public enum CircleUnitEnum {

    CIRCLE_UNIT_DAY(new MultiLangEnumBridge("日", "CircleUnitEnum_0", "wtc-wtbs-business"), "A", Calendar.DAY_OF_MONTH),
    CIRCLE_UNIT_WEEK(new MultiLangEnumBridge("周", "CircleUnitEnum_1", "wtc-wtbs-business"), "B", Calendar.WEEK_OF_YEAR),
    CIRCLE_UNIT_MONTH(new MultiLangEnumBridge("月", "CircleUnitEnum_2", "wtc-wtbs-business"), "C", Calendar.MONTH),
    CIRCLE_UNIT_YEAR(new MultiLangEnumBridge("年", "CircleUnitEnum_3", "wtc-wtbs-business"), "D", Calendar.YEAR);

    CircleUnitEnum(MultiLangEnumBridge name, String nameCode, Integer circle) {
        this.name = name;
        this.nameCode = nameCode;
        this.circle = circle;
    }

    private final MultiLangEnumBridge name;
    private final String nameCode;
    /**
     * Adding n to WEEK_OF_YEAR moves the date by 7n days, while MONTH and YEAR steps follow
     * calendar lengths, so a month step is not a fixed number of days.
     */
    private final Integer circle;

    public String getName() {
        return this.name.loadKDString();
    }

    public String getNameCode() {
        return this.nameCode;
    }

    public Integer getCircle() {
        return this.circle;
    }

    /**
     * Null or unknown codes throw a KDBizException, which also aborts ChangeDayEnum.getChangeDate
     * before any date is shifted.
     */
    public static CircleUnitEnum getByNameCode(final String nameCode) {
        for (CircleUnitEnum value : CircleUnitEnum.values()) {
            if (value.getNameCode().equals(nameCode)) {
                return value;
            }
        }
        throw new KDBizException(ResManager.loadKDString("循环单位配置错误！", "CircleUnitEnum_4", "wtc-wtbs-business"));
    }

}
