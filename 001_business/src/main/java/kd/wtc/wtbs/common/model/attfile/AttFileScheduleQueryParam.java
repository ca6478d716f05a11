/*
 * Collects the conditions for looking up schedules of attendance files: file boids or a single
 * boid, a date window, three status sets, the fields to load, and an optional ready-made filter.
 * It only stores values. Unset sets stay null, boId stays 0, and the Boolean load stays null, so
 * the code reading this object decides what each absence means.
 */
package kd.wtc.wtbs.common.model.attfile;

import java.util.Date;
import java.util.Set;

import kd.bos.orm.query.QFilter;

/**
 * The conditions of an attendance-file schedule query.
 */
public class AttFileScheduleQueryParam {

    /**
     * Names several files by boid, while boId names one; both can be set at once, and nothing here
     * decides which wins.
     */
    private Set<Long> fileBoIdSet;

    private QFilter qFilter;

    /**
     * Boxed, so it has three states: true, false, or null when never set.
     */
    private Boolean load;

    /**
     * No check keeps startDate before endDate, and either may be null.
     */
    private Date startDate;

    private Date endDate;

    private long boId;

    /**
     * fileHisStatus and hisStatus are separate sets; setting one leaves the other untouched.
     */
    private Set<String> fileHisStatus;

    private Set<String> hisStatus;

    private Set<String> busyStatus;

    private String properties;

    public QFilter getqFilter() {
        return qFilter;
    }

    public void setqFilter(QFilter qFilter) {
        this.qFilter = qFilter;
    }

    public Set<Long> getFileBoIdSet() {
        return fileBoIdSet;
    }

    public void setFileBoIdSet(Set<Long> fileBoIdSet) {
        this.fileBoIdSet = fileBoIdSet;
    }

    public Boolean getLoad() {
        return load;
    }

    public void setLoad(Boolean load) {
        this.load = load;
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

    public long getBoId() {
        return boId;
    }

    public void setBoId(long boId) {
        this.boId = boId;
    }

    public Set<String> getFileHisStatus() {
        return fileHisStatus;
    }

    public void setFileHisStatus(Set<String> fileHisStatus) {
        this.fileHisStatus = fileHisStatus;
    }

    public Set<String> getHisStatus() {
        return hisStatus;
    }

    public void setHisStatus(Set<String> hisStatus) {
        this.hisStatus = hisStatus;
    }

    public Set<String> getBusyStatus() {
        return busyStatus;
    }

    public void setBusyStatus(Set<String> busyStatus) {
        this.busyStatus = busyStatus;
    }

    public String getProperties() {
        return properties;
    }

    public void setProperties(String properties) {
        this.properties = properties;
    }
}
