/*
 * Carries one entry of a cycle rule broken into its parts: its position, unit, value, appointed
 * end, interval, computed start and end dates, a day count and the assignment settings. Unlike
 * CircleConfigVo, the unit, interval unit and assignment type are held as plain strings, and the
 * cycle value and interval as single Integers. The class has no logic beyond its accessors and
 * toString.
 */
package kd.wtc.wtbs.business.model;

import java.io.Serializable;
import java.util.Date;

import kd.bos.login.utils.DateUtils;

/**
 * 循环规则分解详细
 */
public class CircleRestVo implements Serializable {
    /**
     * Changing this value makes instances serialized under the old value fail to deserialize with
     * InvalidClassException.
     */
    private static final long serialVersionUID = -4402277030537557869L;

    private Integer index;
    private String number;
    private String circleUnit;
    private Integer cirValue;
    private String appointEndDate;
    private Integer interval;
    private String intervalUnit;

    private Date startDate;
    private Date endDate;
    /**
     * cirDay is a boxed Long, so it stays null until setCirDay is called, and toString then prints
     * it as null.
     */
    private Long cirDay;

    //指定分配日期
    private boolean assign;
    //指定分配日期类型
    private String assignType;
    //指定分配日期单位
    private String assignUnit;
    //指定分配的日期
    private String assignDate;

    public boolean getAssign() {
        return assign;
    }

    public void setAssign(boolean assign) {
        this.assign = assign;
    }

    public String getAssignType() {
        return assignType;
    }

    public void setAssignType(String assignType) {
        this.assignType = assignType;
    }

    public String getAssignDate() {
        return assignDate;
    }

    public void setAssignDate(String assignDate) {
        this.assignDate = assignDate;
    }

    public String getAssignUnit() {
        return assignUnit;
    }

    public void setAssignUnit(String assignUnit) {
        this.assignUnit = assignUnit;
    }

    public Integer getIndex() {
        return index;
    }

    public void setIndex(Integer index) {
        this.index = index;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public String getCircleUnit() {
        return circleUnit;
    }

    public void setCircleUnit(String circleUnit) {
        this.circleUnit = circleUnit;
    }

    public Integer getCirValue() {
        return cirValue;
    }

    public void setCirValue(Integer cirValue) {
        this.cirValue = cirValue;
    }

    public String getAppointEndDate() {
        return appointEndDate;
    }

    public void setAppointEndDate(String appointEndDate) {
        this.appointEndDate = appointEndDate;
    }

    public Integer getInterval() {
        return interval;
    }

    public void setInterval(Integer interval) {
        this.interval = interval;
    }

    public String getIntervalUnit() {
        return intervalUnit;
    }

    public void setIntervalUnit(String intervalUnit) {
        this.intervalUnit = intervalUnit;
    }

    /**
     * Start and end dates are stored and returned by reference. Because Date is mutable, changing
     * a returned Date changes this entry.
     */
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

    public void setCirDay(Long cirDay) {
        this.cirDay = cirDay;
    }

    public Long getCirDay() {
        return cirDay;
    }

    @Override
    public String toString() {
        // Dates are rendered through DateUtils.formatDateTime rather than Date.toString. assign,
        // assignType and assignDate are left out of the output while assignUnit is included, so
        // two entries that differ only in those three fields print identically.
        return "CircleRestVo{" +
                "index=" + index +
                ", number='" + number + '\'' +
                ", circleUnit='" + circleUnit + '\'' +
                ", cirValue=" + cirValue +
                ", appointEndDate='" + appointEndDate + '\'' +
                ", interval=" + interval +
                ", intervalUnit='" + intervalUnit + '\'' +
                ", startDate=" + DateUtils.formatDateTime(startDate) +
                ", endDate=" + DateUtils.formatDateTime(endDate) +
                ", cirDay=" + cirDay +
                ", assignUnit='" + assignUnit + '\'' +
                '}';
    }
}
