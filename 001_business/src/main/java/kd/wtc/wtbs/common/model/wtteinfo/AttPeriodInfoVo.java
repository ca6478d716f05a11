/*
 * A mutable summary bean built through setters, split into the earliest not-stored period (start,
 * end, maybeCultByParam, permission) and the latest stored period (id, name, start, end,
 * first-period flag, permission), plus a period id and name of its own. Primitive flags read false
 * until set. Its boolean getters use the get prefix; bean introspection accepts that for primitive
 * booleans, so the property names match the fields.
 */
package kd.wtc.wtbs.common.model.wtteinfo;

import java.io.Serializable;
import java.util.Date;

/**
 * The periods of one attendance file in short: the earliest period not stored and the latest
 * stored period, and whether the current user may see each.
 */
public class AttPeriodInfoVo implements Serializable {

    /**
     * Fixed serialization version for stored instances.
     */
    private static final long serialVersionUID = 1L;

    private String attPeriodId;

    private String attPeriodName;

    /**
     * Start and end have separate setters; nothing here checks that start comes before end.
     */
    private Date earliestUnStorageStartTime;

    private Date earliestUnStorageEndTime;

    /**
     * Stored and returned as given; nothing in this class derives it from the dates.
     */
    private boolean maybeCultByParam;

    /**
     * Reads false until set, so a summary whose permission was never filled in reports no
     * permission.
     */
    private boolean earliestHasPermission;

    /**
     * Set independently of the stored-period dates; nothing here checks it against them.
     */
    private boolean latestAttIsFirstPeriod;

    private String latestAttPeriodName;

    private String latestAttPeriodId;

    /**
     * These two are named Storaged, while PersonAttPeriodInfoVo uses Storage for the same idea, so
     * copying between the classes by property name leaves them unset.
     */
    private Date latestStoragedStartTime;

    private Date latestStoragedEndTime;

    private boolean latestHasPermission;

    public String getAttPeriodId() {
        return attPeriodId;
    }

    public void setAttPeriodId(String attPeriodId) {
        this.attPeriodId = attPeriodId;
    }

    public String getAttPeriodName() {
        return attPeriodName;
    }

    public void setAttPeriodName(String attPeriodName) {
        this.attPeriodName = attPeriodName;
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

    public boolean getLatestAttIsFirstPeriod() {
        return latestAttIsFirstPeriod;
    }

    public void setLatestAttIsFirstPeriod(boolean latestAttIsFirstPeriod) {
        this.latestAttIsFirstPeriod = latestAttIsFirstPeriod;
    }

    public String getLatestAttPeriodName() {
        return latestAttPeriodName;
    }

    public void setLatestAttPeriodName(String latestAttPeriodName) {
        this.latestAttPeriodName = latestAttPeriodName;
    }

    public String getLatestAttPeriodId() {
        return latestAttPeriodId;
    }

    public void setLatestAttPeriodId(String latestAttPeriodId) {
        this.latestAttPeriodId = latestAttPeriodId;
    }

    public Date getLatestStoragedStartTime() {
        return latestStoragedStartTime;
    }

    public void setLatestStoragedStartTime(Date latestStoragedStartTime) {
        this.latestStoragedStartTime = latestStoragedStartTime;
    }

    public Date getLatestStoragedEndTime() {
        return latestStoragedEndTime;
    }

    public void setLatestStoragedEndTime(Date latestStoragedEndTime) {
        this.latestStoragedEndTime = latestStoragedEndTime;
    }

    public boolean getLatestHasPermission() {
        return latestHasPermission;
    }

    public void setLatestHasPermission(boolean latestHasPermission) {
        this.latestHasPermission = latestHasPermission;
    }
}
