/*
 * Saves snapshot history for records being saved and registers a snapshot validator first. The
 * transaction hook derives the history entity from the first record's type name plus the postfix.
 * saveData then decides whether the records count as audited. If they do, it passes the current
 * records, the history type and the helper to the snapshot service. Records that are neither
 * audited nor exempt from audit get no history write here.
 */
package kd.wtc.wtbs.opplugin.web.his;

import java.util.Arrays;

import kd.bos.dataentity.entity.DataEntityBase;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.entity.MainEntityType;
import kd.bos.entity.plugin.AddValidatorsEventArgs;
import kd.bos.entity.plugin.args.BeginOperationTransactionArgs;
import kd.bos.servicehelper.MetadataServiceHelper;
import kd.hr.hbp.business.domain.util.HisModelEditAuditTool;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.hr.hbp.opplugin.web.HRDataBaseOp;
import kd.wtc.wtbs.business.history.service.WTCHisServiceHelper;
import kd.wtc.wtbs.business.history.service.WTCSnapService;
import kd.wtc.wtbs.opplugin.web.his.validator.WTCSnapValidator;

/**
 * 快照保存 操作
 */
public class WTCSnapSaveOp extends HRDataBaseOp {

    private static final String HIS_POSTFIX = "his";

    @Override
    public void onAddValidators(AddValidatorsEventArgs e) {
        e.addValidator(new WTCSnapValidator());
    }

    @Override

    public void beginOperationTransaction(BeginOperationTransactionArgs e) {
        DynamicObject[] dataEntities = e.getDataEntities();
        String hisEntityName = dataEntities[0].getDataEntityType().getName() + HIS_POSTFIX;
        MainEntityType hisEntityType = MetadataServiceHelper.getDataEntityType(hisEntityName);
        HRBaseServiceHelper hisHelper = new HRBaseServiceHelper(hisEntityName);
        String operateKey = e.getOperationKey();
        saveData(hisEntityType, hisHelper, operateKey, dataEntities);
    }

    /**
     * A null or empty batch returns at once. The status checked later comes from the first record
     * only.
     */
    private void saveData(MainEntityType hisEntityType, HRBaseServiceHelper hisHelper, String operateKey, DynamicObject[] dataEntities) {
        if (dataEntities == null || dataEntities.length == 0) {
            return;
        }
        String status = dataEntities[0].getString("status");
        // The submit-and-effect operation marks every record as status C and updates the local
        // status, so the batch is snapshotted as audited.
        if ("submiteffect".equals(operateKey)) {
            Arrays.stream(dataEntities).forEach(d -> d.set("status", "C"));
            status = "C";
        }
        // 对保存进行特殊处理，若不需要审核，则先变成已审核，再以快照方式进行保存
        final boolean isNoAudit = !HisModelEditAuditTool.getNeedAuditForOp(dataEntities[0].getDataEntityType());
        if (isNoAudit) {
            Arrays.stream(dataEntities).forEach(d -> d.set("status", "C"));
        }
        // 在变成已审核，或者不需要审核的情况下保存，都为真
        if ("C".equals(status) || isNoAudit) {
            DynamicObjectCollection currentCollection = new DynamicObjectCollection();
            // When the operation option holds isfromlist, the records are reloaded by their
            // distinct primary keys from the current entity, whose name is derived from the
            // history name. Otherwise the operation's own records are passed as they are.
            if (operateOption.containsVariable("isfromlist")) {
                HRBaseServiceHelper currentHelper = new HRBaseServiceHelper(WTCHisServiceHelper.getCurrentBoName(hisHelper.getEntityName()));
                DynamicObject[] dynamicObjects = currentHelper.loadDynamicObjectArray(Arrays.stream(dataEntities).map(DataEntityBase::getPkValue).distinct().toArray());
                currentCollection.addAll(Arrays.asList(dynamicObjects));
            } else {
                currentCollection.addAll(Arrays.asList(dataEntities));
            }
            WTCSnapService.snapHisSave(hisEntityType, hisHelper, currentCollection);
        }
    }

}
