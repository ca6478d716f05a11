/*
 * Moves a reference date into a chosen month (previous, same, next, or the nearer neighbour) and
 * then pins it to a given day of that month or to its last day. Callers resolve the month rule
 * with getByNameCode and pass it to getChangeDate with a tie-break code that only the
 * nearest-month rule reads.
 */
package kd.wtc.wtbs.business.cirenum;

import java.util.Calendar;
import java.util.Date;

import kd.bos.dataentity.resource.ResManager;
import kd.bos.exception.KDBizException;
import kd.wtc.wtbs.common.MultiLangEnumBridge;

/**
 * 周期计算 - 参照日期调整到月份
 */
public enum ChangeMonthEnum {

    CHANGE_MONTH_A(new MultiLangEnumBridge("前月", "ChangeMonthEnum_0", "wtc-wtbs-business"), "A"),
    CHANGE_MONTH_B(new MultiLangEnumBridge("当月", "ChangeMonthEnum_1", "wtc-wtbs-business"), "B"),
    CHANGE_MONTH_C(new MultiLangEnumBridge("次月", "ChangeMonthEnum_2", "wtc-wtbs-business"), "C"),
    CHANGE_MONTH_D(new MultiLangEnumBridge("最近月", "ChangeMonthEnum_3", "wtc-wtbs-business"), "D");

    ChangeMonthEnum(MultiLangEnumBridge name, String nameCode) {
        this.name = name;
        this.nameCode = nameCode;
    }

    private final MultiLangEnumBridge name;
    private final String nameCode;
    // 最近月距离一致时的处理方式：A 取前月，B 取次月
    private static final String CHANGE_DIFF_A = "A";
    private static final String CHANGE_DIFF_B = "B";

    public String getName() {
        return this.name.loadKDString();
    }

    public String getNameCode() {
        return this.nameCode;
    }

    public static ChangeMonthEnum getByNameCode(final String nameCode) {
        for (ChangeMonthEnum value : ChangeMonthEnum.values()) {
            if (value.getNameCode().equals(nameCode)) {
                return value;
            }
        }
        throw new KDBizException(ResManager.loadKDString("参照日期按固定日期调整到月份配置错误！", "ChangeMonthEnum_4", "wtc-wtbs-business"));
    }

    /**
     * 获取日期偏移后的日期
     *
     * @param changeMonth 日期调整方式（前月，当月，次月，最近月）
     * @param date        基准日期
     * @param diffType    最近月距离一致时的处理方式（A 取前月，B 取次月）
     * @param day         调整到的日，-1 表示月末
     * @return 偏移后的日期
     */
    public static Date getChangeDate(ChangeMonthEnum changeMonth, Date date, String diffType, Integer day) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        // Calendar.add on MONTH clamps the day to the target month's length, so the 31st moved
        // into a 30-day month becomes the 30th and stays in the right month before the day is
        // reset below.
        if (CHANGE_MONTH_A == changeMonth) {
            // 前月
            calendar.add(Calendar.MONTH, -1);
        } else if (CHANGE_MONTH_B == changeMonth) {
            // 当月 不处理（默认当月）

        } else if (CHANGE_MONTH_C == changeMonth) {
            // 次月
            calendar.add(Calendar.MONTH, 1);
        } else if (CHANGE_MONTH_D == changeMonth) {
            // 最近月：比较基准日距月初和距月末的天数
            int monthDay = calendar.get(Calendar.DAY_OF_MONTH);
            calendar.add(Calendar.MONTH, 1);
            // Day 0 of the following month rolls back to the last day of the base month, so endDay
            // is that month's length and the calendar now sits on that last day.
            calendar.set(Calendar.DAY_OF_MONTH, 0);
            int endDay = calendar.get(Calendar.DAY_OF_MONTH);
            int beginDiffDay = monthDay - 1;
            int endDiffDay = endDay - monthDay;
            // In a 30-day month, day 16 is 15 days from the start and 14 from the end, so the next
            // month is taken; in a 31-day month, day 16 gives 15 and 15, a tie settled by
            // diffType, and any other tie code throws.
            if (beginDiffDay == endDiffDay) {
                if ("A".equals(diffType)) {
                    // 取前月
                    calendar.add(Calendar.MONTH, -1);
                } else if ("B".equals(diffType)) {
                    // 取次月
                    calendar.add(Calendar.MONTH, 1);
                } else {
                    throw new KDBizException(ResManager.loadKDString("参照日期调整最近月份距离一致时配置错误！", "ChangeMonthEnum_5", "wtc-wtbs-business"));
                }
            } else if (beginDiffDay > endDiffDay) {
                // 离月末更近，取次月
                calendar.add(Calendar.MONTH, 1);
            } else {
                // 离月初更近，取前月
                calendar.add(Calendar.MONTH, -1);
            }
        } else {
            throw new KDBizException(ResManager.loadKDString("参照日期按固定日期调整到月份配置错误！", "ChangeMonthEnum_4", "wtc-wtbs-business"));
        }
        if (-1 == day) {
            // 最后一天 下月 0号即最后一天
            calendar.add(Calendar.MONTH, 1);
            // For day -1 the same next-month, day-0 step lands on the last day of the chosen
            // month, whatever its length.
            calendar.set(Calendar.DAY_OF_MONTH, 0);
        } else {
            calendar.set(Calendar.DAY_OF_MONTH, day);
        }
        return calendar.getTime();
    }

}
