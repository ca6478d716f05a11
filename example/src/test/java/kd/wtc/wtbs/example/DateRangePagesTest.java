package kd.wtc.wtbs.example;

import static kd.wtc.wtbs.example.Scenarios.has;
import static kd.wtc.wtbs.example.Scenarios.steps;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.jupiter.api.Test;

/** Date-range conditions on versioned, simple and non-versioned data, kept in step by list operations. */
class DateRangePagesTest {

    @Test
    void dateRangeOnVersionedData() {
        String[] s = steps("formplugin-daterange-versioned.json");
        has(s[1], "[wtbd_daterangeform] open InContainer", "\"status\":\"EDIT\",\"target\":\"daterangeflex\"");
        has(s[3], "tip: [日期类型时段]仅支持运算符:[等于]。", "tip: 请勿重复使用条件:[日期类型时段]。", "operation save cancelled");
        has(s[5], "operation save cancelled: 请选择日期范围");
        has(s[7], "tip: S:未开启系统参数[班次内加班管控]，不可选择加班出勤时段。");
        // the version's own range, and a copy for the newer version 53, both in wtbd_daterange
        has(s[9], "store save wtbd_daterange: {\"metanumber\":\"wtbd_datescope\",\"basedataid\":52,\"conditions\":\"{\\\"conditionList\\\":[{\\\"name\\\":\\\"A\\\",\\\"param\\\":\\\"datetypepattern\\\",\\\"operators\\\":\\\"==\\\",\\\"value\\\":\\\"2\\\"}]}\"",
            "store save wtbd_daterange: {\"metanumber\":\"wtbd_datescope\",\"basedataid\":53");
        assertFalse(s[9].contains("store save wtbd_datescope: {\"metanumber\""), s[9]);
        has(s[10], "\"status\":\"VIEW\",\"target\":\"daterangeflex\"", "targetconditionap value: {\"conditionList\":[{\"name\":\"A\",\"param\":\"datetypepattern\",\"operators\":\"==\",\"value\":\"1\"}]}");
        // the business object's row and its sourcevid 53 are updated
        has(s[11], "store save wtbd_daterange: {\"id\":61,", "store save wtbd_daterange: {\"id\":62,\"metanumber\":\"wtbd_datescope\",\"basedataid\":53");
    }

    @Test
    void simpleDateRange() {
        String[] s = steps("formplugin-daterange-simple.json");
        has(s[1], "[wtbd_simpledaterangeform] open InContainer");
        has(s[2], "tip: 请填写日期范围。", "operation save cancelled");
        // version 72 is in force now: its range is also written to the business object's row 63
        has(s[4], "store save wtbd_daterange: {\"metanumber\":\"wtbd_leavescope\",\"basedataid\":72",
            "store save wtbd_daterange: {\"id\":63,\"metanumber\":\"wtbd_leavescope\",\"basedataid\":71,\"conditions\":\"{\\\"conditionList\\\":[{\\\"name\\\":\\\"A\\\",\\\"param\\\":\\\"leaveday\\\",\\\"operators\\\":\\\"==\\\",\\\"value\\\":\\\"3\\\"}]}\"");
        has(s[5], "[wtp_otsimpledaterangeform] open InContainer");
    }

    @Test
    void dateRangeOnNonVersionedData() {
        String[] s = steps("formplugin-daterange-nonversioned.json");
        has(s[1], "targetconditionap value: {\"conditionList\":[{\"name\":\"A\",\"param\":\"datetypepattern\"");
        Matcher id = Pattern.compile("value basedataid: (\\d+)").matcher(s[2]);
        assertTrue(id.find(), s[2]);
        has(s[4], "error: 已存在相同日期范围，请勿重复添加。", "operation save cancelled");
        // in-shift overtime is on: 1030_S is allowed; the range is stored under the record's own basedataid
        has(s[6], "store save wtbd_otrange: {\"id\":", "\"basedataid\":" + id.group(1) + "}",
            "store save wtbd_daterange: {\"metanumber\":\"wtbd_otrange\",\"basedataid\":" + id.group(1));
        // a stored range with the same characters in another order (12, here 21) is no duplicate
        has(s[8], "operation save: {\"success\":true", "\\\"value\\\":\\\"21\\\"");
    }

    @Test
    void rangesKeptInStepAfterListOperations() {
        String[] s = steps("formplugin-daterange-list-operations.json");
        // audit: each current version's range goes to its sourcevid
        has(s[2], "store save wtbd_daterange: {\"metanumber\":\"wtbd_datescope\",\"basedataid\":53,\"conditions\":\"{\\\"conditionList\\\":[{\\\"name\\\":\\\"A\\\",\\\"param\\\":\\\"datetypepattern\\\",\\\"operators\\\":\\\"==\\\",\\\"value\\\":\\\"1\\\"}]}\"",
            "\"basedataid\":56,\"conditions\":\"{\\\"conditionList\\\":[{\\\"name\\\":\\\"A\\\",\\\"param\\\":\\\"datetypepattern\\\",\\\"operators\\\":\\\"==\\\",\\\"value\\\":\\\"5\\\"}]}\"");
        // confirmchange of versions 53 and 57 of two records: in each, the newest older valid version (52, 56) gives its
        // range to the newer version (54, 58)
        has(s[4], "store save wtbd_daterange: {\"metanumber\":\"wtbd_datescope\",\"basedataid\":54,\"conditions\":\"{\\\"conditionList\\\":[{\\\"name\\\":\\\"A\\\",\\\"param\\\":\\\"datetypepattern\\\",\\\"operators\\\":\\\"==\\\",\\\"value\\\":\\\"2\\\"}]}\"",
            "\"basedataid\":58,\"conditions\":\"{\\\"conditionList\\\":[{\\\"name\\\":\\\"A\\\",\\\"param\\\":\\\"datetypepattern\\\",\\\"operators\\\":\\\"==\\\",\\\"value\\\":\\\"5\\\"}]}\"");
    }

    @Test
    void conditionChecksAndDuplicateRanges() {
        String[] s = steps("formplugin-daterange-rules.json");
        // the rule engine's own message is shown as it is
        has(s[2], "tip: 条件A未配置完整", "return: false");
        has(s[3], "tip: 条件表达式引用了不存在的条件：B", "return: false");
        // same range under another condition name is a duplicate; another value is not
        has(s[4], "return: true");
        has(s[5], "return: false");
    }
}
