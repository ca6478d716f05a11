/*
 * Holds the results for one duty date of an entry. Only the date is fixed by the constructor. The
 * shift, the matched plan, rule, base set and change set, each Boolean check result, the
 * advance/after error and the frozen window are null until a setter runs, so a null Boolean means
 * the setter has not run, not false.
 */
package kd.wtc.wtbs.common.model.bill;

import java.util.Date;

import kd.bos.dataentity.entity.DynamicObject;
import kd.wtc.wtbs.common.model.evaluation.DutyShift;
import kd.wtc.wtbs.common.model.evaluation.Shift;

/**
 * The check results of one duty date of an entry: the shift, the matched plan, rule, base set and
 * change set, and the permission, suspend, freeze and advance/after checks.
 */
public class BillServiceResultDutyInfo {

    private Date dutyDate;

    /**
     * Null until setMatchPlanDy runs; the rule, base set and change set below follow the same
     * rule.
     */
    private DynamicObject matchPlanDy;

    private DynamicObject matchRuleDy;

    private DynamicObject matchBaseSet;

    private DynamicObject matchChangeSet;

    /**
     * The shift and the duty shift are stored apart, so setting one does not fill the other.
     */
    private Shift shift;

    private DutyShift dutyShift;

    /**
     * Each Boolean result here is boxed, so code that tests it as a boolean must handle null first
     * or get a NullPointerException on unboxing.
     */
    private Boolean checkSuspendResult;

    private Boolean dutyAuthCheckResult;

    /**
     * Separate from checkAdvanceAfterResult: the boolean outcome and the error detail are set by
     * different setters, and nothing keeps them consistent.
     */
    private BillAdvanceAfterErrorInfo advanceAfterCheckErrorInfo;

    private Boolean frozenCheckResult;

    private Boolean checkAdvanceAfterResult;

    /**
     * The start and end of the frozen window are set independently; neither is checked against the
     * other or against dutyDate.
     */
    private Date frozenStartTime;

    private Date frozenEndTime;

    /**
     * The date reference is stored as given, with no setter to change it.
     */
    public BillServiceResultDutyInfo(Date dutyDate) {
        this.dutyDate = dutyDate;
    }

    public Date getDutyDate() {
        return dutyDate;
    }

    public DynamicObject getMatchPlanDy() {
        return matchPlanDy;
    }

    public void setMatchPlanDy(DynamicObject matchPlanDy) {
        this.matchPlanDy = matchPlanDy;
    }

    public DynamicObject getMatchRuleDy() {
        return matchRuleDy;
    }

    public void setMatchRuleDy(DynamicObject matchRuleDy) {
        this.matchRuleDy = matchRuleDy;
    }

    public DynamicObject getMatchBaseSet() {
        return matchBaseSet;
    }

    public void setMatchBaseSet(DynamicObject matchBaseSet) {
        this.matchBaseSet = matchBaseSet;
    }

    public DynamicObject getMatchChangeSet() {
        return matchChangeSet;
    }

    public void setMatchChangeSet(DynamicObject matchChangeSet) {
        this.matchChangeSet = matchChangeSet;
    }

    public Shift getShift() {
        return shift;
    }

    public void setShift(Shift shift) {
        this.shift = shift;
    }

    public DutyShift getDutyShift() {
        return dutyShift;
    }

    public void setDutyShift(DutyShift dutyShift) {
        this.dutyShift = dutyShift;
    }

    public Boolean getCheckSuspendResult() {
        return checkSuspendResult;
    }

    public void setCheckSuspendResult(Boolean checkSuspendResult) {
        this.checkSuspendResult = checkSuspendResult;
    }

    public Boolean getDutyAuthCheckResult() {
        return dutyAuthCheckResult;
    }

    public void setDutyAuthCheckResult(Boolean dutyAuthCheckResult) {
        this.dutyAuthCheckResult = dutyAuthCheckResult;
    }

    public BillAdvanceAfterErrorInfo getAdvanceAfterCheckErrorInfo() {
        return advanceAfterCheckErrorInfo;
    }

    public void setAdvanceAfterCheckErrorInfo(BillAdvanceAfterErrorInfo advanceAfterCheckErrorInfo) {
        this.advanceAfterCheckErrorInfo = advanceAfterCheckErrorInfo;
    }

    public void setFrozenCheckResult(Boolean frozenCheckResult) {
        this.frozenCheckResult = frozenCheckResult;
    }

    public void setCheckAdvanceAfterResult(Boolean checkAdvanceAfterResult) {
        this.checkAdvanceAfterResult = checkAdvanceAfterResult;
    }

    public Date getFrozenStartTime() {
        return frozenStartTime;
    }

    public void setFrozenStartTime(Date frozenStartTime) {
        this.frozenStartTime = frozenStartTime;
    }

    public Date getFrozenEndTime() {
        return frozenEndTime;
    }

    public void setFrozenEndTime(Date frozenEndTime) {
        this.frozenEndTime = frozenEndTime;
    }
}
