/*
 * Immutable value for a date-range picker: a start date, an end date and whether the range may be
 * chosen.
 */
package kd.wtc.wtbs.business.model.attfile;

import java.util.Date;

/**
 * 考勤档案时间范围F7控件VO
 *
 */
public class AttFileF7DateScope {

    /**
     * 开始日期
     */
    private final Date startDate;

    /**
     * 结束日期
     */
    private final Date endDate;

    /**
     * 是否允许选择
     */
    private final boolean allowEdit;

    /**
     * Nulls are not checked, so either date may be null.
     */
    public AttFileF7DateScope(Date startDate, Date endDate, boolean allowEdit) {
        this.startDate = startDate;
        this.endDate = endDate;
        this.allowEdit = allowEdit;
    }

    public Date getStartDate() {
        return startDate;
    }

    public Date getEndDate() {
        return endDate;
    }

    public boolean isAllowEdit() {
        return allowEdit;
    }
}
