package kd.wtc.wtbs.common.model.evaluation;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Calendar;
import java.util.Date;

import kd.wtc.wtbs.common.model.shift.RefDateType;

/**
 * One time segment of a shift: start and end as seconds of their reference days, whether it is
 * work, break or core time, and its punch points.
 */
public class ShiftDetail implements Serializable {

    private static final long serialVersionUID = 1L;

    private String outWorkType;

    private String refStartDay;

    private String refEndDay;

    /**
     * Seconds from midnight of the day named by refStartDay. Values of 86400 or more roll into
     * later days when made absolute.
     */
    private int shiftStartDate;

    private int shiftEndDate;

    private String shiftStartDateStr;

    private String shiftEndDateStr;

    private boolean workTimeStart;

    private boolean workTimeEnd;

    private BigDecimal workTime;

    private BaseDataVo shiftPeriod;

    private String startPunchCardPoint;

    private String endPunchCardPoint;

    /**
     * Must be set before the absolute getters are called, and only its calendar day is used. Its
     * time of day is cleared.
     */
    private Date checkDate;

    public String getOutWorkType() {
        return outWorkType;
    }

    public void setOutWorkType(String outWorkType) {
        this.outWorkType = outWorkType;
    }

    public String getRefStartDay() {
        return refStartDay;
    }

    public void setRefStartDay(String refStartDay) {
        this.refStartDay = refStartDay;
    }

    public String getRefEndDay() {
        return refEndDay;
    }

    public void setRefEndDay(String refEndDay) {
        this.refEndDay = refEndDay;
    }

    public int getShiftStartDate() {
        return shiftStartDate;
    }

    public void setShiftStartDate(int shiftStartDate) {
        this.shiftStartDate = shiftStartDate;
    }

    public int getShiftEndDate() {
        return shiftEndDate;
    }

    public void setShiftEndDate(int shiftEndDate) {
        this.shiftEndDate = shiftEndDate;
    }

    public void setShiftStartDateStr(String shiftStartDateStr) {
        this.shiftStartDateStr = shiftStartDateStr;
    }

    public void setShiftEndDateStr(String shiftEndDateStr) {
        this.shiftEndDateStr = shiftEndDateStr;
    }

    public boolean isWorkTimeStart() {
        return workTimeStart;
    }

    public void setWorkTimeStart(boolean workTimeStart) {
        this.workTimeStart = workTimeStart;
    }

    public boolean isWorkTimeEnd() {
        return workTimeEnd;
    }

    public void setWorkTimeEnd(boolean workTimeEnd) {
        this.workTimeEnd = workTimeEnd;
    }

    public void setWorkTime(BigDecimal workTime) {
        this.workTime = workTime;
    }

    public void setShiftPeriod(BaseDataVo shiftPeriod) {
        this.shiftPeriod = shiftPeriod;
    }

    public void setStartPunchCardPoint(String startPunchCardPoint) {
        this.startPunchCardPoint = startPunchCardPoint;
    }

    public void setEndPunchCardPoint(String endPunchCardPoint) {
        this.endPunchCardPoint = endPunchCardPoint;
    }

    public void setCheckDate(Date checkDate) {
        this.checkDate = checkDate;
    }

    /**
     * The start as an absolute time: the check date (the day after it for a next-day reference)
     * plus the start seconds.
     */
    public Date getAbsoluteShiftStartDate() {
        return toAbsolute(refStartDay, shiftStartDate);
    }

    /**
     * The end as an absolute time: the check date (the day after it for a next-day reference)
     * plus the end seconds.
     */
    public Date getAbsoluteShiftEndDate() {
        return toAbsolute(refEndDay, shiftEndDate);
    }

    private Date toAbsolute(String refDay, int seconds) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(checkDate);
        // Clearing the time fields makes the seconds count from midnight. Without it, a check date
        // that carries a time would shift every result by that time.
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        // Only a next-day reference moves the date, as in the bill duration checks.
        if (RefDateType.from(refDay) == RefDateType.NEXTDAY) {
            calendar.add(Calendar.DAY_OF_MONTH, 1);
        }
        // Example: a next-day reference with 3600 seconds gives 01:00 on the day after the check
        // date.
        calendar.add(Calendar.SECOND, seconds);
        return calendar.getTime();
    }
}
