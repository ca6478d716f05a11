/*
 * Decides which configured person-filter rules match a set of field values, and turns the same
 * rule JSON into QFilter query conditions. The matching path (judge or judgeByData) parses the
 * JSON into a RuleConditionInfo and calls parseAndJudge for each id. parseAndJudge has
 * JudgeConditionHelper fill a name-to-boolean map, then getExpressStr renders the expression list
 * as text such as "(true&false)|true" for WTCBooleanPareUtils to evaluate. On the query path,
 * packageQFilter builds one QFilter per condition name and parseQFilter combines them by following
 * a pattern such as "T1 and (T2 or T3)".
 */
package kd.wtc.wtbs.business.personfilter.utils;

import com.google.common.collect.Lists;
import com.google.common.collect.Maps;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Stack;
import java.util.stream.Collectors;

import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.ext.hr.ruleengine.infos.ConditionExpressInfo;
import kd.bos.ext.hr.ruleengine.infos.ConditionInfo;
import kd.bos.ext.hr.ruleengine.infos.RuleConditionInfo;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.wtc.wtbs.business.personfilter.enums.RuleOperatorEnum;
import kd.wtc.wtbs.common.util.WTCStringUtils;

/**
 * 人员过滤-逻辑判断-service方法
 *
 */
public class JudgeConditionService {

    private static final Log logger = LogFactory.getLog(JudgeConditionService.class);

    /**
     * Maps each RuleOperatorEnum value to the operator text passed to the QFilter constructor in
     * packageQFilter. It is filled once by the static block below.
     */
    private static Map<String, String> operatorMap = Maps.newHashMapWithExpectedSize(6);

    static {
        operatorMap.put(RuleOperatorEnum.EQUAL.getValue(), "=");
        operatorMap.put(RuleOperatorEnum.NOT_EQUAL.getValue(), "!=");
        operatorMap.put(RuleOperatorEnum.IN.getValue(), "in");
        operatorMap.put(RuleOperatorEnum.NOT_IN.getValue(), "not in");
        operatorMap.put(RuleOperatorEnum.IS_NULL.getValue(), "is null");
        operatorMap.put(RuleOperatorEnum.IS_NOT_NULL.getValue(), "is not null");
    }

    /**
     * @param datas         {配置ID：字段名：实际值}
     * @param conditionJson 配置条件json串
     * @return JudgeResult
     */
    public static JudgeResult judge(LinkedHashMap<Long, Map<String, Object>> datas, String conditionJson) {
        // Unparseable JSON makes this whole call return null rather than an unmatched JudgeResult.
        RuleConditionInfo ruleCondition = getRuleCondition(conditionJson);
        if (ruleCondition == null) {
            return null;
        }
        List<Long> mathedList = Lists.newArrayList();
        List<ConditionInfo> conditionList = ruleCondition.getConditionList();
        // One rule is tested against many records, and matching ids are collected in the map's
        // insertion order.
        Set<Map.Entry<Long, Map<String, Object>>> entries = datas.entrySet();
        for (Map.Entry<Long, Map<String, Object>> entry : entries) {
            Long id = entry.getKey();
            Map<String, Object> params = entry.getValue();
            parseAndJudge(params, mathedList, id, ruleCondition, conditionList);
        }
        return packageJudgeResult(mathedList);
    }

    /**
     * @param data       实际值-Map
     * @param conditions {配置ID，配置条件json串}
     * @return JudgeResult
     */
    public static JudgeResult judgeByData(LinkedHashMap<Long, String> conditions, Map<String, Object> data) {
        List<Long> mathedList = Lists.newArrayList();
        // Many rules are tested against one record; a rule whose JSON fails to parse is skipped,
        // and the others still run.
        conditions.forEach((id, condition) -> {
            RuleConditionInfo ruleCondition = getRuleCondition(condition);
            if (ruleCondition == null) {
                return;
            }
            List<ConditionInfo> conditionList = ruleCondition.getConditionList();
            parseAndJudge(data, mathedList, id, ruleCondition, conditionList);
        });
        return packageJudgeResult(mathedList);
    }

    public static void parseAndJudge(Map<String, Object> data, List<Long> mathedList, Long id, RuleConditionInfo ruleCondition, List<ConditionInfo> conditionList) {
        // Filled by JudgeConditionHelper with one boolean per condition name, and read afterwards
        // by getExpressStr.
        Map<String, Boolean> resultMap = Maps.newHashMapWithExpectedSize(data.size());
        if (conditionList == null || conditionList.size() == 0) {
            // A rule with no conditions matches every record.
            mathedList.add(id);
            return;
        }
        conditionList.forEach(conditionDto -> {
            try {
                // A condition that throws is only logged, so its name never enters resultMap and
                // getExpressStr treats it as false.
                JudgeConditionHelper.judgeCondition(data, resultMap, conditionDto);
            } catch (Exception e) {
                logger.error("JudgeConditionService judgeCondition error id:{},data:{},error{}", id, data, e);
            }
        });
        StringBuilder expressStr = getExpressStr(resultMap, ruleCondition.getConditionExpressList());
        //执行字符串True&True&false&True ,true & false & true &false .false&true&false,..
        try {
            // The id is added only when the evaluator returns true; if it throws, the error is
            // logged and the id is left out.
            if (WTCBooleanPareUtils.dealBrackets(String.valueOf(expressStr))) {
                //执行布尔表达式，true在此处的意思是配置的条件正确，接返回的结果和配置条件匹配
                mathedList.add(id);
            }
        } catch (Exception e) {
            logger.error("JudgeConditionService dealBrackets error id:{},expressStr:{},error{}", id, expressStr, e);
        }
    }

    /**
     * isMatched is true exactly when at least one id was collected; otherwise the result keeps its
     * default empty list.
     */
    private static JudgeResult packageJudgeResult(List<Long> mathedList) {
        JudgeResult judgeResult = new JudgeResult();
        if (mathedList.size() > 0) {
            judgeResult.setMatched(true);
            judgeResult.setMatchedList(mathedList);
        } else {
            judgeResult.setMatched(false);
        }
        return judgeResult;
    }

    /**
     * Builds the text for each expression entry in order: left bracket, the condition's boolean,
     * right bracket, then its logical joiner. For example, entries ("(", T1, "", "and") and ("",
     * T2, ")", "") with T1=true and T2 missing give "(true&false)".
     */
    public static StringBuilder getExpressStr(Map<String, Boolean> resultMap, List<ConditionExpressInfo> conditionExpressList) {
        StringBuilder sb = new StringBuilder();
        for (ConditionExpressInfo conditionExpressInfo : conditionExpressList) {
            String leftBracket = conditionExpressInfo.getLeftBracket();
            String name = conditionExpressInfo.getName();
            String rightBracket = conditionExpressInfo.getRightBracket();
            String logical = conditionExpressInfo.getLogical();
            if (WTCStringUtils.isNotEmpty(leftBracket)) {
                sb.append(leftBracket);
            }
            // A name with no computed result counts as false.
            Boolean result = resultMap.get(name);
            if (result == null) {
                result = Boolean.FALSE;
            }
            sb.append(result);
            if (WTCStringUtils.isNotEmpty(rightBracket)) {
                sb.append(rightBracket);
            }
            if (WTCStringUtils.isNotEmpty(logical)) {
                // Spaces are stripped before the comparison. "and" becomes '&', and any other
                // non-empty word becomes '|'.
                logical = logical.replaceAll(" ", "");
                if (WTCStringUtils.equals("and", logical)) {
                    sb.append('&');
                } else {
                    sb.append('|');
                }
            }
        }
        return sb;
    }

    /**
     * 校验条件项+条件表达式
     *
     * @param configJson
     * @return
     */
    public static Map<String, Object> checkConfigJson(String configJson) {
        // The caller reads "isSucess", and it reads "errorMsg" only when the check failed.
        Map<String, Object> resMap = Maps.newHashMap();
        resMap.put("isSucess", Boolean.TRUE);
        boolean checkRes = true;
        try {
            RuleConditionInfo ruleCondition = SerializationUtils.fromJsonString(configJson, RuleConditionInfo.class);
            List<ConditionExpressInfo> conditionExpressList = ruleCondition.getConditionExpressList();
            List<ConditionInfo> conditionList = ruleCondition.getConditionList();
            //判断条件项
            for (ConditionInfo conditionDto : conditionList) {
                String value = conditionDto.getValue();
                String param = conditionDto.getParam();
                String operators = conditionDto.getOperators();
                // is null / is not null need only a param. Every other operator needs a value, a
                // param and an operator.
                boolean needCheckNull = RuleOperatorEnum.IS_NULL.getValue().equals(operators) ||
                        RuleOperatorEnum.IS_NOT_NULL.getValue().equals(operators);
                if (needCheckNull && HRStringUtils.isEmpty(param)) {
                    checkRes = false;
                } else if (!needCheckNull && (HRStringUtils.isEmpty(value) || HRStringUtils.isEmpty(param) || HRStringUtils.isEmpty(operators))) {
                    checkRes = false;
                    break;
                }
            }
            //判断条件表达式
            for (ConditionExpressInfo expressType : conditionExpressList) {
                String leftBracket = expressType.getLeftBracket();
                // A left bracket may hold only '(' and spaces, so "( (" passes and "(x" fails. The
                // right bracket below is checked the same way with ')'.
                if (HRStringUtils.isNotEmpty(leftBracket)) {
                    for (int i = 0; i < leftBracket.length(); i++) {
                        char bracket = leftBracket.charAt(i);
                        if ((bracket != '(') && (bracket != ' ')) {
                            checkRes = false;
                            break;
                        }
                    }
                }
                String rightBracket = expressType.getRightBracket();
                if (HRStringUtils.isNotEmpty(rightBracket)) {
                    for (int i = 0; i < rightBracket.length(); i++) {
                        char bracket = rightBracket.charAt(i);
                        if ((bracket != ')') && (bracket != ' ')) {
                            checkRes = false;
                            break;
                        }
                    }
                }
            }
        } catch (Exception e) {
            // Malformed JSON, or a null list that fails during iteration, is reported as an
            // ordinary validation failure.
            logger.error("JsonProcessingException:", e);
            checkRes = false;
        }
        if (!checkRes) {
            resMap.put("isSucess", Boolean.FALSE);
            resMap.put("errorMsg", ResManager.loadKDString("条件项不完整或条件逻辑表达式无法识别，请修改。", "JudgeConditionService_0", "wtc-wtbs-business"));
        }
        return resMap;
    }

    /**
     * 转换成QFilter
     *
     * @param ruleCondition  配置条件
     * @param prefix     字段前缀
     * @return
     */
    public static Map<String, QFilter> packageQFilter(RuleConditionInfo ruleCondition, String prefix) {
        List<ConditionInfo> conditionList = ruleCondition.getConditionList();
        Map<String, QFilter> map = Maps.newHashMapWithExpectedSize(conditionList.size());
        conditionList.forEach(condition -> {
            String name = condition.getName();
            String param = condition.getParam();
            // Drops the prefix and one separator character. For example, prefix "person" and param
            // "person.id" give the field "id".
            String paramNoPrefix = param.substring(prefix.length() + 1);
            String operators = condition.getOperators();
            String value = condition.getValue();
            QFilter qFilter = null;
            // IN and NOT_IN values are comma-separated longs such as "1,2,3". IS_NULL and IS_NOT_NULL
            // take no value. Every other operator takes a single long, so a non-numeric value throws
            // NumberFormatException.
            if (operators.equals(RuleOperatorEnum.IN.getValue()) || operators.equals(RuleOperatorEnum.NOT_IN.getValue())) {
                String[] ids = value.split(",");
                List<Long> idOfLong = new ArrayList<>(ids.length);
                Arrays.stream(ids).forEach(id -> {
                    idOfLong.add(Long.parseLong(id));
                });
                // For example, "1,2,3" becomes the list [1, 2, 3], used with "in" or "not in".
                qFilter = new QFilter(paramNoPrefix, operatorMap.get(operators), idOfLong);

            } else if (operators.equals(RuleOperatorEnum.IS_NULL.getValue()) || operators.equals(RuleOperatorEnum.IS_NOT_NULL.getValue())) {
                // No comparison value is passed for null checks.
                qFilter = new QFilter(paramNoPrefix, operatorMap.get(operators), null);
            } else {
                qFilter = new QFilter(paramNoPrefix, operatorMap.get(operators), Long.parseLong(value));
            }
            // Entries are keyed by condition name such as "T1", which is what parseQFilter looks
            // up.
            map.put(name, qFilter);
        });
        return map;

    }

    /**
     * Returns null after logging when the JSON cannot be deserialized; callers use that null to
     * skip the rule.
     */
    public static RuleConditionInfo getRuleCondition(String conditionJson) {
        RuleConditionInfo ruleCondition = null;
        try {
            ruleCondition = SerializationUtils.fromJsonString(conditionJson, RuleConditionInfo.class);
        } catch (Exception e) {
            logger.error("JsonProcessingException", e);
        }
        return ruleCondition;
    }

    /**
     * 解析条件表达式
     *
     * @param params      T1-tid1
     * @param pattern     T1 ( T2 | T3)
     * @return
     */
    public static QFilter parseQFilter(Map<String, QFilter> params, String pattern) {
        // Normalises the pattern, so "T1 and (T2 or T3)" becomes "T1&(T2|T3)".
        String str = pattern.replaceAll(" +", "").replaceAll("and", "&").replace("or", "|");
        char[] charArr = str.toCharArray();
        Stack<Object> stack = new Stack<>();//|&()QFilter
        int idx = 0;
        int len = charArr.length;
        // A single left-to-right pass over a stack. '&' is resolved as soon as the next operand
        // arrives, groups are reduced at ')', and the '|' marks are never used directly.
        while (idx < len) {
            char c = charArr[idx];
            if (c == '|' || c == '&' || c == '(') {
                stack.add(c);
                idx++;
                continue;
            }
            // A token is 'T' followed by any digits, such as "T12". It is looked up in params and
            // pushed through pushQFilter, so a pending '&' joins it at once.
            if (c == 'T') {
                int tEnd = findTEnd(charArr, idx);
                QFilter qFilter = params.get(new String(charArr, idx, tEnd - idx));
                pushQFilter(stack, qFilter);

                idx = tEnd;
                continue;
            }
            if (c == ')') {
                // 弹出到匹配的左括号，括号内的QFilter以or合并
                Stack<QFilter> groupFilters = new Stack<>();
                // Pops operands until the matching '(' and skips '|' marks. The inner stack
                // reverses them, so the pops below restore their original order.
                while (!stack.isEmpty()) {
                    Object pop = stack.pop();
                    if (!(pop instanceof Character)) {
                        groupFilters.add((QFilter) pop);
                        continue;
                    }
                    if ((Character) pop == '(') {
                        break;
                    }
                }
                QFilter qFilter = null;
                // For "T1&(T2|T3)", the group becomes T2.or(T3), and pushQFilter then joins it as
                // T1.and(group).
                while (!groupFilters.isEmpty()) {
                    qFilter = qFilter == null ? groupFilters.pop() : qFilter.or(groupFilters.pop());
                }
                pushQFilter(stack, qFilter);
                idx++;
            } else {
                idx++;
            }
        }
        //回到最顶层了没有(直接or)
        List<QFilter> allQFilter = stack.stream().filter(obj -> obj instanceof QFilter).map(qFilter -> (QFilter) qFilter).collect(Collectors.toList());
        QFilter res = null;
        // The first filter is taken as the result, and each later one is passed to its or.
        for (QFilter qFilter : allQFilter) {
            if (res == null) {
                res = qFilter;
            } else {
                res.or(qFilter);
            }
        }
        return res;
    }

    //向栈中添加QFilter(若存在&,view):And(node,stack.pop)
    private static void pushQFilter(Stack<Object> stack, QFilter qFilter) {
        if (!stack.isEmpty()) {
            Character peek = (Character) stack.peek();
            // When '&' is on top, the operand beneath it is popped and joined with and, so '&'
            // binds tighter than '|'.
            if (peek == '&') {
                stack.pop();

                qFilter = ((QFilter) stack.pop()).and(qFilter);
            }
        }
        stack.add(qFilter);
    }

    private static int findTEnd(char[] arr, int beginIdx) {
        int end = beginIdx + 1;
        // Returns the index just past the last digit, for example 3 for "T12" starting at 0.
        while (end < arr.length && arr[end] >= '0' && arr[end] <= '9') {
            end++;
        }
        return end;
    }

}
