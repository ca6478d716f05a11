/*
 * Holds one condition of a date range rule as four raw strings. Nothing here parses the operator
 * or value, and an unset field stays null.
 */
package kd.wtc.wtbs.business.daterange.access;

import java.io.Serializable;

/**
 * 日期范围规则的一个条件项：名称（表达式中引用的标识）、参数（比较的字段）、运算符和比较值。
 */
public class ConditionDto implements Serializable {

    private static final long serialVersionUID = 1L;

    private String name;
    private String param;
    /**
     * Stored exactly as given; nothing here checks the text against a known set of operators.
     */
    private String operators;
    /**
     * A single string even when the operator takes several values, so any splitting is left to the
     * code that evaluates the condition.
     */
    private String value;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getParam() {
        return param;
    }

    public void setParam(String param) {
        this.param = param;
    }

    public String getOperators() {
        return operators;
    }

    public void setOperators(String operators) {
        this.operators = operators;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
