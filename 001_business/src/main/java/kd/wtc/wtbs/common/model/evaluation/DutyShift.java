/*
 * Holds one roster day of an attendance person as a serializable bean that is filled through its
 * setters. DutyShiftResponse keeps these in lists under a key and, for a given day, takes the
 * first entry whose roster date falls on the same calendar day, then looks up its shift id in the
 * shift details. The date attribute and the date type model each appear twice: a current value
 * with a getter, and an origin value with a setter only.
 */
package kd.wtc.wtbs.common.model.evaluation;

import java.io.Serializable;
import java.util.Date;

import kd.wtc.wtbs.common.enums.DateAttribute;
import kd.wtc.wtbs.common.model.common.DateType;

/**
 * One roster day of an attendance person: the shift, the date type and attribute, and the roster
 * flags.
 */
public class DutyShift implements Serializable {

    private static final long serialVersionUID = 1L;

    private long id;

    private long boId;

    /**
     * Unlike the primitive id and boId, this and the other Long ids read null, not 0, until set,
     * so callers must test them differently.
     */
    private Long attPersonId;

    /**
     * DutyShiftResponse uses this as the key into its shift details, and an id that is missing
     * there gives an empty Optional rather than an error.
     */
    private Long shiftId;

    /**
     * DutyShiftResponse compares this by calendar day only, so its time part is ignored there, and
     * a null date makes it skip this entry.
     */
    private Date rosterDate;

    private String dateType;

    private Long attFileBaseBoId;

    private DateAttribute dateAttribute;

    private DateAttribute orginDateAttribute;

    private DateType dateTypeModel;

    private DateType originDateTypeModel;

    private String rosterType;

    private String holiday;

    private boolean lock;

    private boolean planComplete;

    private String rosterSource;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setBoId(long boId) {
        this.boId = boId;
    }

    public Long getAttPersonId() {
        return attPersonId;
    }

    public void setAttPersonId(Long attPersonId) {
        this.attPersonId = attPersonId;
    }

    public Long getShiftId() {
        return shiftId;
    }

    public void setShiftId(Long shiftId) {
        this.shiftId = shiftId;
    }

    public Date getRosterDate() {
        return rosterDate;
    }

    public void setRosterDate(Date rosterDate) {
        this.rosterDate = rosterDate;
    }

    public void setDateType(String dateType) {
        this.dateType = dateType;
    }

    public Long getAttFileBaseBoId() {
        return attFileBaseBoId;
    }

    public void setAttFileBaseBoId(Long attFileBaseBoId) {
        this.attFileBaseBoId = attFileBaseBoId;
    }

    public DateAttribute getDateAttribute() {
        return dateAttribute;
    }

    public void setDateAttribute(DateAttribute dateAttribute) {
        this.dateAttribute = dateAttribute;
    }

    public void setOrginDateAttribute(DateAttribute orginDateAttribute) {
        this.orginDateAttribute = orginDateAttribute;
    }

    public DateType getDateTypeModel() {
        return dateTypeModel;
    }

    public void setDateTypeModel(DateType dateTypeModel) {
        this.dateTypeModel = dateTypeModel;
    }

    public void setOriginDateTypeModel(DateType originDateTypeModel) {
        this.originDateTypeModel = originDateTypeModel;
    }

    public void setRosterType(String rosterType) {
        this.rosterType = rosterType;
    }

    public void setHoliday(String holiday) {
        this.holiday = holiday;
    }

    public void setLock(boolean lock) {
        this.lock = lock;
    }

    public void setPlanComplete(boolean planComplete) {
        this.planComplete = planComplete;
    }

    public void setRosterSource(String rosterSource) {
        this.rosterSource = rosterSource;
    }
}
