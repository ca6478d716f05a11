// Stand-in for the host platform: the rule-condition control. It holds the condition JSON (see
// kd.bos.ext.hr.ruleengine.infos.RuleConditionInfo), the page state, the reference date and the
// lock setting ("new", "edit", "view" joined, naming the statuses in which it is locked).
package kd.bos.ext.hr.ruleengine.controls;

import kd.bos.form.control.Control;

public class TargetCondition extends Control {

    private String value;
    private String lock;
    private String pageState;
    private String date;

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
        record("value", value);
    }

    public String getLock() {
        return lock;
    }

    public void setLock(String lock) {
        this.lock = lock;
    }

    public String getPageState() {
        return pageState;
    }

    public void setPageState(String pageState) {
        this.pageState = pageState;
        record("pageState", pageState);
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
        record("date", date);
    }
}
