package kd.wtc.wtbs.common.model.result;

import kd.wtc.wtbs.common.enums.ApplyBillTypeEnum;

/**
 * Where a bill date lies against the attendance periods: failed with a reason, or passed with the
 * kind of bill (advance, current, supplement) and the number of periods in between.
 */
public class BillPeriodCheck {

    /**
     * Both constructors set this flag, so it is never null.
     */
    private Boolean pass;

    /**
     * Stays 0 on a failed check. applyBillType also stays null then.
     */
    private int size;

    private ApplyBillTypeEnum applyBillType;

    /**
     * Null on a passed check.
     */
    private String errorMsg;

    /**
     * A failed check with the reason.
     */
    public BillPeriodCheck(String errorMsg) {
        this.pass = Boolean.FALSE;
        this.errorMsg = errorMsg;
    }

    /**
     * A passed check: the kind of bill and the number of periods between the bill's period and the
     * reference period.
     */
    public BillPeriodCheck(ApplyBillTypeEnum applyBillType, int size) {
        this.pass = Boolean.TRUE;
        this.applyBillType = applyBillType;
        this.size = size;
    }

    public Boolean getPass() {
        return pass;
    }

    public int getSize() {
        return size;
    }
}
