/*
 * Carries the starting data for checking a bill: an id of any type, the attendance file boid, and
 * the entry list, all fixed at construction. The list reference is stored as given, not copied, so
 * later changes by the caller show through.
 */
package kd.wtc.wtbs.common.model.bill;

import java.util.List;

/**
 * What a bill check starts from: the bill id, the attendance file boid and the entries.
 */
public class BillApplyServiceInitInfo {

    private Object id;

    private long attFileBoId;

    private List<BillApplyServiceEntryInitInfo> entryInitInfoList;

    private Object expandInfo;

    public BillApplyServiceInitInfo(Object id, long attFileBoId, List<BillApplyServiceEntryInitInfo> entryInitInfoList) {
        this.id = id;
        this.attFileBoId = attFileBoId;
        this.entryInitInfoList = entryInitInfoList;
    }

    public Object getId() {
        return id;
    }

    public long getAttFileBoId() {
        return attFileBoId;
    }

    public List<BillApplyServiceEntryInitInfo> getEntryInitInfoList() {
        return entryInitInfoList;
    }

    public Object getExpandInfo() {
        return expandInfo;
    }
}
