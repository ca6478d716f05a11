// Stand-in for the host platform: one history-model version change (the rows to save as versions).
package kd.hr.hbp.business.domain.model.newhismodel;

import java.io.Serializable;

import kd.bos.dataentity.entity.DynamicObject;

public class HisVersionParamBo implements Serializable {

    private static final long serialVersionUID = 1L;

    private boolean atomicTrans;
    private boolean effImmediately;
    private String entityNumber;
    private Long eventId;
    private DynamicObject[] hisDyns;
    private String operateType;
    private Long mainBoId;

    public boolean isAtomicTrans() {
        return atomicTrans;
    }

    public void setAtomicTrans(boolean atomicTrans) {
        this.atomicTrans = atomicTrans;
    }

    public boolean isEffImmediately() {
        return effImmediately;
    }

    public void setEffImmediately(boolean effImmediately) {
        this.effImmediately = effImmediately;
    }

    public String getEntityNumber() {
        return entityNumber;
    }

    public void setEntityNumber(String entityNumber) {
        this.entityNumber = entityNumber;
    }

    public Long getEventId() {
        return eventId;
    }

    public void setEventId(Long eventId) {
        this.eventId = eventId;
    }

    public DynamicObject[] getHisDyns() {
        return hisDyns;
    }

    public void setHisDyns(DynamicObject[] hisDyns) {
        this.hisDyns = hisDyns;
    }

    public String getOperateType() {
        return operateType;
    }

    public void setOperateType(String operateType) {
        this.operateType = operateType;
    }

    public Long getMainBoId() {
        return mainBoId;
    }

    public void setMainBoId(Long mainBoId) {
        this.mainBoId = mainBoId;
    }
}
