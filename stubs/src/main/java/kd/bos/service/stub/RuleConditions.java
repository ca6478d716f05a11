// Stand-in for the host platform: evaluates a rule condition (JSON of
// kd.bos.ext.hr.ruleengine.infos.RuleConditionInfo) over the rule engine's input objects.
// A condition's param is "<input key>.<field path>"; operators: == != in not_in is_null is_not_null
// (in/not_in take a comma separated value list). A reference value is compared by its id. The
// expression list joins the named conditions with brackets and and/or; without it all conditions must
// hold.
package kd.bos.service.stub;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.alibaba.fastjson.JSON;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.ILocaleString;
import kd.bos.ext.hr.ruleengine.infos.ConditionExpressInfo;
import kd.bos.ext.hr.ruleengine.infos.ConditionInfo;
import kd.bos.ext.hr.ruleengine.infos.RuleConditionInfo;

final class RuleConditions {

    private RuleConditions() {
    }

    static boolean matches(String conditionJson, Map<String, ?> inputs) {
        if (conditionJson == null || conditionJson.trim().isEmpty()) {
            return true;
        }
        RuleConditionInfo info = JSON.parseObject(conditionJson, RuleConditionInfo.class);
        Map<String, Boolean> results = new HashMap<>();
        boolean all = true;
        for (ConditionInfo c : info.getConditionList()) {
            boolean r = test(c, inputs);
            results.put(c.getName(), r);
            all = all && r;
        }
        List<ConditionExpressInfo> express = info.getConditionExpressList();
        if (express == null || express.isEmpty()) {
            return all;
        }
        List<String> tokens = new ArrayList<>();
        for (ConditionExpressInfo part : express) {
            addChars(tokens, part.getLeftBracket(), '(');
            tokens.add(Boolean.TRUE.equals(results.get(part.getName())) ? "T" : "F");
            addChars(tokens, part.getRightBracket(), ')');
            String logical = part.getLogical() == null ? "" : part.getLogical().replace(" ", "");
            if (!logical.isEmpty()) {
                tokens.add("and".equalsIgnoreCase(logical) ? "&" : "|");
            }
        }
        int[] pos = {0};
        return parseOr(tokens, pos);
    }

    private static void addChars(List<String> tokens, String s, char c) {
        if (s != null) {
            for (char ch : s.toCharArray()) {
                if (ch == c) {
                    tokens.add(String.valueOf(c));
                }
            }
        }
    }

    private static boolean parseOr(List<String> t, int[] pos) {
        boolean v = parseAnd(t, pos);
        while (pos[0] < t.size() && "|".equals(t.get(pos[0]))) {
            pos[0]++;
            boolean r = parseAnd(t, pos);
            v = v || r;
        }
        return v;
    }

    private static boolean parseAnd(List<String> t, int[] pos) {
        boolean v = parseAtom(t, pos);
        while (pos[0] < t.size() && "&".equals(t.get(pos[0]))) {
            pos[0]++;
            boolean r = parseAtom(t, pos);
            v = v && r;
        }
        return v;
    }

    private static boolean parseAtom(List<String> t, int[] pos) {
        if (pos[0] >= t.size()) {
            return false;
        }
        String tok = t.get(pos[0]++);
        if ("(".equals(tok)) {
            boolean v = parseOr(t, pos);
            if (pos[0] < t.size() && ")".equals(t.get(pos[0]))) {
                pos[0]++;
            }
            return v;
        }
        return "T".equals(tok);
    }

    private static boolean test(ConditionInfo c, Map<String, ?> inputs) {
        Object actual = valueOf(c.getParam(), inputs);
        String op = c.getOperators() == null ? "==" : c.getOperators();
        String actualText = text(actual);
        switch (op) {
            case "is_null":
                return actualText == null || actualText.isEmpty();
            case "is_not_null":
                return actualText != null && !actualText.isEmpty();
            case "!=":
                return !equalsValue(actualText, c.getValue());
            case "in":
                return actualText != null && values(c.getValue()).contains(actualText);
            case "not_in":
                return actualText == null || !values(c.getValue()).contains(actualText);
            case "==":
            default:
                return equalsValue(actualText, c.getValue());
        }
    }

    private static boolean equalsValue(String actual, String expected) {
        return actual != null && expected != null && actual.equals(expected.trim());
    }

    private static List<String> values(String value) {
        List<String> list = new ArrayList<>();
        if (value != null) {
            for (String v : Arrays.asList(value.split(","))) {
                list.add(v.trim());
            }
        }
        return list;
    }

    private static Object valueOf(String param, Map<String, ?> inputs) {
        if (param == null) {
            return null;
        }
        int dot = param.indexOf('.');
        Object input = inputs.get(dot < 0 ? param : param.substring(0, dot));
        if (dot < 0) {
            return input;
        }
        String path = param.substring(dot + 1);
        if (input instanceof DynamicObject) {
            return ((DynamicObject) input).get(path);
        }
        if (input instanceof Map) {
            return ((Map<?, ?>) input).get(path);
        }
        return null;
    }

    private static String text(Object value) {
        if (value == null) {
            return null;
        }
        if (value instanceof DynamicObject) {
            Object pk = ((DynamicObject) value).getPkValue();
            return pk == null ? null : String.valueOf(pk);
        }
        if (value instanceof ILocaleString) {
            return ((ILocaleString) value).getLocaleValue();
        }
        if (value instanceof Boolean) {
            return (Boolean) value ? "1" : "0";
        }
        return String.valueOf(value);
    }
}
