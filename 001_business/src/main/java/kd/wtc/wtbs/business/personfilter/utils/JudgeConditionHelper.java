/*
 * Evaluates one person-filter condition and writes its boolean outcome under the condition's name,
 * for a later boolean expression to combine. All comparison is done on text, so a numeric field
 * value 5L and a condition value "5" count as equal.
 */
package kd.wtc.wtbs.business.personfilter.utils;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.ext.hr.ruleengine.infos.ConditionInfo;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.wtc.wtbs.business.personfilter.enums.RuleOperatorEnum;

/**
 * 人员过滤-单个条件项判断
 */
public class JudgeConditionHelper {

    private JudgeConditionHelper() {
    }

    /**
     * 按条件项的运算符比较 data 中 param 对应的实际值与条件值，结果以条件名放入 resultMap。
     * 实际值为基础资料对象时取其主键；in/not_in 的条件值以逗号分隔。未知运算符不放入结果。
     *
     * @param data      {字段名：实际值}
     * @param resultMap {条件名：是否满足}
     * @param condition 条件项
     */
    public static void judgeCondition(Map<String, Object> data, Map<String, Boolean> resultMap, ConditionInfo condition) {
        // A key missing from data and a key present with a null value both give null here.
        String actual = toText(data.get(condition.getParam()));
        String value = condition.getValue();
        String operators = condition.getOperators();
        String name = condition.getName();
        // The operators are tried in enum order, and at most one branch puts a result. Calling
        // this twice with the same condition name overwrites the earlier result.
        if (RuleOperatorEnum.EQUAL.getValue().equals(operators)) {
            resultMap.put(name, HRStringUtils.equals(value, actual));
        } else if (RuleOperatorEnum.NOT_EQUAL.getValue().equals(operators)) {
            resultMap.put(name, !HRStringUtils.equals(value, actual));
        } else if (RuleOperatorEnum.IN.getValue().equals(operators)) {
            // The split does not trim, so a value of "1, 2" yields "1" and " 2", and an actual
            // value of "2" is not found.
            resultMap.put(name, toList(value).contains(actual));
        } else if (RuleOperatorEnum.NOT_IN.getValue().equals(operators)) {
            resultMap.put(name, !toList(value).contains(actual));
        } else if (RuleOperatorEnum.IS_NULL.getValue().equals(operators)) {
            // Any empty text counts as null here, not only a true null.
            resultMap.put(name, HRStringUtils.isEmpty(actual));
        } else if (RuleOperatorEnum.IS_NOT_NULL.getValue().equals(operators)) {
            resultMap.put(name, HRStringUtils.isNotEmpty(actual));
        }
    }

    private static String toText(Object actual) {
        if (actual == null) {
            return null;
        }
        if (actual instanceof DynamicObject) {
            // A base-data object is compared by its primary key; an object with no key is treated
            // like a null value.
            Object pk = ((DynamicObject) actual).getPkValue();
            return pk == null ? null : String.valueOf(pk);
        }
        return String.valueOf(actual);
    }

    private static List<String> toList(String value) {
        // Arrays.asList gives a fixed-size view, which is enough here since the list is only
        // searched.
        return value == null ? Collections.<String>emptyList() : Arrays.asList(value.split(","));
    }
}
