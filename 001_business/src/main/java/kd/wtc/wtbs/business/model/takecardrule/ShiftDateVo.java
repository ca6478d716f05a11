/*
 * Mutable serializable carrier for one attendance-rule shift record: the rule bid, the date the
 * record belongs to, the sign-in and sign-out dates, the optional split date, and the scope before
 * the split. Every field is a plain getter/setter pair with no checks, so any field may be null.
 * Setters store the given Date reference as is.
 */
package kd.wtc.wtbs.business.model.takecardrule;

import java.io.Serializable;
import java.util.Date;

public class ShiftDateVo implements Serializable {

    /**
     * A fixed id keeps serialized instances readable as long as the fields stay compatible.
     */
    private static final long serialVersionUID = -4402277030537557869L;
    /**
     * 考勤规则bid
     */
    private Long ruleBid;
    /**
     * 拆分日期,为空为不拆分
     */
    private Date splitDate;
    /**
     * 不排班日是否算一天
     */
    private String offNonPlan;
    /**
     * 签到日期
     */
    private Date workStartDate;
    /**
     * 签退日期
     */
    private Date workEndDate;
    /**
     * 考勤规则排班日期
     */
    private Date belongDate;
    /**
     * 拆分前开始日期
     */
    private Date startScopeDate;
    /**
     * 拆分前结束日期
     */
    private Date endScopeDate;

    public Long getRuleBid() {
        return ruleBid;
    }

    public void setRuleBid(Long ruleBid) {
        this.ruleBid = ruleBid;
    }

    public Date getStartScopeDate() {
        return startScopeDate;
    }

    public void setStartScopeDate(Date startScopeDate) {
        this.startScopeDate = startScopeDate;
    }

    public Date getEndScopeDate() {
        return endScopeDate;
    }

    public void setEndScopeDate(Date endScopeDate) {
        this.endScopeDate = endScopeDate;
    }

    public Date getWorkStartDate() {
        return workStartDate;
    }

    public void setWorkStartDate(Date workStartDate) {
        this.workStartDate = workStartDate;
    }

    public Date getWorkEndDate() {
        return workEndDate;
    }

    public void setWorkEndDate(Date workEndDate) {
        this.workEndDate = workEndDate;
    }

    public Date getBelongDate() {
        return belongDate;
    }

    public void setBelongDate(Date belongDate) {
        this.belongDate = belongDate;
    }

    public String getOffNonPlan() {
        return offNonPlan;
    }

    /**
     * Kept as a String, not a boolean; the shown code puts no limit on its values.
     */
    public void setOffNonPlan(String offNonPlan) {
        this.offNonPlan = offNonPlan;
    }

    public Date getSplitDate() {
        return splitDate;
    }

    public void setSplitDate(Date splitDate) {
        this.splitDate = splitDate;
    }
}
