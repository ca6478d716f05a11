/*
 * Holds the state shared by the stages of one bill check: the init infos, the overall query date
 * window, maps keyed by attendance file boid, the rule-engine outputs, and for each match stage a
 * boolean flag paired with a service object. The constructor alone derives minDate and maxDate
 * from the entries' query times. Every other field starts null or false and is filled by callers
 * through setters. Nothing links a flag to its service, so a caller that sets one must set the
 * other. Getters return the stored references, so changing a returned list or map changes the
 * context itself.
 */
package kd.wtc.wtbs.common.model.bill;

import java.util.Date;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.wtc.wtbs.business.history.service.WTCHisServiceHelper;
import kd.wtc.wtbs.business.web.applybill.WtcAbstractApplyBillService;

/**
 * Shared context of one bill check: the init infos, the results built from them, and for each
 * kind of match whether it has run and which service ran it.
 */
public class BillInfoContext {

    /**
     * The constructor iterates this list and each entry list, so both must be non-null; an empty
     * list leaves both dates to the history fallback.
     */
    private List<BillApplyServiceInitInfo> billApplyServiceInitInfos;

    /**
     * Holds one result per bill; the constructor does not build it, so it is null until
     * setBillServiceInfoList runs.
     */
    private List<BillServiceResult> billServiceInfoList;

    /**
     * Lower bound of the window: the first non-null entry start time in list order, else the
     * history service's minimum end date. Later entries are not compared, so an earlier start on a
     * later entry does not lower it.
     */
    private Date minDate;

    /**
     * Upper bound, taken the same way from getDutyDateQueryStartTimeEndTime and independently of
     * minDate, so the two may come from different entries. For example, entry 1 with only a start
     * and entry 2 with only an end give minDate from entry 1 and maxDate from entry 2.
     */
    private Date maxDate;

    /**
     * False until a caller sets it; nothing in this class loads data or sets it.
     */
    private boolean hasInitData;

    /**
     * Null until setInitDataService is called.
     */
    private WtcAbstractApplyBillService initDataService;

    /**
     * Maps attendance file boid to person boid; it is null until set, so lookups need a null check
     * first.
     */
    private Map<Long, Long> attFileBoIdAndPersonBoId;

    /**
     * Maps attendance file boid to the loaded file object, keyed the same way as the map above;
     * null until set.
     */
    private Map<Long, DynamicObject> attFileBoIdAndDy;

    /**
     * Rule-engine answers, each carrying a plan, a date and the rules found; null until set.
     */
    private List<PlanRuleEngineOutParam> planRuleEngineOutParam;

    /**
     * This flag and every has... flag below default to false, and the service field after each
     * defaults to null; the flag and its service are written by separate setters.
     */
    private boolean hasMatchAttFileAuth;

    /**
     * The service recorded for the file permission match; reading it before it is set gives null.
     */
    private WtcAbstractApplyBillService matchAttFileAuthService;

    private boolean hasMatchAllPlanInAttFile;

    private WtcAbstractApplyBillService matchAllPlanInAttFileService;

    private boolean hasMatchAllRuleInAttFile;

    private WtcAbstractApplyBillService matchAllRuleInAttFileService;

    private boolean hasMatchAllTypeInAttFile;

    private WtcAbstractApplyBillService matchAllTypeInAttFileService;

    private boolean hasMatchDutyShiftRange;

    private WtcAbstractApplyBillService matchDutyShiftRangeService;

    private boolean hasMatchEachDateWithNoShift;

    private WtcAbstractApplyBillService matchEachDateWithNoShiftService;

    private boolean hasMatchDutyDate;

    private WtcAbstractApplyBillService matchDutyDateService;

    private boolean hasMatchChange;

    private WtcAbstractApplyBillService matchChangeService;

    private boolean hasMatchPlan;

    private WtcAbstractApplyBillService matchPlanService;

    private boolean hasMatchRule;

    private WtcAbstractApplyBillService matchRuleService;

    private boolean hasMatchBase;

    private WtcAbstractApplyBillService matchBaseService;

    private boolean hasMatchShift;

    private WtcAbstractApplyBillService matchShiftService;

    private boolean hasMatchFrozen;

    private WtcAbstractApplyBillService matchFrozenService;

    private boolean hasMatchSuspend;

    private WtcAbstractApplyBillService matchSuspendService;

    private boolean hasMatchAdvanceAfter;

    private WtcAbstractApplyBillService matchAdvanceAfterService;

    private boolean hasMatchDutyAuth;

    private WtcAbstractApplyBillService matchDutyAuthService;

    /**
     * The overall date range starts as the range of the first entry that has dates, and init()
     * widens it over the other entries. A context without any dated entry covers the whole
     * history range (the history service's bounds), so file-level lookups (all plans, rules or
     * types of a file) still find data.
     */
    public BillInfoContext(List<BillApplyServiceInitInfo> billApplyServiceInitInfos) {
        this.billApplyServiceInitInfos = billApplyServiceInitInfos;
        // Walks every entry of every info in list order without stopping early, so the cost grows
        // with the total entry count even after both dates are found.
        for (BillApplyServiceInitInfo initInfo : billApplyServiceInitInfos) {
            for (BillApplyServiceEntryInitInfo entryInitInfo : initInfo.getEntryInitInfoList()) {
                // The minDate == null test keeps the first non-null start; without it the last
                // entry's start would win.
                if (minDate == null && entryInitInfo.getDutyDateQueryStartTime() != null) {
                    minDate = entryInitInfo.getDutyDateQueryStartTime();
                }
                // Checked separately from the start, so an entry with an end but no start still
                // supplies maxDate.
                if (maxDate == null && entryInitInfo.getDutyDateQueryStartTimeEndTime() != null) {
                    maxDate = entryInitInfo.getDutyDateQueryStartTimeEndTime();
                }
            }
        }
        // No entry had a start time, including the empty-list case, so the history service's lower
        // bound gives range queries a window instead of null.
        if (minDate == null) {
            minDate = WTCHisServiceHelper.getMinEndDate();
        }
        // Same fallback for the end; each fallback applies on its own, so one date may come from
        // an entry and the other from the helper.
        if (maxDate == null) {
            maxDate = WTCHisServiceHelper.getMaxEndDate();
        }
    }

    /**
     * Returns the list given to the constructor; there is no setter, so the reference is fixed for
     * the context's life.
     */
    public List<BillApplyServiceInitInfo> getBillApplyServiceInitInfos() {
        return billApplyServiceInitInfos;
    }

    /**
     * Null before setBillServiceInfoList is called.
     */
    public List<BillServiceResult> getBillServiceInfoList() {
        return billServiceInfoList;
    }

    public void setBillServiceInfoList(List<BillServiceResult> billServiceInfoList) {
        this.billServiceInfoList = billServiceInfoList;
    }

    /**
     * Not null after construction unless the history helper returned null; setMinDate can later
     * replace it with any value, and nothing keeps it at or before maxDate.
     */
    public Date getMinDate() {
        return minDate;
    }

    /**
     * Overwrites the constructor's value outright, without comparing it with the current minDate.
     */
    public void setMinDate(Date minDate) {
        this.minDate = minDate;
    }

    public Date getMaxDate() {
        return maxDate;
    }

    /**
     * Overwrites the constructor's value outright, with no check against minDate.
     */
    public void setMaxDate(Date maxDate) {
        this.maxDate = maxDate;
    }

    public boolean isHasInitData() {
        return hasInitData;
    }

    /**
     * Setting this does not record a service; setInitDataService is a separate call.
     */
    public void setHasInitData(boolean hasInitData) {
        this.hasInitData = hasInitData;
    }

    public void setInitDataService(WtcAbstractApplyBillService initDataService) {
        this.initDataService = initDataService;
    }

    /**
     * Null until setAttFileBoIdAndPersonBoId runs; a missing key yields null from get, which
     * throws a NullPointerException if unboxed into a long.
     */
    public Map<Long, Long> getAttFileBoIdAndPersonBoId() {
        return attFileBoIdAndPersonBoId;
    }

    public void setAttFileBoIdAndPersonBoId(Map<Long, Long> attFileBoIdAndPersonBoId) {
        this.attFileBoIdAndPersonBoId = attFileBoIdAndPersonBoId;
    }

    /**
     * Returns the same map instance that was set, or null.
     */
    public Map<Long, DynamicObject> getAttFileBoIdAndDy() {
        return attFileBoIdAndDy;
    }

    public void setAttFileBoIdAndDy(Map<Long, DynamicObject> attFileBoIdAndDy) {
        this.attFileBoIdAndDy = attFileBoIdAndDy;
    }

    /**
     * Null until set; the list is returned as stored.
     */
    public List<PlanRuleEngineOutParam> getPlanRuleEngineOutParam() {
        return planRuleEngineOutParam;
    }

    public void setPlanRuleEngineOutParam(List<PlanRuleEngineOutParam> planRuleEngineOutParam) {
        this.planRuleEngineOutParam = planRuleEngineOutParam;
    }

    public boolean isHasMatchAttFileAuth() {
        return hasMatchAttFileAuth;
    }

    public void setHasMatchAttFileAuth(boolean hasMatchAttFileAuth) {
        this.hasMatchAttFileAuth = hasMatchAttFileAuth;
    }

    public WtcAbstractApplyBillService getMatchAttFileAuthService() {
        return matchAttFileAuthService;
    }

    /**
     * Stores the reference only; it does not set hasMatchAttFileAuth.
     */
    public void setMatchAttFileAuthService(WtcAbstractApplyBillService matchAttFileAuthService) {
        this.matchAttFileAuthService = matchAttFileAuthService;
    }

    public boolean isHasMatchAllPlanInAttFile() {
        return hasMatchAllPlanInAttFile;
    }

    public void setHasMatchAllPlanInAttFile(boolean hasMatchAllPlanInAttFile) {
        this.hasMatchAllPlanInAttFile = hasMatchAllPlanInAttFile;
    }

    public WtcAbstractApplyBillService getMatchAllPlanInAttFileService() {
        return matchAllPlanInAttFileService;
    }

    public void setMatchAllPlanInAttFileService(WtcAbstractApplyBillService matchAllPlanInAttFileService) {
        this.matchAllPlanInAttFileService = matchAllPlanInAttFileService;
    }

    public boolean isHasMatchAllRuleInAttFile() {
        return hasMatchAllRuleInAttFile;
    }

    public void setHasMatchAllRuleInAttFile(boolean hasMatchAllRuleInAttFile) {
        this.hasMatchAllRuleInAttFile = hasMatchAllRuleInAttFile;
    }

    public WtcAbstractApplyBillService getMatchAllRuleInAttFileService() {
        return matchAllRuleInAttFileService;
    }

    public void setMatchAllRuleInAttFileService(WtcAbstractApplyBillService matchAllRuleInAttFileService) {
        this.matchAllRuleInAttFileService = matchAllRuleInAttFileService;
    }

    public boolean isHasMatchAllTypeInAttFile() {
        return hasMatchAllTypeInAttFile;
    }

    public void setHasMatchAllTypeInAttFile(boolean hasMatchAllTypeInAttFile) {
        this.hasMatchAllTypeInAttFile = hasMatchAllTypeInAttFile;
    }

    public WtcAbstractApplyBillService getMatchAllTypeInAttFileService() {
        return matchAllTypeInAttFileService;
    }

    public void setMatchAllTypeInAttFileService(WtcAbstractApplyBillService matchAllTypeInAttFileService) {
        this.matchAllTypeInAttFileService = matchAllTypeInAttFileService;
    }

    public boolean isHasMatchDutyShiftRange() {
        return hasMatchDutyShiftRange;
    }

    public void setHasMatchDutyShiftRange(boolean hasMatchDutyShiftRange) {
        this.hasMatchDutyShiftRange = hasMatchDutyShiftRange;
    }

    public WtcAbstractApplyBillService getMatchDutyShiftRangeService() {
        return matchDutyShiftRangeService;
    }

    public void setMatchDutyShiftRangeService(WtcAbstractApplyBillService matchDutyShiftRangeService) {
        this.matchDutyShiftRangeService = matchDutyShiftRangeService;
    }

    public boolean isHasMatchEachDateWithNoShift() {
        return hasMatchEachDateWithNoShift;
    }

    public void setHasMatchEachDateWithNoShift(boolean hasMatchEachDateWithNoShift) {
        this.hasMatchEachDateWithNoShift = hasMatchEachDateWithNoShift;
    }

    public WtcAbstractApplyBillService getMatchEachDateWithNoShiftService() {
        return matchEachDateWithNoShiftService;
    }

    public void setMatchEachDateWithNoShiftService(WtcAbstractApplyBillService matchEachDateWithNoShiftService) {
        this.matchEachDateWithNoShiftService = matchEachDateWithNoShiftService;
    }

    public boolean isHasMatchDutyDate() {
        return hasMatchDutyDate;
    }

    public void setHasMatchDutyDate(boolean hasMatchDutyDate) {
        this.hasMatchDutyDate = hasMatchDutyDate;
    }

    public WtcAbstractApplyBillService getMatchDutyDateService() {
        return matchDutyDateService;
    }

    public void setMatchDutyDateService(WtcAbstractApplyBillService matchDutyDateService) {
        this.matchDutyDateService = matchDutyDateService;
    }

    public boolean isHasMatchChange() {
        return hasMatchChange;
    }

    public void setHasMatchChange(boolean hasMatchChange) {
        this.hasMatchChange = hasMatchChange;
    }

    public WtcAbstractApplyBillService getMatchChangeService() {
        return matchChangeService;
    }

    public void setMatchChangeService(WtcAbstractApplyBillService matchChangeService) {
        this.matchChangeService = matchChangeService;
    }

    public boolean isHasMatchPlan() {
        return hasMatchPlan;
    }

    public void setHasMatchPlan(boolean hasMatchPlan) {
        this.hasMatchPlan = hasMatchPlan;
    }

    public WtcAbstractApplyBillService getMatchPlanService() {
        return matchPlanService;
    }

    public void setMatchPlanService(WtcAbstractApplyBillService matchPlanService) {
        this.matchPlanService = matchPlanService;
    }

    public boolean isHasMatchRule() {
        return hasMatchRule;
    }

    public void setHasMatchRule(boolean hasMatchRule) {
        this.hasMatchRule = hasMatchRule;
    }

    public WtcAbstractApplyBillService getMatchRuleService() {
        return matchRuleService;
    }

    public void setMatchRuleService(WtcAbstractApplyBillService matchRuleService) {
        this.matchRuleService = matchRuleService;
    }

    public boolean isHasMatchBase() {
        return hasMatchBase;
    }

    public void setHasMatchBase(boolean hasMatchBase) {
        this.hasMatchBase = hasMatchBase;
    }

    public WtcAbstractApplyBillService getMatchBaseService() {
        return matchBaseService;
    }

    public void setMatchBaseService(WtcAbstractApplyBillService matchBaseService) {
        this.matchBaseService = matchBaseService;
    }

    public boolean isHasMatchShift() {
        return hasMatchShift;
    }

    public void setHasMatchShift(boolean hasMatchShift) {
        this.hasMatchShift = hasMatchShift;
    }

    public WtcAbstractApplyBillService getMatchShiftService() {
        return matchShiftService;
    }

    public void setMatchShiftService(WtcAbstractApplyBillService matchShiftService) {
        this.matchShiftService = matchShiftService;
    }

    public boolean isHasMatchFrozen() {
        return hasMatchFrozen;
    }

    public void setHasMatchFrozen(boolean hasMatchFrozen) {
        this.hasMatchFrozen = hasMatchFrozen;
    }

    public WtcAbstractApplyBillService getMatchFrozenService() {
        return matchFrozenService;
    }

    public void setMatchFrozenService(WtcAbstractApplyBillService matchFrozenService) {
        this.matchFrozenService = matchFrozenService;
    }

    public boolean isHasMatchSuspend() {
        return hasMatchSuspend;
    }

    public void setHasMatchSuspend(boolean hasMatchSuspend) {
        this.hasMatchSuspend = hasMatchSuspend;
    }

    public WtcAbstractApplyBillService getMatchSuspendService() {
        return matchSuspendService;
    }

    public void setMatchSuspendService(WtcAbstractApplyBillService matchSuspendService) {
        this.matchSuspendService = matchSuspendService;
    }

    public boolean isHasMatchAdvanceAfter() {
        return hasMatchAdvanceAfter;
    }

    public void setHasMatchAdvanceAfter(boolean hasMatchAdvanceAfter) {
        this.hasMatchAdvanceAfter = hasMatchAdvanceAfter;
    }

    public WtcAbstractApplyBillService getMatchAdvanceAfterService() {
        return matchAdvanceAfterService;
    }

    public void setMatchAdvanceAfterService(WtcAbstractApplyBillService matchAdvanceAfterService) {
        this.matchAdvanceAfterService = matchAdvanceAfterService;
    }

    public boolean isHasMatchDutyAuth() {
        return hasMatchDutyAuth;
    }

    public void setHasMatchDutyAuth(boolean hasMatchDutyAuth) {
        this.hasMatchDutyAuth = hasMatchDutyAuth;
    }

    public WtcAbstractApplyBillService getMatchDutyAuthService() {
        return matchDutyAuthService;
    }

    /**
     * As with the other pairs, the duty permission flag and service are stored independently, so
     * setting the service leaves the flag false.
     */
    public void setMatchDutyAuthService(WtcAbstractApplyBillService matchDutyAuthService) {
        this.matchDutyAuthService = matchDutyAuthService;
    }
}
