/*
 * Merges the shared context of a second apply-bill service into a first one. For each kind of
 * matched data, if its flag is set in either context, the matching init method is called on both
 * services, the other service first and the main one second. The level handlers run in the order
 * bill, entry, duty date, and the duty-date handler passes its remaining checks to
 * handleDutyDateLevel2. Last, every result of the other context is appended to the main context's
 * list.
 */
package kd.wtc.wtbs.business.web.applybill;

import kd.bos.dataentity.Tuple;
import kd.wtc.wtbs.common.model.bill.BillInfoContext;

/**
 * 处理上下文中的信息
 */
public class BillInfoContextOperateUtil {

    /**
     * 整合两个申请单服务的上下文信息
     * main 为主体，other为被合并
     */
    public static void mergeContextForBill(Tuple<? extends WtcAbstractApplyBillService, BillInfoContext> main, Tuple<? extends WtcAbstractApplyBillService, BillInfoContext> other) {
        // Both tuples are unpacked as (service, context). A null tuple or item throws a
        // NullPointerException at its first use.
        WtcAbstractApplyBillService mainService = main.item1;
        BillInfoContext billInfoContextMain = main.item2;
        WtcAbstractApplyBillService otherService = other.item1;
        // All init calls run before the result lists are joined, so while they run the main list
        // still holds only the main context's own results.
        BillInfoContext billInfoContextOther = other.item2;
        // 处理 bill 层
        handleBillLevel(mainService, billInfoContextMain, otherService, billInfoContextOther);
        // 处理 entry 层
        handleEntryLevel(mainService, billInfoContextMain, otherService, billInfoContextOther);
        // 处理申请日期层
        handleDutyDateLevel(mainService, billInfoContextMain, otherService, billInfoContextOther);
        // 将 other 的结果列表并入 main
        billInfoContextMain.getBillServiceInfoList().addAll(billInfoContextOther.getBillServiceInfoList());
    }

    /**
     * Attendance-file level data: file authority, all plans in the file and all types in the file.
     */
    private static void handleBillLevel(WtcAbstractApplyBillService mainService, BillInfoContext billInfoContextMain,
            WtcAbstractApplyBillService otherService, BillInfoContext billInfoContextOther) {
        // Example: main has matched file authority and other has not. The OR is true, so both
        // services run initAttFileAuth. With both flags false, nothing is called.
        if (billInfoContextMain.isHasMatchAttFileAuth() || billInfoContextOther.isHasMatchAttFileAuth()) {
            otherService.initAttFileAuth();
            mainService.initAttFileAuth();
        }
        if (billInfoContextMain.isHasMatchAllPlanInAttFile() || billInfoContextOther.isHasMatchAllPlanInAttFile()) {
            otherService.initAllPlan();
            mainService.initAllPlan();
        }
        if (billInfoContextMain.isHasMatchAllTypeInAttFile() || billInfoContextOther.isHasMatchAllTypeInAttFile()) {
            otherService.initAllType();
            mainService.initAllType();
        }
    }

    /**
     * Entry level data: duty dates and the duty shift range.
     */
    private static void handleEntryLevel(WtcAbstractApplyBillService mainService, BillInfoContext billInfoContextMain,
            WtcAbstractApplyBillService otherService, BillInfoContext billInfoContextOther) {
        if (billInfoContextMain.isHasMatchDutyDate() || billInfoContextOther.isHasMatchDutyDate()) {
            otherService.initDutyDate();
            mainService.initDutyDate();
        }
        if (billInfoContextMain.isHasMatchDutyShiftRange() || billInfoContextOther.isHasMatchDutyShiftRange()) {
            otherService.initDutyShiftsRange();
            mainService.initDutyShiftsRange();
        }
    }

    /**
     * Per-duty-date data: file authority again, dates with no shift, duty authority, shift, frozen
     * info and suspend info.
     */
    private static void handleDutyDateLevel(WtcAbstractApplyBillService mainService, BillInfoContext billInfoContextMain,
            WtcAbstractApplyBillService otherService, BillInfoContext billInfoContextOther) {
        if (billInfoContextMain.isHasMatchAttFileAuth() || billInfoContextOther.isHasMatchAttFileAuth()) {
            otherService.initAttFileAuth();
            mainService.initAttFileAuth();
        }
        if (billInfoContextMain.isHasMatchEachDateWithNoShift() || billInfoContextOther.isHasMatchEachDateWithNoShift()) {
            otherService.initEachDateWithNoShift();
            mainService.initEachDateWithNoShift();
        }
        if (billInfoContextMain.isHasMatchDutyAuth() || billInfoContextOther.isHasMatchDutyAuth()) {
            otherService.initDutyAuth();
            mainService.initDutyAuth();
        }
        if (billInfoContextMain.isHasMatchShift() || billInfoContextOther.isHasMatchShift()) {
            otherService.initShift();
            mainService.initShift();
        }
        if (billInfoContextMain.isHasMatchFrozen() || billInfoContextOther.isHasMatchFrozen()) {
            otherService.initFrozenInfo();
            mainService.initFrozenInfo();
        }
        if (billInfoContextMain.isHasMatchSuspend() || billInfoContextOther.isHasMatchSuspend()) {
            otherService.initSuspendInfo();
            mainService.initSuspendInfo();
        }
        handleDutyDateLevel2(mainService, billInfoContextMain, otherService, billInfoContextOther);
    }

    /**
     * Plan, advance-and-after, change set, base set and rule info, each under the same either-flag
     * rule.
     */
    private static void handleDutyDateLevel2(WtcAbstractApplyBillService mainService, BillInfoContext billInfoContextMain,
            WtcAbstractApplyBillService otherService, BillInfoContext billInfoContextOther) {
        if (billInfoContextMain.isHasMatchPlan() || billInfoContextOther.isHasMatchPlan()) {
            otherService.initPlanInfo();
            mainService.initPlanInfo();
        }
        if (billInfoContextMain.isHasMatchAdvanceAfter() || billInfoContextOther.isHasMatchAdvanceAfter()) {
            otherService.initAdvanceAndAfter();
            mainService.initAdvanceAndAfter();
        }
        if (billInfoContextMain.isHasMatchChange() || billInfoContextOther.isHasMatchChange()) {
            otherService.initChangeSetInfo();
            mainService.initChangeSetInfo();
        }
        if (billInfoContextMain.isHasMatchBase() || billInfoContextOther.isHasMatchBase()) {
            otherService.initBaseSetInfo();
            mainService.initBaseSetInfo();
        }
        if (billInfoContextMain.isHasMatchRule() || billInfoContextOther.isHasMatchRule()) {
            otherService.initRuleInfo();
            mainService.initRuleInfo();
        }
    }
}
