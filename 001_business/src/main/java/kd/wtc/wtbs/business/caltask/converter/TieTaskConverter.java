/*
 * Converts Tie task details between entities and stored DynamicObjects, keeping their Tie status
 * in step with the generic detail state. When writing to a DynamicObject it maps the generic state
 * to a TieDetailStatus and stores that code in tiestatus; when reading a stored object it parses
 * tiestatus back and falls back to STATELESS. Each hook casts the entity to TieCalTaskDetail.
 */
package kd.wtc.wtbs.business.caltask.converter;

import kd.bos.dataentity.entity.DynamicObject;
import kd.wtc.wtbs.business.caltask.common.WTCCalTaskDetailEntity;
import kd.wtc.wtbs.business.caltask.common.tie.TieCalTaskDetail;
import kd.wtc.wtbs.business.caltask.common.tie.TieDetailStatus;
import kd.wtc.wtbs.business.task.common.WTCTaskDetailStatus;
import kd.wtc.wtbs.business.task.converter.std.WTCTaskConverterStd;

public class TieTaskConverter extends WTCTaskConverterStd {

    @Override
    public WTCCalTaskDetailEntity generateTaskDetail() {
        return new TieCalTaskDetail();
    }

    @Override
    public void afterTransferTaskDetailDynAttribute(WTCCalTaskDetailEntity taskDetail, DynamicObject taskDetailDyn) {
        setDynTieStatus(taskDetail, taskDetailDyn);
    }

    @Override
    public void afterTransferTaskDetailDynInfoAttribute(WTCCalTaskDetailEntity taskDetail, DynamicObject taskDetailDyn) {
        setDynTieStatus(taskDetail, taskDetailDyn);
    }

    @Override
    public void afterConvert2TaskDetailDyn(WTCCalTaskDetailEntity taskDetail, DynamicObject taskDetailDyn) {
        setDynTieStatus(taskDetail, taskDetailDyn);
    }

    @Override
    public void afterConvert2TaskDetail(DynamicObject taskDetailDyn, WTCCalTaskDetailEntity taskDetail) {
        TieCalTaskDetail tieDetail = (TieCalTaskDetail)taskDetail;
        // Takes the stored code rather than the generic state, so a detail read back keeps the Tie
        // status it was saved with.
        tieDetail.setTieStatus(getTieDetailStatus(taskDetailDyn.getString("tiestatus")));
    }

    @Override
    public void afterConvert2TaskDetail(Object shardingDetail, WTCCalTaskDetailEntity taskDetail) {
        // Runs the base conversion first, then maps whatever generic state that leaves on the
        // entity.
        super.afterConvert2TaskDetail(shardingDetail, taskDetail);
        /** 设置状态 */
        setTieDetailStatus(taskDetail);
    }

    private void setDynTieStatus(WTCCalTaskDetailEntity taskDetail, DynamicObject taskDetailDyn) {
        setTieDetailStatus(taskDetail);
        TieCalTaskDetail tieDetail = (TieCalTaskDetail)taskDetail;
        // Needs a non-null generic state or an earlier Tie status, since getTieStatus().code
        // dereferences the status; STATELESS writes a null code.
        taskDetailDyn.set("tiestatus", tieDetail.getTieStatus().code);
    }

    private TieDetailStatus getTieDetailStatus(String code) {
        // Compares constant-first, so a null stored code falls through to STATELESS without an
        // exception, and so does any unknown code.
        if (TieDetailStatus.FAIL.code.equals(code)) {
            return TieDetailStatus.FAIL;
        } else if (TieDetailStatus.SUCCESS.code.equals(code)) {
            return TieDetailStatus.SUCCESS;
        } else if (TieDetailStatus.ACCOUNTING.code.equals(code)) {
            return TieDetailStatus.ACCOUNTING;
        } else {
            return TieDetailStatus.STATELESS;
        }
    }



    private void setTieDetailStatus(WTCCalTaskDetailEntity taskDetail) {
        TieCalTaskDetail tieDetail = (TieCalTaskDetail)taskDetail;

        /** 按通用明细状态映射勤期明细状态，其余状态为无状态 */
        WTCTaskDetailStatus taskDetailState = taskDetail.getTaskDetailState();
        // A null generic state keeps the current Tie status; any generic state not listed below,
        // such as NOT_ACCOUNT or TERMINATED, becomes STATELESS.
        if (taskDetailState == null) {
            return;
        }
        if (WTCTaskDetailStatus.FAIL == taskDetailState) {
            tieDetail.setTieStatus(TieDetailStatus.FAIL);
        } else if (WTCTaskDetailStatus.SUCCESS == taskDetailState) {
            tieDetail.setTieStatus(TieDetailStatus.SUCCESS);
        } else if (WTCTaskDetailStatus.ACCOUNTING == taskDetailState) {
            tieDetail.setTieStatus(TieDetailStatus.ACCOUNTING);
        } else {
            tieDetail.setTieStatus(TieDetailStatus.STATELESS);
        }
    }
}
