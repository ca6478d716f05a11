/*
 * Completes a batch sign-card task. It loads the task log, and if any detail row failed it
 * downgrades the stored operation to save. It then runs that operation on the sign-card bill, and
 * for a fully successful submiteffect run it also saves the punch cards. A result message is
 * always sent at the end.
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
 * 签卡申请的调度任务完成回调执行
 */
public class SignCardFinishedCallBackImpl extends BillApplyFinishedCallBackImpl {

    private static final Log logger = LogFactory.getLog(SignCardFinishedCallBackImpl.class);

    @Override
    public void finishedCallBack(Long taskId) {
        logger.info("SignCardFinishedCallBackImpl.finishedCallBacktaskid = {}", taskId);
        // Precondition: a sign-card task log row must exist for taskId, because its fields are
        // read directly.
        DynamicObject taskLog = getTaskLog(taskId, "wtpm_signcardtasklog");
        long billId = taskLog.getLong(BILLID);
        long taskLogId = taskLog.getLong("id");
        String billNo = taskLog.getString(BILLNO);
        String opType = taskLog.getString(OPTYPE);

        // 验证任务执行结果是否成功
        List<DynamicObject> failTaskDetailList = getTaskDetailFail(taskId, "wtpm_signcardtaskdetail");
        boolean allSuccess = CollectionUtils.isEmpty(failTaskDetailList);

        if(!allSuccess){
            // One failed row is enough: the bill is then only saved, never submitted.
            opType = "save";
        }

        // 执行单据操作，任务有失败时仅保存
        OperateOption operateOption = OperateOption.create();
        // Runs the operation under the business app id wtam.
        operateOption.setVariableValue("currbizappid", "wtam");
        OperationResult operationResult = OperationServiceHelper.executeOperate(opType, "wtpm_signcardapply",
            new Object[] {billId}, operateOption);
        logger.info("SignCardFinishedCallBackImpl.finishedCallBack.operationResult={}", operationResult);
        // opType can equal submiteffect here only if it came from the log unchanged, so a
        // downgraded run never saves punch cards.
        if(allSuccess && "submiteffect".equals(opType)){
            // 执行保存
            WTCServiceHelper.invokeWtcWtpmBizService("ISupSignService", "savePunchCard", billId, "wtpm_signcardlist");
        }
        // Sent on both paths, with counts summed over every detail row of the task.
        sendResultMessage(taskId, taskLogId, billNo, "wtpm_signcard");
    }
}
