package kd.wtc.wtbs.example;

import java.util.List;
import java.util.Map;

import kd.bos.dataentity.Tuple;
import kd.wtc.wtbs.business.web.applybill.BillInfoContextOperateUtil;
import kd.wtc.wtbs.business.web.applybill.WtcAbstractApplyBillAutoService;
import kd.wtc.wtbs.common.enums.ApplyBillInfoEnum;
import kd.wtc.wtbs.common.model.bill.BillInfoContext;

/** The leave application's bill service (duty dates by calendar day), also two of them merged. */
public class VaLeaveBillService extends WtcAbstractApplyBillAutoService {

    public VaLeaveBillService(BillInfoContext billInfoContext) {
        super(billInfoContext);
    }

    @Override
    protected ApplyBillInfoEnum getApplyBillInfoEnum() {
        return ApplyBillInfoEnum.ABS;
    }

    public static List<String> report(List<Map<String, Object>> bills) {
        return ApplyBills.report(new VaLeaveBillService(ApplyBills.context(bills)), bills);
    }

    /** The main bills get their duty dates, the others their shifts; merged, main reports on all of them. */
    public static List<String> merge(List<Map<String, Object>> mainBills, List<Map<String, Object>> otherBills) {
        BillInfoContext mainContext = ApplyBills.context(mainBills);
        BillInfoContext otherContext = ApplyBills.context(otherBills);
        VaLeaveBillService main = new VaLeaveBillService(mainContext);
        VaLeaveBillService other = new VaLeaveBillService(otherContext);
        // Both services are initialised before the merge, main with duty dates and other with
        // shifts. Each Tuple pairs a service with the context it was built on, main first.
        main.initDutyDate();
        other.initShift();
        BillInfoContextOperateUtil.mergeContextForBill(new Tuple<>(main, mainContext), new Tuple<>(other, otherContext));
        // This adds to the caller's mainBills list, which holds both sets of bills afterwards. The
        // report on main then walks every entry through the merged context.
        mainBills.addAll(otherBills);
        return ApplyBills.report(main, mainBills);
    }
}
