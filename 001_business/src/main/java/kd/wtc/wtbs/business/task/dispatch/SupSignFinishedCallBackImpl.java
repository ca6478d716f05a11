/*
 * Follows the same completion flow as the sign-card callback, applied to the supplementary-sign
 * batch bill. Failures in the task detail force a plain save. A fully successful submiteffect run
 * also saves punch cards through the wtpm service, and a summary message follows in every case.
 */
package kd.wtc.wtbs.business.task.dispatch;

import java.util.List;

import kd.bos.dataentity.OperateOption;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.util.CollectionUtils;
import kd.bos.servicehelper.operation.OperationServiceHelper;
import kd.wtc.wtbs.business.servicehelper.WTCServiceHelper;

/**
 * 补签卡的调度任务完成回调执行
 */
public class SupSignFinishedCallBackImpl extends BillApplyFinishedCallBackImpl {

    private static final Log logger = LogFactory.getLog(SupSignFinishedCallBackImpl.class);

    @Override
    public void finishedCallBack(Long taskId) {
        logger.info("SupSignFinishedCallBackImpl.finishedCallBacktaskid = {}", taskId);
        // Requires a supplementary-sign task log row for taskId; the bill id, number, op type and
        // log id all come from it.
        DynamicObject taskLog = getTaskLog(taskId, "wtpm_supsigntasklog");
        long billId = taskLog.getLong(BILLID);
        long taskLogId = taskLog.getLong("id");
        String billNo = taskLog.getString(BILLNO);
        String opType = taskLog.getString(OPTYPE);

        List<DynamicObject> failTaskDetailList = getTaskDetailFail(taskId, "wtpm_supsigntaskdetail");
        // Empty means no detail row of this task had a matchstatus in the fail set.
        boolean allSuccess = CollectionUtils.isEmpty(failTaskDetailList);

        if(!allSuccess){
            opType = "save";
        }

        // 执行单据操作，任务有失败时仅保存
        OperateOption operateOption = OperateOption.create();
        operateOption.setVariableValue("currbizappid", "wtam");
        // The bill is identified only by the id read from the log.
        OperationResult operationResult = OperationServiceHelper.executeOperate(opType, "wtpm_supsignbatch",
            new Object[] {billId}, operateOption);
        logger.info("SupSignFinishedCallBackImpl.finishedCallBack.operationResult={}", operationResult);

        if(allSuccess && "submiteffect".equals(opType)){
            // 执行保存
            WTCServiceHelper.invokeWtcWtpmBizService("ISupSignService", "savePunchCard", billId, "wtpm_supsignlist");
        }
        // The category wtpm_supsign selects the batch supplementary-sign title and entities.
        sendResultMessage(taskId, taskLogId, billNo, "wtpm_supsign");
    }
}
