/*
 * Plain mutable holder of one bill entry's row position, date range, own date, start and end
 * methods and attendance file boid. It is filled through setters and read back through getters,
 * with no checks between fields.
 */
package kd.wtc.wtbs.common.model.bill;

import java.util.Date;

/**
 * One staged entry of a bill, as checked for overlaps before it is saved.
 */
public class BillEntryEntityVo {

    /**
     * As a primitive this reads 0 until set, so an unset row index cannot be told apart from a set
     * 0.
     */
    private int rowIndex;

    /**
     * Neither date is checked: either may be null, and startDate may fall after endDate.
     */
    private Date startDate;

    private Date endDate;

    private Date ownDate;

    private String startMethod;

    private String endMethod;

    private long attFileBoid;

    public int getRowIndex() {
        return rowIndex;
    }

    public void setRowIndex(int rowIndex) {
        this.rowIndex = rowIndex;
    }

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

    public Date getOwnDate() {
        return ownDate;
    }

    public void setOwnDate(Date ownDate) {
        this.ownDate = ownDate;
    }

    public String getStartMethod() {
        return startMethod;
    }

    public void setStartMethod(String startMethod) {
        this.startMethod = startMethod;
    }

    public String getEndMethod() {
        return endMethod;
    }

    public void setEndMethod(String endMethod) {
        this.endMethod = endMethod;
    }

    public long getAttFileBoid() {
        return attFileBoid;
    }

    public void setAttFileBoid(long attFileBoid) {
        this.attFileBoid = attFileBoid;
    }
}
