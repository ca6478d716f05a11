/*
 * Enumerates four period-cycle types with codes A to D, whose display labels separate gapless from
 * gapped and regular from irregular cycles; nothing here computes with them, and getByNameCode
 * maps a stored code to its constant.
 */
package kd.wtc.wtbs.business.cirenum;

import kd.bos.dataentity.resource.ResManager;
import kd.bos.exception.KDBizException;
import kd.wtc.wtbs.common.MultiLangEnumBridge;

/**
 * 周期计算 - 期间循环类型
 */
public enum CircleTypeEnum {

    CIRCLE_TYPE_A(new MultiLangEnumBridge("无间隔定期循环", "CircleTypeEnum_0", "wtc-wtbs-business"), "A"),
    CIRCLE_TYPE_B(new MultiLangEnumBridge("有间隔定期循环", "CircleTypeEnum_1", "wtc-wtbs-business"), "B"),
    CIRCLE_TYPE_C(new MultiLangEnumBridge("无间隔不定期循环", "CircleTypeEnum_2", "wtc-wtbs-business"), "C"),
    CIRCLE_TYPE_D(new MultiLangEnumBridge("有间隔不定期循环", "CircleTypeEnum_3", "wtc-wtbs-business"), "D");

    CircleTypeEnum(MultiLangEnumBridge name, String nameCode) {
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
     * Any code other than A to D, null included, ends the scan with a KDBizException.
     */
    public static CircleTypeEnum getByNameCode(final String nameCode) {
        for (CircleTypeEnum value : CircleTypeEnum.values()) {
            if (value.getNameCode().equals(nameCode)) {
                return value;
            }
        }
        throw new KDBizException(ResManager.loadKDString("期间循环类型配置错误！", "CircleTypeEnum_4", "wtc-wtbs-business"));
    }

}
