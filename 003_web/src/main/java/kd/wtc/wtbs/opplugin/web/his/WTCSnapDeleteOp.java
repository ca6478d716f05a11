/*
 * Before the transaction commits, deletes every history row whose bo field equals the primary key
 * of a record being deleted, with one delete call per record.
 */
package kd.wtc.wtbs.opplugin.web.his;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.plugin.args.BeginOperationTransactionArgs;
import kd.bos.orm.query.QCP;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.hr.hbp.opplugin.web.HRDataBaseOp;

/**
 * 快照删除 操作
 * （删除接口）
 */
public class WTCSnapDeleteOp extends HRDataBaseOp {

    private static String HIS_POSTFIX = "his";

    @Override
    public void beginOperationTransaction(BeginOperationTransactionArgs e) {
        DynamicObject[] dataEntities = e.getDataEntities();
        // The first record's type name plus the postfix names the history entity for the whole
        // batch. For example, a type named abc maps to abchis.
        String hisEntityName = dataEntities[0].getDataEntityType().getName() + HIS_POSTFIX;
        HRBaseServiceHelper hrBaseServiceHelper = new HRBaseServiceHelper(hisEntityName);
        for (DynamicObject dataEntity : dataEntities) {
            hrBaseServiceHelper.deleteByFilter(new QFilter[]{new QFilter("bo", QCP.equals, dataEntity.getPkValue())});
        }
    }
}
