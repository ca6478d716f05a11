/*
 * After an operation's transaction, writes an audit status code onto each bill according to the
 * operation key and saves every bill through a helper bound to that bill's own entity type. The
 * prepare step requests the status field so that it is loaded and can be set.
 */
package kd.wtc.wtbs.opplugin.web.bill;

import java.util.Arrays;

import kd.bos.entity.plugin.PreparePropertysEventArgs;
import kd.bos.entity.plugin.args.AfterOperationArgs;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.hr.hbp.opplugin.web.HRDataBaseOp;

/**
 * 单据操作状态保存接口 废弃
 */
@Deprecated
public class WTCBaseBillStatusOp extends HRDataBaseOp {

    @Override
    public void onPreparePropertys(PreparePropertysEventArgs e) {
        e.getFieldKeys().add("auditstatus");
    }

    @Override
    public void afterExecuteOperationTransaction(AfterOperationArgs e) {
        String operationKey = e.getOperationKey();
        Arrays.stream(e.getDataEntities()).forEach(dynamic -> {
            HRBaseServiceHelper serviceHelper = new HRBaseServiceHelper(dynamic.getDataEntityType().getName());
            // Any other operation key leaves the status as it was loaded, but the bill is still
            // saved below.
            switch (operationKey){
                case "refuse"://审批拒绝
                    dynamic.set("auditstatus","E");
                    break;
                case "inaudit"://提交
                    dynamic.set("auditstatus","D");
                    break;
                case "reject"://单据驳回
                    dynamic.set("auditstatus","G");
                    break;
                    default:break;
            }
            serviceHelper.saveOne(dynamic);
        });
    }

}
