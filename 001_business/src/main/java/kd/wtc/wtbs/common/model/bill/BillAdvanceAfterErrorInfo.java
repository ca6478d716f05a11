/*
 * Records why a duty date broke an application time limit: the matching period check, the limit's
 * unit and number, and whether the advance or after limit failed. The class exposes its two words
 * through getADVANCE and getAFTER. The setter for advanceOrAfter accepts any String, so compare
 * against those getters rather than literal text.
 */
package kd.wtc.wtbs.common.model.bill;

import kd.wtc.wtbs.common.model.result.BillPeriodCheck;

/**
 * Why a duty date fails the advance or after-the-fact application limit: which of the two, the
 * unit and number of the limit, and the period check.
 */
public class BillAdvanceAfterErrorInfo {

    private static final String ADVANCE = "advance";

    private static final String AFTER = "after";

    private BillPeriodCheck matchBillPeriodCheck;

    private String failCheckAdvanceAfterUnit;

    /**
     * Boxed, so a limit number that was never set is null; unboxing it without a check throws.
     */
    private Integer failCheckAdvanceAfterNum;

    private String advanceOrAfter;

    public BillPeriodCheck getMatchBillPeriodCheck() {
        return matchBillPeriodCheck;
    }

    public void setMatchBillPeriodCheck(BillPeriodCheck matchBillPeriodCheck) {
        this.matchBillPeriodCheck = matchBillPeriodCheck;
    }

    public String getFailCheckAdvanceAfterUnit() {
        return failCheckAdvanceAfterUnit;
    }

    public void setFailCheckAdvanceAfterUnit(String failCheckAdvanceAfterUnit) {
        this.failCheckAdvanceAfterUnit = failCheckAdvanceAfterUnit;
    }

    public Integer getFailCheckAdvanceAfterNum() {
        return failCheckAdvanceAfterNum;
    }

    public void setFailCheckAdvanceAfterNum(Integer failCheckAdvanceAfterNum) {
        this.failCheckAdvanceAfterNum = failCheckAdvanceAfterNum;
    }

    public String getAdvanceOrAfter() {
        return advanceOrAfter;
    }

    public void setAdvanceOrAfter(String advanceOrAfter) {
        this.advanceOrAfter = advanceOrAfter;
    }

    public static String getADVANCE() {
        return ADVANCE;
    }

    public static String getAFTER() {
        return AFTER;
    }
}
