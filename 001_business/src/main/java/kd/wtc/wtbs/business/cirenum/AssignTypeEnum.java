/*
 * Maps a stored one-letter code ("A" or "B") to one of two rules for choosing which end of a
 * period a result belongs to, and applies that rule. Callers first resolve the code with
 * getByNameCode, then pass the constant with the period's begin and end calendars to
 * getDateByType, which returns one of those two calendars unchanged.
 */
package kd.wtc.wtbs.business.cirenum;

import java.util.Calendar;

import kd.bos.dataentity.resource.ResManager;
import kd.bos.exception.KDBizException;
import kd.wtc.wtbs.common.MultiLangEnumBridge;

/**
 * 周期计算 - 归属方式
 * date参数：周期开始日期、周期结束日期
 */
public enum AssignTypeEnum {

    ASSIGN_TYPE_A(new MultiLangEnumBridge("按开始日期", "AssignTypeEnum_0", "wtc-wtbs-business"), "A"),
    ASSIGN_TYPE_B(new MultiLangEnumBridge("按结束日期", "AssignTypeEnum_1", "wtc-wtbs-business"), "B");

    AssignTypeEnum(MultiLangEnumBridge name, String nameCode) {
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

    /**
     * Linear scan over both constants; every constant's code is a non-null literal, so a null or
     * unknown code matches nothing and ends in a KDBizException instead of returning null.
     */
    public static AssignTypeEnum getByNameCode(final String nameCode) {
        for (AssignTypeEnum value : AssignTypeEnum.values()) {
            if (value.getNameCode().equals(nameCode)) {
                return value;
            }
        }
        throw new KDBizException(ResManager.loadKDString("归属方式配置错误！", "AssignTypeEnum_2", "wtc-wtbs-business"));
    }

    /**
     * @param assignType 归属方式
     * @param beginDate  开始日期
     * @param endDate    结束日期
     * @return 按归属方式选取的日期
     */
    public static Calendar getDateByType(AssignTypeEnum assignType, Calendar beginDate, Calendar endDate) {
        if (ASSIGN_TYPE_A == assignType) {
            return beginDate;
        }
        if (ASSIGN_TYPE_B == assignType) {
            return endDate;
        }
        throw new KDBizException(ResManager.loadKDString("归属方式配置错误", "AssignTypeEnum_3", "wtc-wtbs-business"));
    }


}
