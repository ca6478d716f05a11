/*
 * Plain holder for one rule-engine call. It holds the inputs (file, plan, shift, date, policy ids,
 * business unit number and the input objects by key) and also fields for the response map, the
 * match list, the rule boids and the rule objects, so one instance carries both the request and
 * its answer. All fields are null until set.
 */
package kd.wtc.wtbs.common.model.bill;

import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kd.bos.dataentity.entity.DynamicObject;
import kd.wtc.wtbs.common.model.evaluation.Shift;

/**
 * One call of the plan rule engine: the inputs (file, plan, shift, date and the input objects by
 * key), the policies and business unit, and the engine's answer with the rules it matched.
 */
public class PlanRuleEngineRequestParam {

    private DynamicObject attFile;

    private DynamicObject plan;

    private Shift shift;

    private Date date;

    /**
     * A list, so it keeps order and allows repeated ids.
     */
    private List<Long> policyIdList;

    private String buNumber;

    /**
     * Input objects by string key; null until set, and a missing key returns null from Map.get.
     */
    private Map<String, DynamicObject> requestParamMap;

    private Map<String, Object> responseMap;

    /**
     * Each match is a map of string keys to raw values, so readers must cast what they take out.
     */
    private List<Map<String, Object>> matchResultList;

    /**
     * A set, so a rule boid found twice is held once; rule, by contrast, is a list and can hold
     * duplicates.
     */
    private Set<Long> ruleBoIds;

    private List<DynamicObject> rule;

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

    public Shift getShift() {
        return shift;
    }

    public void setShift(Shift shift) {
        this.shift = shift;
    }

    public Date getDate() {
        return date;
    }

    public void setDate(Date date) {
        this.date = date;
    }

    public List<Long> getPolicyIdList() {
        return policyIdList;
    }

    public void setPolicyIdList(List<Long> policyIdList) {
        this.policyIdList = policyIdList;
    }

    public String getBuNumber() {
        return buNumber;
    }

    public void setBuNumber(String buNumber) {
        this.buNumber = buNumber;
    }

    public Map<String, DynamicObject> getRequestParamMap() {
        return requestParamMap;
    }

    public void setRequestParamMap(Map<String, DynamicObject> requestParamMap) {
        this.requestParamMap = requestParamMap;
    }

    public Map<String, Object> getResponseMap() {
        return responseMap;
    }

    public void setResponseMap(Map<String, Object> responseMap) {
        this.responseMap = responseMap;
    }

    public List<Map<String, Object>> getMatchResultList() {
        return matchResultList;
    }

    public void setMatchResultList(List<Map<String, Object>> matchResultList) {
        this.matchResultList = matchResultList;
    }

    public Set<Long> getRuleBoIds() {
        return ruleBoIds;
    }

    public void setRuleBoIds(Set<Long> ruleBoIds) {
        this.ruleBoIds = ruleBoIds;
    }

    public List<DynamicObject> getRule() {
        return rule;
    }

    public void setRule(List<DynamicObject> rule) {
        this.rule = rule;
    }
}
