/*
 * Turns a calendar date into the label of the period it falls in (year, year with quarter,
 * year-month, or full date), chosen by a one-letter code resolved through getByNameCode.
 * getAssignDate is the entry point and uses format for the two pattern-based cases.
 */
package kd.wtc.wtbs.business.cirenum;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import kd.bos.dataentity.resource.ResManager;
import kd.bos.exception.KDBizException;
import kd.wtc.wtbs.common.MultiLangEnumBridge;

/**
 * 周期计算 - 归属单位 AssignUnit
 */
public enum AssignUnitEnum {

    ASSIGN_ASSIGN_A(new MultiLangEnumBridge("年", "AssignUnitEnum_0", "wtc-wtbs-business"), "A"),
    ASSIGN_ASSIGN_B(new MultiLangEnumBridge("年季度", "AssignUnitEnum_1", "wtc-wtbs-business"), "B"),
    ASSIGN_ASSIGN_C(new MultiLangEnumBridge("年月", "AssignUnitEnum_2", "wtc-wtbs-business"), "C"),
    ASSIGN_ASSIGN_D(new MultiLangEnumBridge("年月日", "AssignUnitEnum_3", "wtc-wtbs-business"), "D");

    AssignUnitEnum(MultiLangEnumBridge name, String nameCode) {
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
     * Null or unrecognised codes never equal the non-null constant codes, so the lookup raises a
     * KDBizException.
     */
    public static AssignUnitEnum getByNameCode(final String nameCode) {
        for (AssignUnitEnum value : AssignUnitEnum.values()) {
            if (value.getNameCode().equals(nameCode)) {
                return value;
            }
        }
        throw new KDBizException(ResManager.loadKDString("归属单位配置异常！", "AssignUnitEnum_4", "wtc-wtbs-business"));
    }


    /**
     * @param calendar   归属日期
     * @param assignUnit 归属单位 a-年， b-年季度， c-年月 d- 年月日
     * @return 按归属单位格式化的日期
     */
    public static String getAssignDate(Calendar calendar, AssignUnitEnum assignUnit) {
        if (ASSIGN_ASSIGN_A == assignUnit) {
            return calendar.get(Calendar.YEAR) + "";
        }
        if (ASSIGN_ASSIGN_B == assignUnit) {
            // Calendar.MONTH is zero-based, so dividing by 3 and adding 1 yields quarters 1 to 4;
            // for example, month index 7 (August) gives 7 / 3 + 1 = 3. The year and quarter fill a
            // resource pattern.
            return ResManager.loadKDString("%1$s-第%2$s季度", "AssignUnitEnum_5", "wtc-wtbs-business", new Object[]{calendar.get(Calendar.YEAR), (calendar.get(Calendar.MONTH) / 3 + 1)});
        }
        if (ASSIGN_ASSIGN_C == assignUnit) {
            return format("yyyy-MM", calendar.getTime());
        }
        if (ASSIGN_ASSIGN_D == assignUnit) {
            return format("yyyy-MM-dd", calendar.getTime());
        }
        throw new KDBizException(ResManager.loadKDString("归属单位配置异常", "AssignUnitEnum_7", "wtc-wtbs-business"));
    }

    public static String format(String format, Date date) {
        // A new SimpleDateFormat is built on each call, so no formatter instance is shared between
        // callers; it uses the default locale and time zone.
        SimpleDateFormat sdf = new SimpleDateFormat(format);
        return sdf.format(date);
    }

}
