/*
 * Lists the two options for where a period's start date comes from, keyed by codes "A" and "B",
 * each with a display name; getByNameCode maps a stored code back to its constant.
 */
package kd.wtc.wtbs.business.cirenum;

import kd.bos.dataentity.resource.ResManager;
import kd.bos.exception.KDBizException;
import kd.wtc.wtbs.common.MultiLangEnumBridge;

/**
 * 周期计算 - 期间开始日期类型
 */
public enum CircleBeginDateTypeEnum {

    BEGIN_DATE_TYPE_A(new MultiLangEnumBridge("参照日期配置", "CircleBeginDateTypeEnum_0", "wtc-wtbs-business"), "A"),
    BEGIN_DATE_TYPE_B(new MultiLangEnumBridge("自定义日期", "CircleBeginDateTypeEnum_1", "wtc-wtbs-business"), "B");

    CircleBeginDateTypeEnum(MultiLangEnumBridge name, String nameCode) {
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
     * Unknown or null codes never equal a constant's code, so the lookup ends by throwing a
     * KDBizException instead of returning null.
     */
    public static CircleBeginDateTypeEnum getByNameCode(final String nameCode) {
        for (CircleBeginDateTypeEnum value : CircleBeginDateTypeEnum.values()) {
            if (value.getNameCode().equals(nameCode)) {
                return value;
            }
        }
        throw new KDBizException(ResManager.loadKDString("期间开始日期类型配置错误！", "CircleBeginDateTypeEnum_2", "wtc-wtbs-business"));
    }


}
