/*
 * Identifies bill kinds by entity code for lock checks. ApplyBillInfoEnum links its constants here
 * and uses the same entity codes as its keys.
 */
package kd.wtc.wtbs.common.enums.bill;

/**
 * 单据类型；frozenBillTypeId 是锁定参数中列出单据类型所用的标识（单据的实体编码）
 */
public enum BillTypeEnum {

    /**
     * 请假单
     */
    VACATION("wtabm_vaapply"),

    /**
     * 出差单
     */
    BUSITRIP("wtam_busitripbill");

    private final String frozenBillTypeId;

    BillTypeEnum(String frozenBillTypeId) {
        this.frozenBillTypeId = frozenBillTypeId;
    }

    public String getFrozenBillTypeId() {
        return frozenBillTypeId;
    }
}
