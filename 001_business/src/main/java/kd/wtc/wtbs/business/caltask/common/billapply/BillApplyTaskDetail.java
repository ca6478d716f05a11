/*
 * A calculation task detail row extended with a matching status and total, success and fail
 * counts. The class does not keep total equal to success plus fail.
 */
package kd.wtc.wtbs.business.caltask.common.billapply;

import kd.wtc.wtbs.business.caltask.common.WTCCalTaskDetailEntity;

/**
 * 单据申请任务明细：带匹配状态及合计、成功、失败数
 */
public class BillApplyTaskDetail extends WTCCalTaskDetailEntity {

    private BillApplyTaskDetailStatus status;
    /**
     * The counts are Integer wrappers that start at 0, so a new detail reads 0, not null. A setter
     * can still store null, and any later unboxing of that value throws a NullPointerException.
     */
    private Integer total = 0;
    private Integer success = 0;
    private Integer fail = 0;

    public BillApplyTaskDetail() {
    }

    public BillApplyTaskDetailStatus getStatus() {
        return status;
    }

    public void setStatus(BillApplyTaskDetailStatus status) {
        this.status = status;
    }

    public Integer getTotal() {
        return total;
    }

    public void setTotal(Integer total) {
        this.total = total;
    }

    public Integer getSuccess() {
        return success;
    }

    public void setSuccess(Integer success) {
        this.success = success;
    }

    public Integer getFail() {
        return fail;
    }

    public void setFail(Integer fail) {
        this.fail = fail;
    }

    /**
     * Lists this class's four fields first, then the parent's full text after a space.
     */
    @Override
    public String toString() {
        return "BillApplyTaskDetail{" +
                "status=" + status +
                ", total=" + total +
                ", success=" + success +
                ", fail=" + fail +
                "} " + super.toString();
    }
}
