package kd.wtc.wtbs.common.model.bill;

import java.util.Date;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;

/**
 * The rule engine's answer for one plan: the matched rules and the rule version valid on the date.
 */
public class PlanRuleEngineOutParam {

    private DynamicObject plan;

    private Date date;

    /**
     * All the rules the engine matched for the plan.
     */
    private List<DynamicObject> rules;

    /**
     * The single rule version valid on the date, chosen from the matched rules.
     */
    private DynamicObject rule;

    public DynamicObject getPlan() {
        return plan;
    }

    public void setPlan(DynamicObject plan) {
        this.plan = plan;
    }

    public void setDate(Date date) {
        this.date = date;
    }

    public List<DynamicObject> getRules() {
        return rules;
    }

    public void setRules(List<DynamicObject> rules) {
        this.rules = rules;
    }

    public DynamicObject getRule() {
        return rule;
    }

    public void setRule(DynamicObject rule) {
        this.rule = rule;
    }
}
