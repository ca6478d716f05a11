// Stand-in for the host platform: checks a rule condition JSON (RuleConditionInfo) before it is saved:
// there is at least one condition; each has a param and an operator and, unless the operator is
// is_null/is_not_null, a value; the expression only names conditions that exist, its brackets match
// and every part but the last has a logical connective.
package kd.bos.ext.hr.ruleengine.utils;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import com.alibaba.fastjson.JSON;

import kd.bos.ext.hr.ruleengine.infos.ConditionExpressInfo;
import kd.bos.ext.hr.ruleengine.infos.ConditionInfo;
import kd.bos.ext.hr.ruleengine.infos.RuleConditionInfo;
import kd.bos.ext.hr.ruleengine.infos.RuleValidateInfo;

public class RuleValidateUtil {

    private RuleValidateUtil() {
    }

    public static RuleValidateInfo validCondition(String conditionJson) {
        RuleValidateInfo info = new RuleValidateInfo();
        List<String> msgs = info.getMsgList();
        RuleConditionInfo condition;
        try {
            condition = conditionJson == null || conditionJson.trim().isEmpty() ? null
                    : JSON.parseObject(conditionJson, RuleConditionInfo.class);
        } catch (RuntimeException e) {
            msgs.add("条件格式不正确");
            return info;
        }
        if (condition == null || condition.getConditionList() == null || condition.getConditionList().isEmpty()) {
            msgs.add("请配置条件部分");
            return info;
        }
        Set<String> names = new HashSet<>();
        for (ConditionInfo c : condition.getConditionList()) {
            names.add(c.getName());
            boolean nullCheck = "is_null".equals(c.getOperators()) || "is_not_null".equals(c.getOperators());
            if (isEmpty(c.getParam()) || isEmpty(c.getOperators()) || (!nullCheck && isEmpty(c.getValue()))) {
                msgs.add(String.format("条件%s未配置完整", c.getName() == null ? "" : c.getName()));
            }
        }
        List<ConditionExpressInfo> express = condition.getConditionExpressList();
        if (express != null) {
            int depth = 0;
            for (int i = 0; i < express.size(); i++) {
                ConditionExpressInfo part = express.get(i);
                if (!names.contains(part.getName())) {
                    msgs.add(String.format("条件表达式引用了不存在的条件：%s", part.getName()));
                }
                depth += count(part.getLeftBracket(), '(');
                depth -= count(part.getRightBracket(), ')');
                if (depth < 0) {
                    break;
                }
                if (i < express.size() - 1 && isEmpty(part.getLogical())) {
                    msgs.add(String.format("条件%s后缺少逻辑运算符", part.getName()));
                }
            }
            if (depth != 0) {
                msgs.add("条件表达式括号不匹配");
            }
        }
        return info;
    }

    private static boolean isEmpty(String s) {
        return s == null || s.trim().isEmpty();
    }

    private static int count(String s, char c) {
        int n = 0;
        if (s != null) {
            for (int i = 0; i < s.length(); i++) {
                if (s.charAt(i) == c) {
                    n++;
                }
            }
        }
        return n;
    }
}
