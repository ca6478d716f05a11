package kd.wtc.wtbs.common.model.bill;

import java.util.Date;

public class BillApplyServiceEntryInitInfo {

    private Object entryId;

    private Date dutyDateQueryStartTime;

    private Date dutyDateQueryStartTimeEndTime;

    private long needMatchTypeId;

    private Object expandInfo;

    public BillApplyServiceEntryInitInfo(Object entryId, Date dutyDateQueryStartTime, Date dutyDateQueryEndTime, long needMatchTypeId) {
        this.entryId = entryId;
        this.dutyDateQueryStartTime = dutyDateQueryStartTime;
        this.dutyDateQueryStartTimeEndTime = dutyDateQueryEndTime;
        this.needMatchTypeId = needMatchTypeId;
    }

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
