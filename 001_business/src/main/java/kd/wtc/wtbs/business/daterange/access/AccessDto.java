/*
 * Holds one date-range rule as a serializable bean: the condition expression as a string with its
 * type, the same expression as a list of ExpressType items, and a list of ConditionDto conditions.
 * It only stores and returns values, with no checks.
 */
package kd.wtc.wtbs.business.daterange.access;

import java.io.Serializable;
import java.util.List;

/**
 * 日期范围规则对象
 */
public class AccessDto implements Serializable {
    private static final long serialVersionUID = 7456740337203357977L;
    private String conditionExpressStr;
    private String conditionExpressType;
    /**
     * The setters do not keep this list and conditionExpressStr in step, so a caller that fills
     * one must fill the other if both are read.
     */
    private List<ExpressType> conditionExpressList;
    private List<ConditionDto> conditionList;

    public String getConditionExpressStr() {
        return conditionExpressStr;
    }

    public void setConditionExpressStr(String conditionExpressStr) {
        this.conditionExpressStr = conditionExpressStr;
    }

    public List<ConditionDto> getConditionList() {
        return conditionList;
    }

    public void setConditionList(List<ConditionDto> conditionList) {
        this.conditionList = conditionList;
    }

    public String getConditionExpressType() {
        return conditionExpressType;
    }

    public void setConditionExpressType(String conditionExpressType) {
        this.conditionExpressType = conditionExpressType;
    }

    public List<ExpressType> getConditionExpressList() {
        return conditionExpressList;
    }

    public void setConditionExpressList(List<ExpressType> conditionExpressList) {
        this.conditionExpressList = conditionExpressList;
    }
}
