/*
 * Ties the cross-shift apply-bill service to the business-trip bill kind and adds a one-call
 * report over plain bill maps.
 */
package kd.wtc.wtbs.example;

import java.util.List;
import java.util.Map;

import kd.wtc.wtbs.business.web.applybill.WtcAbstractApplyBillCrossShiftService;
import kd.wtc.wtbs.common.enums.ApplyBillInfoEnum;
import kd.wtc.wtbs.common.model.bill.BillInfoContext;

/** A business-trip application's bill service whose duty dates are the calendar days of each entry. */
public class TripCrossShiftBillService extends WtcAbstractApplyBillCrossShiftService {

    public TripCrossShiftBillService(BillInfoContext billInfoContext) {
        super(billInfoContext);
    }

    @Override
    protected ApplyBillInfoEnum getApplyBillInfoEnum() {
        return ApplyBillInfoEnum.BUSITRIP;
    }

    /**
     * The context is built from the same bill maps that are reported on, so the service and the
     * report see one set of bills.
     */
    public static List<String> report(List<Map<String, Object>> bills) {
        return ApplyBills.report(new TripCrossShiftBillService(ApplyBills.context(bills)), bills);
    }
}
