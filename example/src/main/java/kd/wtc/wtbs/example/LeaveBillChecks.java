package kd.wtc.wtbs.example;

import java.util.ArrayList;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.wtc.wtbs.business.web.applybill.service.BillCommonCheckHelper;
import kd.wtc.wtbs.business.web.applybill.service.BillCommonCheckerService;
import kd.wtc.wtbs.common.enums.ApplyBillCheckEnum;
import kd.wtc.wtbs.common.enums.ApplyBillInfoEnum;
import kd.wtc.wtbs.common.model.BillResponse;
import kd.wtc.wtbs.common.model.bill.BillApplyTimeResult;

/**
 * What the leave (and trip) application does with the bill checks: its submit validation of whole bills,
 * its date picker's check of one entry. Each gives back the check's answer and what it wrote into the entries.
 */
public final class LeaveBillChecks {

    private LeaveBillChecks() {
    }

    /** The stored leave bills with these ids, checked together. */
    public static List<String> checkAll(List<Long> billIds) {
        // The check writes into the entries of these loaded objects, so the same instances are
        // read back below.
        DynamicObject[] bills = new HRBaseServiceHelper("wtabm_vaapply").loadDynamicObjectArray(
                new QFilter[]{new QFilter("id", "in", billIds)});
        // The service takes a list, so the loaded array is copied into one, keeping load order.
        List<DynamicObject> list = new ArrayList<>();
        for (DynamicObject bill : bills) {
            list.add(bill);
        }
        BillResponse response = new BillCommonCheckerService(ApplyBillCheckEnum.VACATION, ApplyBillInfoEnum.ABS, list).checkAll();
        List<String> lines = new ArrayList<>();
        lines.add(response.isSuccess() ? "success" : "error " + response.getMessage());
        // This runs after checkAll, so each line shows what the check wrote into the entry, not
        // the stored values.
        for (DynamicObject bill : list) {
            for (DynamicObject entry : bill.getDynamicObjectCollection("entryentity")) {
                lines.add(bill.getString("billno") + " entry " + entry.getPkValue() + " owndate=" + ApplyBills.day(entry.getDate("owndate"))
                        + " days=" + entry.get("entryvatimeday") + " hours=" + entry.get("entryvatimehour") + " unit=" + entry.get("entryunit"));
            }
        }
        return lines;
    }

    /** One leave entry of the date picker: with a type the base-set check, without one the date check. */
    public static List<String> checkEntry(long attFileBo, DynamicObject entry) {
        return checkEntry(attFileBo, entry, ApplyBillInfoEnum.ABS, ApplyBillCheckEnum.VACATION);
    }

    /** One business-trip entry of the date picker, as the leave entry. */
    public static List<String> checkTripEntry(long attFileBo, DynamicObject entry) {
        return checkEntry(attFileBo, entry, ApplyBillInfoEnum.BUSITRIP, ApplyBillCheckEnum.BUSTRIP);
    }

    private static List<String> checkEntry(long attFileBo, DynamicObject entry, ApplyBillInfoEnum infoEnum, ApplyBillCheckEnum checkEnum) {
        BillCommonCheckHelper helper = new BillCommonCheckHelper(attFileBo, infoEnum, checkEnum, entry);
        // The type field named by the check enum picks the check: set means the base-set check,
        // null means the date check only.
        boolean typed = entry.get(checkEnum.getType()) != null;
        BillResponse response = typed ? helper.checkBaseSet() : helper.checkStartDateAndEndDate();
        List<String> lines = new ArrayList<>();
        Object data = response.getData();
        if (data instanceof BillApplyTimeResult) {
            BillApplyTimeResult time = (BillApplyTimeResult) data;
            // For example, 8.00 days prints "8" and 0.50 hours prints "0.5"; toPlainString keeps a
            // stripped 10 as "10", not "1E+1".
            data = "days " + time.getValDay().stripTrailingZeros().toPlainString() + ", hours "
                    + time.getValHour().stripTrailingZeros().toPlainString() + ", unit " + time.getUnit();
        } else if (data instanceof java.util.Date) {
            data = ApplyBills.day((java.util.Date) data);
        }
        lines.add((typed ? "checkBaseSet " : "checkStartDateAndEndDate ")
                + (response.isSuccess() ? "success " + data : "error " + response.getMessage()));
        lines.add("owndate=" + ApplyBills.day(entry.getDate("owndate")));
        // The matched base set and mustInput are read only after a successful base-set check.
        if (typed && response.isSuccess()) {
            DynamicObject baseSet = helper.getMatchBaseSet();
            lines.add("baseset=" + (baseSet == null ? null : baseSet.getString("number")) + " mustInput=" + helper.getMustInput());
        }
        return lines;
    }
}
