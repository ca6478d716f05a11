/*
 * Plain holder, filled through setters, for the scope of one batch rule-engine run. Every field is
 * null until set, and nothing checks the fields against each other.
 */
package kd.wtc.wtbs.common.model.bill;

import java.util.Date;
import java.util.Map;
import java.util.Set;

/**
 * The scope of a batch rule-engine run: files, persons, dates, and how entity numbers map to the
 * engine's input and output keys.
 */
public class PlanRuleEngineInitParam {

    /**
     * These are Sets, so a file or person boid passed twice appears once.
     */
    private Set<Long> attFileBoIds;

    private Set<Long> attPersonBoIds;

    /**
     * No check keeps beginDate at or before endDate.
     */
    private Date beginDate;

    private Date endDate;

    /**
     * Maps entity number to engine key, with one map for inputs and one for outputs; a number
     * missing from a map gives null on lookup.
     */
    private Map<String, String> sceneInputParamMap;

    private Map<String, String> sceneOutputParamMap;

    public Set<Long> getAttFileBoIds() {
        return attFileBoIds;
    }

    public void setAttFileBoIds(Set<Long> attFileBoIds) {
        this.attFileBoIds = attFileBoIds;
    }

    public Set<Long> getAttPersonBoIds() {
        return attPersonBoIds;
    }

    public void setAttPersonBoIds(Set<Long> attPersonBoIds) {
        this.attPersonBoIds = attPersonBoIds;
    }

    public Date getBeginDate() {
        return beginDate;
    }

    public void setBeginDate(Date beginDate) {
        this.beginDate = beginDate;
    }

    public Date getEndDate() {
        return endDate;
    }

    public void setEndDate(Date endDate) {
        this.endDate = endDate;
    }

    public Map<String, String> getSceneInputParamMap() {
        return sceneInputParamMap;
    }

    public void setSceneInputParamMap(Map<String, String> sceneInputParamMap) {
        this.sceneInputParamMap = sceneInputParamMap;
    }

    public Map<String, String> getSceneOutputParamMap() {
        return sceneOutputParamMap;
    }

    public void setSceneOutputParamMap(Map<String, String> sceneOutputParamMap) {
        this.sceneOutputParamMap = sceneOutputParamMap;
    }
}
