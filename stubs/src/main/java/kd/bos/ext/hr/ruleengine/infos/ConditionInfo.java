// Stand-in for the host platform: one condition of a rule condition (param operator value).
package kd.bos.ext.hr.ruleengine.infos;

import java.io.Serializable;

public class ConditionInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    private String id;
    private String name;
    private String param;
    private String paramType;
    private String operators;
    private String value;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    /**
     * The condition's name, used in the expression.
     */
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

    public String getParamType() {
        return paramType;
    }

    public void setParamType(String paramType) {
        this.paramType = paramType;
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
