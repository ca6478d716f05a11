/*
 * After an operation, sets the bill status of the record named by each change bill's parent field
 * to the F status of the audit status enum, then saves that record. The static map picks the
 * parent field by entity type name. Unlike the flag operations, the prepare step loads only the
 * parent fields and the bill status.
 */
package kd.wtc.wtbs.opplugin.web.bill;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.plugin.PreparePropertysEventArgs;
import kd.bos.entity.plugin.args.AfterOperationArgs;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.hr.hbp.opplugin.web.HRDataBaseOp;
import kd.wtc.wtbs.common.enums.AuditStatusEnum;
import kd.wtc.wtbs.common.enums.WTCBillChangeEnum;

/**
 * 申请单状态更新触发 操作
 */
public class WTCBillChangeStatusOp extends HRDataBaseOp {

    private static Map<String, WTCBillChangeEnum> map = new HashMap<>();

    static {
        map.put("wtam_busibillchange", WTCBillChangeEnum.BUSTRIP);
        map.put("wtabm_vaupdate", WTCBillChangeEnum.VACATION);
    }

    @Override
    public void onPreparePropertys(PreparePropertysEventArgs e) {
        e.getFieldKeys().add(WTCBillChangeEnum.BUSTRIP.getPARENT());
        e.getFieldKeys().add(WTCBillChangeEnum.VACATION.getPARENT());
        e.getFieldKeys().add("billstatus");
    }

    @Override
    public void afterExecuteOperationTransaction(AfterOperationArgs args) {
        Arrays.stream(args.getDataEntities()).forEach(dynamic -> {
            String entryName = dynamic.getDataEntityType().getName();
            WTCBillChangeEnum wtcBillChangeEnum = map.get(entryName);
            HRBaseServiceHelper serviceHelper = new HRBaseServiceHelper(entryName);
            // The parent field name differs by type, so it comes from the mapped enum entry rather
            // than a fixed key. The lookup goes through a helper on the current entity's type.
            Long parentId = dynamic.getLong(wtcBillChangeEnum.getPARENT());
            DynamicObject parentDynObj = serviceHelper.loadDynamicObject(
                    new QFilter("id", "=", parentId));
            parentDynObj.set("billstatus", AuditStatusEnum.F.getStatus());
            serviceHelper.saveOne(parentDynObj);
        });
    }
}
