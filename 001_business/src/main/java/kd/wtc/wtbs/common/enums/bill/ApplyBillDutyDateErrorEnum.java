package kd.wtc.wtbs.common.enums.bill;

/**
 * 申请时段取归属日失败的原因
 */
public enum ApplyBillDutyDateErrorEnum {

    /**
     * 时段内没有班次
     */
    NOSHIFT,

    /**
     * 时段跨了班次
     */
    CROSSSHIFT
}
