/*
 * Holds, as a serializable bean, the point that splits a shift in two and the day and hour amounts
 * that a whole and a half shift count for. Shift carries one of these through its middle rule
 * getter and setter.
 */
package kd.wtc.wtbs.common.model.evaluation;

import java.io.Serializable;
import java.math.BigDecimal;

import kd.wtc.wtbs.common.model.shift.RefDateType;

/**
 * The middle point of a shift (seconds of its reference day) that splits it into halves, and
 * the days and hours a whole and a half shift count for.
 */
public class ShiftMiddleRule implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Seconds from the start of the day named by middleRefDate, so 43200 means 12:00 on that day.
     * It reads 0, which is midnight, until set.
     */
    private int middlepoint;

    /**
     * All four amounts are BigDecimal and null until set, so an unset rule has no whole or half
     * values rather than zeros.
     */
    private BigDecimal allday;

    private BigDecimal alldayhour;

    private BigDecimal halfday;

    private BigDecimal halfdayhour;

    private RefDateType middleRefDate;

    public int getMiddlepoint() {
        return middlepoint;
    }

    public void setMiddlepoint(int middlepoint) {
        this.middlepoint = middlepoint;
    }

    public BigDecimal getAllday() {
        return allday;
    }

    public void setAllday(BigDecimal allday) {
        this.allday = allday;
    }

    public BigDecimal getAlldayhour() {
        return alldayhour;
    }

    public void setAlldayhour(BigDecimal alldayhour) {
        this.alldayhour = alldayhour;
    }

    public BigDecimal getHalfday() {
        return halfday;
    }

    public void setHalfday(BigDecimal halfday) {
        this.halfday = halfday;
    }

    public BigDecimal getHalfdayhour() {
        return halfdayhour;
    }

    public void setHalfdayhour(BigDecimal halfdayhour) {
        this.halfdayhour = halfdayhour;
    }

    public RefDateType getMiddleRefDate() {
        return middleRefDate;
    }

    public void setMiddleRefDate(RefDateType middleRefDate) {
        this.middleRefDate = middleRefDate;
    }
}
