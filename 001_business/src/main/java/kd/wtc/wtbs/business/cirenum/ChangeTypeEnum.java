/*
 * Lists three reference-date adjustment options, each keyed by a one-letter code from "A" to "C"
 * and carrying a display name loaded through its MultiLangEnumBridge; getByNameCode turns a stored
 * code back into its constant.
 */
package kd.wtc.wtbs.business.cirenum;

import kd.bos.dataentity.resource.ResManager;
import kd.bos.exception.KDBizException;
import kd.wtc.wtbs.common.MultiLangEnumBridge;

/**
 * 周期计算 - 参照日期调整方式
 */
public enum ChangeTypeEnum {

    CHANGE_TYPE_A(new MultiLangEnumBridge("按固定日期调整", "ChangeTypeEnum_0", "wtc-wtbs-business"), "A"),
    CHANGE_TYPE_B(new MultiLangEnumBridge("按固定时长调整", "ChangeTypeEnum_1", "wtc-wtbs-business"), "B"),
    CHANGE_TYPE_C(new MultiLangEnumBridge("不调整", "ChangeTypeEnum_2", "wtc-wtbs-business"), "C");

    ChangeTypeEnum(MultiLangEnumBridge name, String nameCode) {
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
     * A code outside A to C, null included, falls through the scan and raises a KDBizException
     * rather than returning null.
     */
    public static ChangeTypeEnum getByNameCode(final String nameCode) {
        for (ChangeTypeEnum value : ChangeTypeEnum.values()) {
            if (value.getNameCode().equals(nameCode)) {
                return value;
            }
        }
        throw new KDBizException(ResManager.loadKDString("参照日期调整方式配置错误！", "ChangeTypeEnum_3", "wtc-wtbs-business"));
    }


}
