/*
 * Describes a span worked on one roster day with the shift, date type and date attribute that
 * apply to it, plus a separate overtime span. Every field is a plain mutable property with no
 * checks. Start may follow end, and the overtime span is not forced inside the main span, so any
 * such rule has to be kept by whoever fills the object.
 */
package kd.wtc.wtbs.common.model;

import java.io.Serializable;
import java.time.LocalDate;
import java.time.LocalDateTime;

import kd.wtc.wtbs.common.model.evaluation.Shift;

/**
 * A time span on one roster day (with its shift, date type and attribute) and the overtime span
 * inside it; the argument of the shift split.
 */
public class TimeInterval implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * A LocalDate kept apart from the date part of startDate, so the two need not agree.
     */
    private LocalDate rosterDate;

    private Shift shiftSpec;

    private Long dateType;

    private String dateAttribute;

    /**
     * A date-time rather than a time of day, so a span running past midnight keeps its real end
     * date.
     */
    private LocalDateTime startDate;

    private LocalDateTime endDate;

    /**
     * Null until set; a span with no overtime can leave both overtime fields null, and no getter
     * substitutes a default.
     */
    private LocalDateTime otStartDate;

    private LocalDateTime otEndDate;

    public LocalDate getRosterDate() {
        return rosterDate;
    }

    public void setRosterDate(LocalDate rosterDate) {
        this.rosterDate = rosterDate;
    }

    public Shift getShiftSpec() {
        return shiftSpec;
    }

    public void setShiftSpec(Shift shiftSpec) {
        this.shiftSpec = shiftSpec;
    }

    public Long getDateType() {
        return dateType;
    }

    public void setDateType(Long dateType) {
        this.dateType = dateType;
    }

    public String getDateAttribute() {
        return dateAttribute;
    }

    public void setDateAttribute(String dateAttribute) {
        this.dateAttribute = dateAttribute;
    }

    public LocalDateTime getStartDate() {
        return startDate;
    }

    public void setStartDate(LocalDateTime startDate) {
        this.startDate = startDate;
    }

    public LocalDateTime getEndDate() {
        return endDate;
    }

    public void setEndDate(LocalDateTime endDate) {
        this.endDate = endDate;
    }

    public LocalDateTime getOtStartDate() {
        return otStartDate;
    }

    public void setOtStartDate(LocalDateTime otStartDate) {
        this.otStartDate = otStartDate;
    }

    public LocalDateTime getOtEndDate() {
        return otEndDate;
    }

    public void setOtEndDate(LocalDateTime otEndDate) {
        this.otEndDate = otEndDate;
    }
}
