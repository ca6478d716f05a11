/*
 * Holds the working state of one period generation over a list of files and does no checks of its
 * own. The file list is fixed at construction and has no setter. The current file, period
 * schedule, period and period entry, and the dates of the period being built, start null and are
 * replaced through setters. Only existMaxDate has a start value, so it can be compared before any
 * period exists.
 */
package kd.wtc.wtbs.common.model.period;

import java.time.LocalDate;
import java.time.ZoneId;
import java.util.Date;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;

/**
 * The working state of the period generation for the files of one boid: the current file,
 * schedule, period and period entry, the dates of the period being built, and the furthest end
 * date generated so far.
 */
public class PerAttPeriodGenParam {

    /**
     * Kept as the list passed in, so code that later changes that list also changes what
     * getFileList returns.
     */
    private List<DynamicObject> fileList;

    private DynamicObject fileDy;

    private DynamicObject periodEntry;

    private DynamicObject periodDy;

    private DynamicObject periodSchedule;

    /**
     * The period's start and end and the entry's start and end are separate pairs, so setting one
     * pair leaves the other unchanged, and each date reads null until set.
     */
    private Date perAttPeriodStartDate;

    private Date perAttPeriodEndDate;

    private Date filePeriodEntryStartDate;

    private Date filePeriodEntryEndDate;

    /**
     * setExistMaxDate stores whatever it is given without comparing, so keeping this at the
     * furthest date is up to the caller.
     */
    private Date existMaxDate;

    /**
     * Both flags start false. PerAttPeriodReport carries flags of the same names, read there as
     * getChangeTime and isMaybeCultByParam.
     */
    private boolean changeTime;

    private boolean maybeCultByParam;

    private String lastStoragePeriod;

    private String earliestNoStoragePeriod;

    /**
     * The furthest end generated so far starts before any period, so the first period of a file
     * is always taken.
     */
    public PerAttPeriodGenParam(List<DynamicObject> fileList) {
        this.fileList = fileList;
        // The start value is midnight on 1 January 1900 in the JVM's default time zone, so the
        // exact instant shifts with that zone.
        this.existMaxDate = Date.from(LocalDate.of(1900, 1, 1).atStartOfDay(ZoneId.systemDefault()).toInstant());
    }

    public List<DynamicObject> getFileList() {
        return fileList;
    }

    public DynamicObject getFileDy() {
        return fileDy;
    }

    public void setFileDy(DynamicObject fileDy) {
        this.fileDy = fileDy;
    }

    public DynamicObject getPeriodEntry() {
        return periodEntry;
    }

    public void setPeriodEntry(DynamicObject periodEntry) {
        this.periodEntry = periodEntry;
    }

    public DynamicObject getPeriodDy() {
        return periodDy;
    }

    public void setPeriodDy(DynamicObject periodDy) {
        this.periodDy = periodDy;
    }

    public DynamicObject getPeriodSchedule() {
        return periodSchedule;
    }

    public void setPeriodSchedule(DynamicObject periodSchedule) {
        this.periodSchedule = periodSchedule;
    }

    public Date getPerAttPeriodStartDate() {
        return perAttPeriodStartDate;
    }

    public void setPerAttPeriodStartDate(Date perAttPeriodStartDate) {
        this.perAttPeriodStartDate = perAttPeriodStartDate;
    }

    public Date getPerAttPeriodEndDate() {
        return perAttPeriodEndDate;
    }

    public void setPerAttPeriodEndDate(Date perAttPeriodEndDate) {
        this.perAttPeriodEndDate = perAttPeriodEndDate;
    }

    public Date getFilePeriodEntryStartDate() {
        return filePeriodEntryStartDate;
    }

    public void setFilePeriodEntryStartDate(Date filePeriodEntryStartDate) {
        this.filePeriodEntryStartDate = filePeriodEntryStartDate;
    }

    public Date getFilePeriodEntryEndDate() {
        return filePeriodEntryEndDate;
    }

    public void setFilePeriodEntryEndDate(Date filePeriodEntryEndDate) {
        this.filePeriodEntryEndDate = filePeriodEntryEndDate;
    }

    public Date getExistMaxDate() {
        return existMaxDate;
    }

    public void setExistMaxDate(Date existMaxDate) {
        this.existMaxDate = existMaxDate;
    }

    public boolean isChangeTime() {
        return changeTime;
    }

    public void setChangeTime(boolean changeTime) {
        this.changeTime = changeTime;
    }

    public boolean isMaybeCultByParam() {
        return maybeCultByParam;
    }

    public void setMaybeCultByParam(boolean maybeCultByParam) {
        this.maybeCultByParam = maybeCultByParam;
    }

    public String getLastStoragePeriod() {
        return lastStoragePeriod;
    }

    public String getEarliestNoStoragePeriod() {
        return earliestNoStoragePeriod;
    }
}
