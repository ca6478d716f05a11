// Stand-in for the host platform: a rule condition as the condition control keeps it (JSON):
// {"conditionList": [{"name", "param", "operators", "value", ...}],
//  "conditionExpressList": [{"leftBracket", "name", "rightBracket", "logical"}],
//  "conditionExpressStr": "..."}.
package kd.bos.ext.hr.ruleengine.infos;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class RuleConditionInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    private List<ConditionInfo> conditionList = new ArrayList<>();
    private List<ConditionExpressInfo> conditionExpressList = new ArrayList<>();
    private String conditionExpressStr;

    public List<ConditionInfo> getConditionList() {
        return conditionList;
    }

    public void setConditionList(List<ConditionInfo> conditionList) {
        this.conditionList = conditionList;
    }

    public List<ConditionExpressInfo> getConditionExpressList() {
        return conditionExpressList;
    }

    public void setConditionExpressList(List<ConditionExpressInfo> conditionExpressList) {
        this.conditionExpressList = conditionExpressList;
    }

    public String getConditionExpressStr() {
        return conditionExpressStr;
    }

    public void setConditionExpressStr(String conditionExpressStr) {
        this.conditionExpressStr = conditionExpressStr;
    }
}
