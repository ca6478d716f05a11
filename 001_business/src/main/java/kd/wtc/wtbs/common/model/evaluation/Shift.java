/*
 * Holds one shift version for evaluation as a serializable bean that is built up through setters,
 * and DutyShiftResponse returns it by shift id for a roster day. Its time values are seconds
 * counted from the start of a reference day. Its segments are ShiftDetail rows, and each row turns
 * its own start and end into absolute times from its check date. Several fields, such as the name,
 * colour, take-card rule and flex rows, have setters but no getters here.
 */
package kd.wtc.wtbs.common.model.evaluation;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

import kd.wtc.wtbs.common.model.sign.TakeCardRule;

/**
 * A shift version as used by evaluation: its times (seconds of the day), the middle rule, the
 * take-card rule and the detail rows.
 */
public class Shift implements Serializable {

    private static final long serialVersionUID = 1L;

    private long id;

    private String shiftType;

    private long checkCardTimes;

    private String shiftColor;

    private String name;

    private String number;

    /**
     * off and offNonPlan are separate flags, and offNonPlan is read through getOffNonPlan rather
     * than an is-prefixed getter.
     */
    private boolean off;

    private boolean offNonPlan;

    private String lastRefStartDay;

    private String lastRefEndDay;

    /**
     * Seconds from the start of the day named by the matching last reference day, in the same unit
     * as ShiftDetail's shiftStartDate, so 30600 stands for 08:30.
     */
    private int lastShiftStartDate;

    private int lastShiftEndDate;

    /**
     * A Long, so a clock rule id that was never set reads null rather than 0.
     */
    private Long clockRuleId;

    private Date bsed;

    private Date bsled;

    private ShiftMiddleRule shiftMiddleRule;

    private String oneCardType;

    private TakeCardRule takeCardRule;

    /**
     * Both lists hold ShiftDetail rows, but only shiftDetailList has a getter here, and both stay
     * null until set.
     */
    private List<ShiftDetail> flexShift;

    /**
     * Each row works out its own absolute times: with a check date of the 3rd, a next-day start
     * reference and 3600 start seconds, getAbsoluteShiftStartDate gives 01:00 on the 4th. Each
     * row's check date must be set before those calls.
     */
    private List<ShiftDetail> shiftDetailList;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getShiftType() {
        return shiftType;
    }

    public void setShiftType(String shiftType) {
        this.shiftType = shiftType;
    }

    public void setCheckCardTimes(long checkCardTimes) {
        this.checkCardTimes = checkCardTimes;
    }

    public void setShiftColor(String shiftColor) {
        this.shiftColor = shiftColor;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public boolean isOff() {
        return off;
    }

    public void setOff(boolean off) {
        this.off = off;
    }

    public boolean getOffNonPlan() {
        return offNonPlan;
    }

    public void setOffNonPlan(boolean offNonPlan) {
        this.offNonPlan = offNonPlan;
    }

    public void setLastRefStartDay(String lastRefStartDay) {
        this.lastRefStartDay = lastRefStartDay;
    }

    public String getLastRefEndDay() {
        return lastRefEndDay;
    }

    public void setLastRefEndDay(String lastRefEndDay) {
        this.lastRefEndDay = lastRefEndDay;
    }

    public int getLastShiftStartDate() {
        return lastShiftStartDate;
    }

    public void setLastShiftStartDate(int lastShiftStartDate) {
        this.lastShiftStartDate = lastShiftStartDate;
    }

    public int getLastShiftEndDate() {
        return lastShiftEndDate;
    }

    public void setLastShiftEndDate(int lastShiftEndDate) {
        this.lastShiftEndDate = lastShiftEndDate;
    }

    public Long getClockRuleId() {
        return clockRuleId;
    }

    public void setClockRuleId(Long clockRuleId) {
        this.clockRuleId = clockRuleId;
    }

    public Date getBsed() {
        return bsed;
    }

    public void setBsed(Date bsed) {
        this.bsed = bsed;
    }

    public Date getBsled() {
        return bsled;
    }

    public void setBsled(Date bsled) {
        this.bsled = bsled;
    }

    public ShiftMiddleRule getShiftMiddleRule() {
        return shiftMiddleRule;
    }

    public void setShiftMiddleRule(ShiftMiddleRule shiftMiddleRule) {
        this.shiftMiddleRule = shiftMiddleRule;
    }

    public void setOneCardType(String oneCardType) {
        this.oneCardType = oneCardType;
    }

    public void setTakeCardRule(TakeCardRule takeCardRule) {
        this.takeCardRule = takeCardRule;
    }

    public void setFlexShift(List<ShiftDetail> flexShift) {
        this.flexShift = flexShift;
    }

    public List<ShiftDetail> getShiftDetailList() {
        return shiftDetailList;
    }

    public void setShiftDetailList(List<ShiftDetail> shiftDetailList) {
        this.shiftDetailList = shiftDetailList;
    }
}
