/*
 * A mutable bean filled by setters, grouping a person's identity, the overall range of their
 * periods with a permission flag, the earliest not-stored period and the latest stored period. It
 * mirrors AttPeriodInfoVo per person, but holds ids and no names for the two periods and spells
 * the stored-period properties Storage rather than Storaged, so name-based copying between the two
 * misses them. Primitive ids read 0 and flags false until set.
 */
package kd.wtc.wtbs.common.model.wtteinfo;

import java.io.Serializable;
import java.util.Date;

/**
 * A person's attendance periods in short: the whole range, the earliest period not stored and the
 * latest stored period, and whether the current user may see each.
 */
public class PersonAttPeriodInfoVo implements Serializable {

    /**
     * Fixed serialization version for stored instances.
     */
    private static final long serialVersionUID = 1L;

    /**
     * The range bounds are set separately from the period dates; nothing here checks that the
     * earliest and latest periods fall inside minStartTime and maxEndTime.
     */
    private Date maxEndTime;

    private Date minStartTime;

    /**
     * Reads false until set, so an unfilled summary reports that the current user may not see the
     * range.
     */
    private boolean currentHasPermission;

    /**
     * Named personNo, while PersonAttFileInfoVo calls the same kind of value personNumber, so the
     * two don't map onto each other by name.
     */
    private String personNo;

    private String personName;

    private long personId;

    /**
     * Zero until set; a long primitive can't show that the value is missing.
     */
    private long fileBoId;

    /**
     * Set independently of the latest-period dates; nothing here ties the flag to them.
     */
    private boolean latestAttIsFirstPeriod;

    private Date earliestUnStorageStartTime;

    private Date earliestUnStorageEndTime;

    /**
     * Ids of the two periods are strings, matching the String period id of PersonAttFileInfoVo.
     */
    private String earliestUnStorageId;

    /**
     * Stored and returned as given; this class doesn't derive it.
     */
    private boolean maybeCultByParam;

    private boolean earliestHasPermission;

    private String latestStorageId;

    private Date latestStorageStartTime;

    private Date latestStorageEndTime;

    private boolean latestHasPermission;

    public Date getMaxEndTime() {
        return maxEndTime;
    }

    public void setMaxEndTime(Date maxEndTime) {
        this.maxEndTime = maxEndTime;
    }

    public Date getMinStartTime() {
        return minStartTime;
    }

    public void setMinStartTime(Date minStartTime) {
        this.minStartTime = minStartTime;
    }

    public boolean getCurrentHasPermission() {
        return currentHasPermission;
    }

    public void setCurrentHasPermission(boolean currentHasPermission) {
        this.currentHasPermission = currentHasPermission;
    }

    public String getPersonNo() {
        return personNo;
    }

    public void setPersonNo(String personNo) {
        this.personNo = personNo;
    }

    public String getPersonName() {
        return personName;
    }

    public void setPersonName(String personName) {
        this.personName = personName;
    }

    public long getPersonId() {
        return personId;
    }

    public void setPersonId(long personId) {
        this.personId = personId;
    }

    public long getFileBoId() {
        return fileBoId;
    }

    public void setFileBoId(long fileBoId) {
        this.fileBoId = fileBoId;
    }

    public boolean getLatestAttIsFirstPeriod() {
        return latestAttIsFirstPeriod;
    }

    public void setLatestAttIsFirstPeriod(boolean latestAttIsFirstPeriod) {
        this.latestAttIsFirstPeriod = latestAttIsFirstPeriod;
    }

    public Date getEarliestUnStorageStartTime() {
        return earliestUnStorageStartTime;
    }

    public void setEarliestUnStorageStartTime(Date earliestUnStorageStartTime) {
        this.earliestUnStorageStartTime = earliestUnStorageStartTime;
    }

    public Date getEarliestUnStorageEndTime() {
        return earliestUnStorageEndTime;
    }

    public void setEarliestUnStorageEndTime(Date earliestUnStorageEndTime) {
        this.earliestUnStorageEndTime = earliestUnStorageEndTime;
    }

    public String getEarliestUnStorageId() {
        return earliestUnStorageId;
    }

    public void setEarliestUnStorageId(String earliestUnStorageId) {
        this.earliestUnStorageId = earliestUnStorageId;
    }

    public boolean getMaybeCultByParam() {
        return maybeCultByParam;
    }

    public void setMaybeCultByParam(boolean maybeCultByParam) {
        this.maybeCultByParam = maybeCultByParam;
    }

    public boolean getEarliestHasPermission() {
        return earliestHasPermission;
    }

    public void setEarliestHasPermission(boolean earliestHasPermission) {
        this.earliestHasPermission = earliestHasPermission;
    }

    public String getLatestStorageId() {
        return latestStorageId;
    }

    public void setLatestStorageId(String latestStorageId) {
        this.latestStorageId = latestStorageId;
    }

    public Date getLatestStorageStartTime() {
        return latestStorageStartTime;
    }

    public void setLatestStorageStartTime(Date latestStorageStartTime) {
        this.latestStorageStartTime = latestStorageStartTime;
    }

    public Date getLatestStorageEndTime() {
        return latestStorageEndTime;
    }

    public void setLatestStorageEndTime(Date latestStorageEndTime) {
        this.latestStorageEndTime = latestStorageEndTime;
    }

    public boolean getLatestHasPermission() {
        return latestHasPermission;
    }

    public void setLatestHasPermission(boolean latestHasPermission) {
        this.latestHasPermission = latestHasPermission;
    }
}
