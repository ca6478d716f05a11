package kd.wtc.wtbs.common.enums;

/**
 * 申请单相对考勤期间的类型
 */
public enum ApplyBillTypeEnum {

    /**
     * 提前申请：单据所在期间在当前期间之后
     */
    ADVANCE_APPLY,

    /**
     * 追补申请：单据所在期间在当前期间之前
     */
    SUPPLEMENT,

    /**
     * 当期申请
     */
    CURRENT_APPLY
}
