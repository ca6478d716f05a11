/*
 * Converts bill-application task details between entities and stored DynamicObjects, deriving a
 * display status from the generic detail state and the total, success and fail counts on every
 * hook. When reading a stored object it copies the counts first and then derives the status; when
 * writing, it derives the status first and then copies the status code and counts into the object.
 * Every hook casts the entity to BillApplyTaskDetail, so it expects details created by
 * generateTaskDetail.
 */
package kd.wtc.wtbs.business.caltask.converter;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.wtc.wtbs.business.caltask.common.WTCCalTaskDetailEntity;
import kd.wtc.wtbs.business.caltask.common.billapply.BillApplyTaskDetail;
import kd.wtc.wtbs.business.caltask.common.billapply.BillApplyTaskDetailStatus;
import kd.wtc.wtbs.business.task.common.WTCTaskDetailStatus;
import kd.wtc.wtbs.business.task.converter.std.WTCTaskConverterStd;

public class BillApplyConverter extends WTCTaskConverterStd {

    protected static final Log LOG = LogFactory.getLog(BillApplyConverter.class);

    @Override
    public WTCCalTaskDetailEntity generateTaskDetail() {
        return new BillApplyTaskDetail();
    }

    @Override
    public void afterTransferTaskDetailDynAttribute(WTCCalTaskDetailEntity taskDetail, DynamicObject taskDetailDyn) {
        setDynAttachProp(taskDetail, taskDetailDyn);
    }

    @Override
    public void afterTransferTaskDetailDynInfoAttribute(WTCCalTaskDetailEntity taskDetail, DynamicObject taskDetailDyn) {
        setDynAttachProp(taskDetail, taskDetailDyn);
    }

    @Override
    public void afterConvert2TaskDetailDyn(WTCCalTaskDetailEntity taskDetail, DynamicObject taskDetailDyn) {
        setDynAttachProp(taskDetail, taskDetailDyn);
    }

    @Override
    public void afterConvert2TaskDetail(DynamicObject taskDetailDyn, WTCCalTaskDetailEntity taskDetail) {
        // The counts must be in place before setBillApplyStatus runs, because its non-zero-total
        // branch compares them.
        BillApplyTaskDetail detail = (BillApplyTaskDetail)taskDetail;
        detail.setTotal(taskDetailDyn.getInt("total"));
        detail.setSuccess(taskDetailDyn.getInt("success"));
        detail.setFail(taskDetailDyn.getInt("fail"));
        setBillApplyStatus(taskDetail);
    }

    @Override
    public void afterConvert2TaskDetail(Object shardingDetail, WTCCalTaskDetailEntity taskDetail) {
        // Runs the base conversion first, then derives the status from whatever generic state that
        // leaves on the entity.
        super.afterConvert2TaskDetail(shardingDetail, taskDetail);
        /** 设置状态 */
        setBillApplyStatus(taskDetail);
    }

    private void setDynAttachProp(WTCCalTaskDetailEntity taskDetail, DynamicObject taskDetailDyn) {
        /** 设置显示状态 */
        setBillApplyStatus(taskDetail);

        BillApplyTaskDetail detail = (BillApplyTaskDetail)taskDetail;
        // If no status has been derived so far, nothing is written, not even the counts; for
        // example a null generic state, or total 5 with success 3 and fail 0, which matches none
        // of the count rules.
        if (detail.getStatus() == null) {
            return;
        }
        taskDetailDyn.set("matchstatus", detail.getStatus().code);
        taskDetailDyn.set("total", detail.getTotal());
        taskDetailDyn.set("success", detail.getSuccess());
        taskDetailDyn.set("fail", detail.getFail());
    }


    private void setBillApplyStatus(WTCCalTaskDetailEntity taskDetail) {
        BillApplyTaskDetail detail = (BillApplyTaskDetail)taskDetail;

        /** 总数为0时按通用明细状态设置，否则按成功/失败数量计算 */
        WTCTaskDetailStatus taskDetailState = taskDetail.getTaskDetailState();
        // A null generic state leaves any earlier status untouched.
        if (taskDetailState == null) {
            return;
        }
        // With a total of 0 there are no counts to judge by, so the generic state decides: FAIL
        // and SUCCESS map directly and any other state shows as RUNNING.
        if(detail.getTotal() == 0){
            if(WTCTaskDetailStatus.FAIL == taskDetailState) {
                detail.setStatus(BillApplyTaskDetailStatus.FAIL);
            } else if (WTCTaskDetailStatus.SUCCESS == taskDetailState) {
                detail.setStatus(BillApplyTaskDetailStatus.SUCCESS);
            } else {
                detail.setStatus(BillApplyTaskDetailStatus.RUNNING);
            }

        } else {
            // Integer values are compared with equals, so boxed values compare by value. Example:
            // total 10, success 10 gives SUCCESS; success 0 gives FAIL whatever fail is; success
            // 4, fail 6 gives PART_FAIL; success 4, fail 0 matches no branch and keeps the earlier
            // status.
            if (detail.getTotal().equals(detail.getSuccess())) {
                detail.setStatus(BillApplyTaskDetailStatus.SUCCESS);
            } else if (detail.getSuccess().equals(0)) {
                detail.setStatus(BillApplyTaskDetailStatus.FAIL);
            } else if (detail.getSuccess() > 0 && detail.getFail() > 0) {
                detail.setStatus(BillApplyTaskDetailStatus.PART_FAIL);
            }
        }

    }
}
