/*
 * Before the transaction commits, copies each record's enable value onto its current effective
 * history row, so the snapshot follows an enable or disable.
 */
package kd.wtc.wtbs.opplugin.web.his;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.plugin.args.BeginOperationTransactionArgs;
import kd.bos.orm.query.QCP;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.hr.hbp.opplugin.web.HRDataBaseOp;
import kd.wtc.wtbs.common.enums.HisDataStatus;

/**
 * 快照启用停用 操作
 * （启用停用接口）
 */
public class WTCSnapEnableOp extends HRDataBaseOp {

    private static String HIS_POSTFIX = "his";

    @Override
    public void beginOperationTransaction(BeginOperationTransactionArgs e) {
        DynamicObject[] dataEntities = e.getDataEntities();
        String hisEntityName = dataEntities[0].getDataEntityType().getName() + HIS_POSTFIX;
        HRBaseServiceHelper hisHelper = new HRBaseServiceHelper(hisEntityName);
        for (DynamicObject dataEntity : dataEntities) {
            String enable = dataEntity.getString("enable");
            // Matches history rows whose bo equals the record id and whose data status is
            // effective. The row is updated only when exactly one row matches, so zero matches or
            // several matches leave history untouched.
            DynamicObject[] hisObjects = hisHelper.query("status, datastatus, enable",
                    new QFilter[]{new QFilter("bo", QCP.equals, dataEntity.get("id")), new QFilter("datastatus", QCP.equals, HisDataStatus.EFFECTIVE.code)});
            if (hisObjects.length == 1) {
                DynamicObject his = hisObjects[0];
                his.set("enable", enable);
                hisHelper.update(new DynamicObject[]{his});
            }
        }
    }
}
