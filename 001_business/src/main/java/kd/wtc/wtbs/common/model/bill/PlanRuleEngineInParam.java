package kd.wtc.wtbs.common.model.bill;

import java.util.Date;

import kd.bos.dataentity.entity.DynamicObject;
import kd.wtc.wtbs.common.model.evaluation.Shift;

/**
 * One input of the plan rule engine: a file, one of its plans, the shift and the date.
 */
public class PlanRuleEngineInParam {

    /**
     * Holds one file and one plan, so a file with several plans needs one input for each plan.
     */
    private DynamicObject attFile;

    private DynamicObject plan;

    private Date date;

    private Shift shift;

    public DynamicObject getAttFile() {
        return attFile;
    }

    public void setAttFile(DynamicObject attFile) {
        this.attFile = attFile;
    }

    public DynamicObject getPlan() {
        return plan;
    }

    public void setPlan(DynamicObject plan) {
        this.plan = plan;
    }

    public Date getDate() {
        return date;
    }

    public void setDate(Date date) {
        this.date = date;
    }

    public Shift getShift() {
        return shift;
    }
}
