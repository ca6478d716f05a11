/*
 * Adds a calculation start and end date to the generic task request. The dates are held as plain
 * references with no range check, and toString appends the parent's text after a space.
 */
package kd.wtc.wtbs.business.caltask.common;

import java.util.Date;

import kd.wtc.wtbs.business.task.common.WTCTaskRequest;

/**
 * 考勤计算类任务请求：带计算的起止日期
 */
public class WTCTaskRequestStd extends WTCTaskRequest {

    private static final long serialVersionUID = -2791480386420516394L;

    private Date startDate;
    private Date endDate;

    public Date getStartDate() {
        return startDate;
    }

    public void setStartDate(Date startDate) {
        this.startDate = startDate;
    }

    public Date getEndDate() {
        return endDate;
    }

    public void setEndDate(Date endDate) {
        this.endDate = endDate;
    }

    @Override
    public String toString() {
        return "WTCTaskRequestStd{" +
                "startDate=" + startDate +
                ", endDate=" + endDate +
                "} " + super.toString();
    }
}
