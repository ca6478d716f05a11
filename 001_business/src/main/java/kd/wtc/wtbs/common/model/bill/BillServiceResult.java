/*
 * Collects the check results for one bill. Its id, attendance file boid and entry results are
 * fixed by the constructor, while the permission result and the file's plan, rule and type lists
 * are set later through setters.
 */
package kd.wtc.wtbs.common.model.bill;

import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;

/**
 * The check results of one bill: its file, the plans, rules and types of the file, the permission
 * result and the entry results.
 */
public class BillServiceResult {

    private Object id;

    private long attFileBoId;

    private List<BillServiceEntryResult> entryResultList;

    private Object expandInfo;

    /**
     * Null until setCheckHaveAuth runs, so readers comparing it to true must avoid unboxing null.
     */
    private Boolean checkHaveAuth;

    /**
     * The three file lists are null until set, so callers can tell an unset list from an empty
     * one.
     */
    private List<DynamicObject> allPlanInAttFile;

    private List<DynamicObject> allRuleInAttFile;

    private List<DynamicObject> allTypeInAttFile;

    public BillServiceResult(Object id, long attFileBoId, List<BillServiceEntryResult> entryResultList) {
        this.id = id;
        this.attFileBoId = attFileBoId;
        // Keeps the caller's list; with no setter, later changes go through that same list object.
        this.entryResultList = entryResultList;
    }

    public long getAttFileBoId() {
        return attFileBoId;
    }

    public List<BillServiceEntryResult> getEntryResultList() {
        return entryResultList;
    }

    public void setExpandInfo(Object expandInfo) {
        this.expandInfo = expandInfo;
    }

    public Boolean getCheckHaveAuth() {
        return checkHaveAuth;
    }

    public void setCheckHaveAuth(Boolean checkHaveAuth) {
        this.checkHaveAuth = checkHaveAuth;
    }

    public List<DynamicObject> getAllPlanInAttFile() {
        return allPlanInAttFile;
    }

    public void setAllPlanInAttFile(List<DynamicObject> allPlanInAttFile) {
        this.allPlanInAttFile = allPlanInAttFile;
    }

    public List<DynamicObject> getAllRuleInAttFile() {
        return allRuleInAttFile;
    }

    public void setAllRuleInAttFile(List<DynamicObject> allRuleInAttFile) {
        this.allRuleInAttFile = allRuleInAttFile;
    }

    public List<DynamicObject> getAllTypeInAttFile() {
        return allTypeInAttFile;
    }

    public void setAllTypeInAttFile(List<DynamicObject> allTypeInAttFile) {
        this.allTypeInAttFile = allTypeInAttFile;
    }
}
