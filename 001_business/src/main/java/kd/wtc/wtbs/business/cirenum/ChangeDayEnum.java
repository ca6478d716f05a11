/*
 * Shifts a base date backwards or forwards by a fixed length counted in a cycle unit, giving the
 * other end of an inclusive period that starts or ends at the base date. The unit code is resolved
 * through CircleUnitEnum, whose Calendar field drives the shift, and the direction comes from
 * getByNameCode.
 */
package kd.wtc.wtbs.business.cirenum;

import java.util.Calendar;
import java.util.Date;

import kd.bos.dataentity.resource.ResManager;
import kd.bos.exception.KDBizException;
import kd.wtc.wtbs.common.MultiLangEnumBridge;

/**
 * 周期计算 - 日期偏移方向
 * date入参：基准日期，循环单位，固定期间时长
 */
public enum ChangeDayEnum {

    CHANGE_DAY_A(new MultiLangEnumBridge("向过去调整", "ChangeDayEnum_0", "wtc-wtbs-business"), "A"),
    CHANGE_DAY_B(new MultiLangEnumBridge("向未来调整", "ChangeDayEnum_1", "wtc-wtbs-business"), "B");

    ChangeDayEnum(MultiLangEnumBridge name, String nameCode) {
        this.name = name;
        this.nameCode = nameCode;
    }

    private final MultiLangEnumBridge name;
    private final String nameCode;

    public String getName() {
        return this.name.loadKDString();
    }

    public String getNameCode() {
        return this.nameCode;
    }

    public static ChangeDayEnum getByNameCode(final String nameCode) {
        for (ChangeDayEnum value : ChangeDayEnum.values()) {
            if (value.getNameCode().equals(nameCode)) {
                return value;
            }
        }
        throw new KDBizException(ResManager.loadKDString("固定时长调整配置错误！", "ChangeDayEnum_2", "wtc-wtbs-business"));
    }

    /**
     * 获取日期偏移后的日期
     *
     * @param changeType 日期调整方式（向过去，向未来）
     * @param date       基准日期
     * @param unit       循环单位
     * @param value      固定期间时长
     * @return 偏移后的日期
     */
    public static Date getChangeDate(ChangeDayEnum changeType, Date date, String unit, Integer value) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        // The unit is looked up before the direction is checked, so an unknown unit code fails
        // here even when the direction is valid.
        CircleUnitEnum circleUnit = CircleUnitEnum.getByNameCode(unit);
        if (CHANGE_DAY_A == changeType) {
            // 向过去：起始日期 = 基准日期 - 期间时长 + 1天
            calendar.add(circleUnit.getCircle(), -value);
            // Example with unit month and length 1: from day 15, going back one month lands on day
            // 15, and the extra day gives day 16 of the previous month, one month inclusive.
            if (CircleUnitEnum.CIRCLE_UNIT_DAY != circleUnit) {
                // 单位为天时不用+1
                calendar.add(Calendar.DATE, 1);
            }
        } else if (CHANGE_DAY_B == changeType) {
            // 向未来：结束日期 = 基准日期 + 期间时长 - 1天
            calendar.add(circleUnit.getCircle(), value);
            // Going forward one month from day 15 reaches day 15 and then day 14 of the next
            // month; with unit day and length 3, the result is simply day 18.
            if (CircleUnitEnum.CIRCLE_UNIT_DAY != circleUnit) {
                // 单位不为天时需要-1
                calendar.add(Calendar.DATE, -1);
            }
        } else {
            throw new KDBizException(ResManager.loadKDString("参照日期调整到月份配置错误！", "ChangeDayEnum_3", "wtc-wtbs-business"));
        }
        return calendar.getTime();
    }
}
