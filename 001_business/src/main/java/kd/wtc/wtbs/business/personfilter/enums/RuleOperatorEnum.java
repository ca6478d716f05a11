/*
 * Each constant carries the exact operator text stored in a rule condition. JudgeConditionHelper
 * matches that text with String.equals, so a stored "IN" or " in" matches no constant.
 */
package kd.wtc.wtbs.business.personfilter.enums;

/**
 * 人员过滤规则条件的运算符，值为规则配置中保存的运算符文本。
 */
public enum RuleOperatorEnum {

    EQUAL("=="),
    NOT_EQUAL("!="),
    IN("in"),
    NOT_IN("not_in"),
    IS_NULL("is_null"),
    IS_NOT_NULL("is_not_null");

    private final String value;

    RuleOperatorEnum(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
