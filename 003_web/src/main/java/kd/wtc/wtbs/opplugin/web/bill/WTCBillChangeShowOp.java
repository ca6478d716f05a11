/*
 * After a change bill operation, sets a flag on the record named by each bill's parent field to
 * the value that its enum entry defines, the reverse of the delete operation. The static map
 * chooses the entry by entity type name. The prepare step loads the flag and parent fields of both
 * entries, plus the bill status.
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
import kd.wtc.wtbs.common.enums.WTCBillChangeEnum;

/**
 * 申请单反向更新出差单变更 操作
 */
public class WTCBillChangeShowOp extends HRDataBaseOp {

    private static Map<String, WTCBillChangeEnum> map = new HashMap<>();

    static {
        map.put("wtam_busibillchange", WTCBillChangeEnum.BUSTRIP);
        map.put("wtabm_vaupdate", WTCBillChangeEnum.VACATION);
    }

    @Override
    public void onPreparePropertys(PreparePropertysEventArgs e) {
        e.getFieldKeys().add(WTCBillChangeEnum.BUSTRIP.getFILTER());
        e.getFieldKeys().add(WTCBillChangeEnum.VACATION.getFILTER());
        e.getFieldKeys().add(WTCBillChangeEnum.BUSTRIP.getPARENT());
        e.getFieldKeys().add(WTCBillChangeEnum.VACATION.getPARENT());
        e.getFieldKeys().add("billstatus");
    }

    @Override
    public void afterExecuteOperationTransaction(AfterOperationArgs args) {
        // Each record is loaded and saved one at a time through a helper built on the current
        // bill's own entity type, and the lookup matches id against the parent value.
        Arrays.stream(args.getDataEntities()).forEach(dynamic -> {
            String entryName = dynamic.getDataEntityType().getName();
            WTCBillChangeEnum wtcBillChangeEnum = map.get(entryName);
            HRBaseServiceHelper serviceHelper = new HRBaseServiceHelper(entryName);
            Long parentId = dynamic.getLong(wtcBillChangeEnum.getPARENT());
            DynamicObject parentDynObj = serviceHelper.loadDynamicObject(
                    new QFilter("id", "=", parentId));
            parentDynObj.set(wtcBillChangeEnum.getFILTER(), wtcBillChangeEnum.getVALUE());
            serviceHelper.saveOne(parentDynObj);
        });
    }
}
