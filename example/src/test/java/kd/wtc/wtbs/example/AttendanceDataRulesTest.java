/*
 * Checks the rules under the attendance data services in two ways. It calls the date-range
 * expression evaluator, the date-range condition check and the person-filter judge directly, with
 * rule JSON built here. It also reads the printed steps of scenarios for period generation and
 * permission filters. The private helpers build condition, expression and person maps, which
 * fastjson turns into the rule strings the services parse. The periods helper pulls period ids and
 * spans out of a step's text. The tests share no state.
 */
package kd.wtc.wtbs.example;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.jupiter.api.Test;

import com.alibaba.fastjson.JSON;

import kd.wtc.wtbs.business.daterange.DateRangeServiceImpl;
import kd.wtc.wtbs.business.personfilter.utils.JudgeConditionService;

/** The rules the attendance data services rest on: date-range conditions, person-filter conditions, period generation, permission filters. */
class AttendanceDataRulesTest {

    /**
     * Gives the truth value that getResult puts in place of each condition name A, B and C in an
     * expression.
     */
    private static Map<String, Boolean> values(boolean a, boolean b, boolean c) {
        Map<String, Boolean> map = new HashMap<>();
        map.put("A", a);
        map.put("B", b);
        map.put("C", c);
        return map;
    }

    /**
     * Builds a date-range rule as JSON: a conditionList of name, param, operators and value
     * objects, plus conditionExpressStr; LinkedHashMap keeps the keys in the order they are put.
     */
    private static String conditions(String expression, String[]... conditions) {
        Map<String, Object> access = new LinkedHashMap<>();
        List<Map<String, String>> list = new ArrayList<>();
        for (String[] c : conditions) {
            Map<String, String> condition = new LinkedHashMap<>();
            condition.put("name", c[0]);
            condition.put("param", c[1]);
            condition.put("operators", c[2]);
            // A condition given with only three entries, such as an is_null check, gets a null
            // value.
            condition.put("value", c.length > 3 ? c[3] : null);
            list.add(condition);
        }
        access.put("conditionList", list);
        access.put("conditionExpressStr", expression);
        return JSON.toJSONString(access);
    }

    @Test
    void dateRangeExpressionsAndOperators() {
        // "and" binds tighter than "or"; a false "and" chain does not skip the "or" after it
        assertTrue(DateRangeServiceImpl.getResult("A and B or C", values(false, true, true)));
        // Read as A or (B and C): true or (false and false) is true.
        assertTrue(DateRangeServiceImpl.getResult("A or B and C", values(true, false, false)));
        // false or (true and false) is false, so B's truth alone does not carry the "or".
        assertFalse(DateRangeServiceImpl.getResult("A or B and C", values(false, true, false)));
        // Brackets come first: (true or false) and false is false.
        assertFalse(DateRangeServiceImpl.getResult("(A or B) and C", values(true, false, false)));

        DateRangeServiceImpl service = new DateRangeServiceImpl();
        // A requires a date type outside 82 and 83, B a date attribute other than 3, and C no time
        // bucket.
        String json = conditions("A and B and C",
            new String[]{"A", "datetype", "not_in", "82,83"}, new String[]{"B", "dateattribute", "!=", "3"},
            new String[]{"C", "timebucketposition", "is_null"});
        // 81 is not in {82,83}, "1" is not "3", and no bucket is given, so all three hold.
        assertTrue(service.isSatisfyDateRange(81L, "1", json));
        // 83 fails A, and 81 with "3" on the next line fails B.
        assertFalse(service.isSatisfyDateRange(83L, "1", json));
        assertFalse(service.isSatisfyDateRange(81L, "3", json));
        // a missing input does not block its condition
        assertTrue(service.isSatisfyDateRange(null, null, json));
        // a date-type pattern is a record of its own, not a date type: the plain check leaves it to the time check
        assertTrue(service.isSatisfyDateRange(81L, "1", conditions("P", new String[]{"P", "datetypepattern", "==", "701"})));
    }

    @Test
    void personFilterConditionsWithBrackets() {
        Map<String, Object> rule = new LinkedHashMap<>();
        rule.put("conditionList", Arrays.asList(
            condition("A", "attperson.wtp_attendperson.gender", "==", "1"),
            condition("B", "attfile.wtp_attfilebase.org", "in", "100,300"),
            condition("C", "attperson.wtp_attendperson.phone", "is_not_null", null)));
        // The terms read (A or B) and C: each term carries its brackets and the logical word that
        // joins it to the next term, and the last term's word is empty.
        rule.put("conditionExpressList", Arrays.asList(express("(", "A", "", "or"), express("", "B", ")", "and"),
            express("", "C", "", "")));
        // Traced: 11 has gender 2 but org 100, and a phone, so it matches. 12 has gender 1 and a
        // phone, so it matches. 13 fails both A and B. 14 has no phone, so C fails. The expected
        // list follows the map's insertion order.
        LinkedHashMap<Long, Map<String, Object>> people = new LinkedHashMap<>();
        people.put(11L, person("2", 100L, "555"));
        people.put(12L, person("1", 200L, "556"));
        people.put(13L, person("2", 200L, "557"));
        people.put(14L, person("1", 300L, null));
        assertEquals(Arrays.asList(11L, 12L), JudgeConditionService.judge(people, JSON.toJSONString(rule)).getMatchedList());
        // no condition at all: everyone
        rule.put("conditionList", new ArrayList<>());
        rule.put("conditionExpressList", new ArrayList<>());
        assertEquals(Arrays.asList(11L, 12L, 13L, 14L),
            JudgeConditionService.judge(people, JSON.toJSONString(rule)).getMatchedList());
    }

    /**
     * One person-filter condition, keyed by the same param path the person maps use, so the judge
     * can look up each condition's value.
     */
    private static Map<String, String> condition(String name, String param, String operators, String value) {
        Map<String, String> condition = new LinkedHashMap<>();
        condition.put("name", name);
        condition.put("param", param);
        condition.put("operators", operators);
        condition.put("value", value);
        return condition;
    }

    /**
     * One term of a person-filter expression; empty strings mean no bracket or no joining word.
     */
    private static Map<String, String> express(String left, String name, String right, String logical) {
        Map<String, String> express = new LinkedHashMap<>();
        express.put("leftBracket", left);
        express.put("name", name);
        express.put("rightBracket", right);
        express.put("logical", logical);
        return express;
    }

    /**
     * Each key is a condition param, so a person's value for a condition is found under that
     * condition's param path.
     */
    private static Map<String, Object> person(String gender, Long org, String phone) {
        Map<String, Object> data = new HashMap<>();
        data.put("attperson.wtp_attendperson.gender", gender);
        data.put("attfile.wtp_attfilebase.org", org);
        data.put("attperson.wtp_attendperson.phone", phone);
        return data;
    }

    /**
     * Matches only rows with mhsa 0 whose begin time is 00:00:00, and gives each as "id
     * begin..end", taking the end date without its time.
     */
    private static List<String> periods(String step) {
        List<String> found = new ArrayList<>();
        Matcher m = Pattern.compile("\"id\":\"([^\"]+)\",\"mhsa\":0,\"perAttBeginDate\":\"(\\S+) 00:00:00\",\"perAttEndDate\":\"(\\S+) ")
            .matcher(step);
        while (m.find()) {
            found.add(m.group(1) + " " + m.group(2) + ".." + m.group(3));
        }
        return found;
    }

    @Test
    void periodGenerationAcrossTwoPeriodPlans() {
        String[] s = Scenarios.steps("data-periods.json");
        // cut to the file start, to the end of the first plan and to the file end; the half-month period of the
        // second plan that lies inside what the first plan already gave is not made again
        assertEquals(Arrays.asList("11_41012024-01-10 2024-01-10..2024-01-31", "11_41022024-02-01 2024-02-01..2024-02-29",
            "11_41032024-03-01 2024-03-01..2024-03-15", "11_43022024-03-16 2024-03-16..2024-04-15",
            "11_43032024-04-16 2024-04-16..2024-05-15", "11_43042024-05-16 2024-05-16..2024-05-20"), periods(s[1]));
        // The second step returns three of the six periods listed above, from February to
        // mid-April.
        assertEquals(Arrays.asList("11_41022024-02-01 2024-02-01..2024-02-29", "11_41032024-03-01 2024-03-01..2024-03-15",
            "11_43022024-03-16 2024-03-16..2024-04-15"), periods(s[2]));
    }

    @Test
    void permissionFiltersOnFilesAndThePicker() {
        String[] s = Scenarios.steps("data-permissions.json");
        // Without the picker's rule, all three files come back.
        assertTrue(s[1].contains("return: [{\"id\":101},{\"id\":201},{\"id\":301}]"), s[1]);
        // the picker's entity reaches the rule's field through its version entry
        assertTrue(s[2].contains("return: [{\"id\":101,") && !s[2].contains("\"id\":201") && !s[2].contains("\"id\":301"), s[2]);
        assertTrue(s[3].contains("\"totalPage\":1,\"totalRecord\":1"), s[3]);
        // a user with no permitted organisation for the files sees none of them
        s = Scenarios.steps("data-permissions-none.json");
        assertTrue(s[1].contains("return: []") && s[2].contains("return: []"), s[1] + s[2]);
    }
}
