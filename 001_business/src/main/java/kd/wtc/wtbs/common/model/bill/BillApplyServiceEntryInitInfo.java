/*
 * Carries the starting data for checking one bill entry: an entry id of any type, a duty-date
 * query window, the type id to match, and an optional extra object. The window and type are fixed
 * at construction; only expandInfo can change afterwards.
 */
package kd.wtc.wtbs.common.model.bill;

import java.util.Date;

/**
 * What the check of one bill entry starts from: the entry id, the range to look for duty dates in
 * and the type to match.
 */
public class BillApplyServiceEntryInitInfo {

    private Object entryId;

    private Date dutyDateQueryStartTime;

    /**
     * Receives the constructor's dutyDateQueryEndTime argument, and
     * getDutyDateQueryStartTimeEndTime returns it.
     */
    private Date dutyDateQueryStartTimeEndTime;

    private long needMatchTypeId;

    private Object expandInfo;

    public BillApplyServiceEntryInitInfo(Object entryId, Date dutyDateQueryStartTime, Date dutyDateQueryEndTime, long needMatchTypeId) {
        this.entryId = entryId;
        this.dutyDateQueryStartTime = dutyDateQueryStartTime;
        this.dutyDateQueryStartTimeEndTime = dutyDateQueryEndTime;
        this.needMatchTypeId = needMatchTypeId;
    }

    /**
     * For a check with no entry id; entryId is then null.
     */
    public BillApplyServiceEntryInitInfo(Date dutyDateQueryStartTime, Date dutyDateQueryEndTime, long needMatchTypeId) {
        this(null, dutyDateQueryStartTime, dutyDateQueryEndTime, needMatchTypeId);
    }

    public Object getEntryId() {
        return entryId;
    }

    public Date getDutyDateQueryStartTime() {
        return dutyDateQueryStartTime;
    }

    public Date getDutyDateQueryStartTimeEndTime() {
        return dutyDateQueryStartTimeEndTime;
    }

    public long getNeedMatchTypeId() {
        return needMatchTypeId;
    }

    public Object getExpandInfo() {
        return expandInfo;
    }

    public void setExpandInfo(Object expandInfo) {
        this.expandInfo = expandInfo;
    }
}
