/*
 * Collects the check results for one bill entry. The constructor fixes the entry id, the query
 * window and the type id to match, which have no setters. The duty-date list, the error, the duty
 * flag, the shift range and the no-shift dates are filled through setters.
 */
package kd.wtc.wtbs.common.model.bill;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import kd.bos.dataentity.Tuple;
import kd.wtc.wtbs.common.enums.bill.ApplyBillDutyDateErrorEnum;
import kd.wtc.wtbs.common.model.evaluation.DutyShift;
import kd.wtc.wtbs.common.model.evaluation.Shift;

/**
 * The check results of one bill entry: its query range and type, the duty shifts in range, days
 * without a shift, the duty-date error and the results for each duty date.
 */
public class BillServiceEntryResult {

    private Object entryId;

    private Date dutyDateQueryStartTime;

    private Date dutyDateQueryEndTime;

    private long needMatchTypeId;

    private Object expandInfo;

    /**
     * Starts as an empty list of capacity 10 so callers can add duty dates without a null check.
     * setDutyInfos replaces the list, and passing null there brings the null check back.
     */
    private List<BillServiceResultDutyInfo> dutyInfos = new ArrayList<>(10);

    private ApplyBillDutyDateErrorEnum billDutyDateErrorEnum;

    /**
     * Boxed, so it has three states: null until set, then true or false.
     */
    private Boolean haveCorrectDuty;

    /**
     * Null until set, unlike dutyInfos, so readers must check before iterating.
     */
    private List<Tuple<DutyShift, Shift>> dutyShiftRange;

    /**
     * Also null until set.
     */
    private List<Date> noShiftDate;

    /**
     * Stores the dates as given, with no null or ordering check between start and end.
     */
    public BillServiceEntryResult(Object entryId, Date dutyDateQueryStartTime, Date dutyDateQueryEndTime, long needMatchTypeId) {
        this.entryId = entryId;
        this.dutyDateQueryStartTime = dutyDateQueryStartTime;
        this.dutyDateQueryEndTime = dutyDateQueryEndTime;
        this.needMatchTypeId = needMatchTypeId;
    }

    public Object getEntryId() {
        return entryId;
    }

    public Date getDutyDateQueryStartTime() {
        return dutyDateQueryStartTime;
    }

    public Date getDutyDateQueryEndTime() {
        return dutyDateQueryEndTime;
    }

    public long getNeedMatchTypeId() {
        return needMatchTypeId;
    }

    public Object getExpandInfo() {
        return expandInfo;
    }

    public void setExpandInfo(Object expandInfo) {
        this.expandInfo = expandInfo;
    }

    public List<BillServiceResultDutyInfo> getDutyInfos() {
        return dutyInfos;
    }

    public void setDutyInfos(List<BillServiceResultDutyInfo> dutyInfos) {
        this.dutyInfos = dutyInfos;
    }

    public ApplyBillDutyDateErrorEnum getBillDutyDateErrorEnum() {
        return billDutyDateErrorEnum;
    }

    public void setBillDutyDateErrorEnum(ApplyBillDutyDateErrorEnum billDutyDateErrorEnum) {
        this.billDutyDateErrorEnum = billDutyDateErrorEnum;
    }

    public void setHaveCorrectDuty(Boolean haveCorrectDuty) {
        this.haveCorrectDuty = haveCorrectDuty;
    }

    public List<Tuple<DutyShift, Shift>> getDutyShiftRange() {
        return dutyShiftRange;
    }

    public void setDutyShiftRange(List<Tuple<DutyShift, Shift>> dutyShiftRange) {
        this.dutyShiftRange = dutyShiftRange;
    }

    public List<Date> getNoShiftDate() {
        return noShiftDate;
    }

    public void setNoShiftDate(List<Date> noShiftDate) {
        this.noShiftDate = noShiftDate;
    }
}
