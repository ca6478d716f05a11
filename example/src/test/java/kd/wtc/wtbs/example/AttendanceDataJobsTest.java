package kd.wtc.wtbs.example;

import static kd.wtc.wtbs.example.Scenarios.steps;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.jupiter.api.Test;

/** The attendance data services, each run from the start on its scenario (last steps: a harmless mistake). */
class AttendanceDataJobsTest {

    /** The printed steps: [1] is the first step's text. */

    private static List<String> all(String text, String regex) {
        List<String> found = new ArrayList<>();
        Matcher m = Pattern.compile(regex).matcher(text);
        while (m.find()) {
            StringBuilder groups = new StringBuilder(m.group(1));
            for (int i = 2; i <= m.groupCount(); i++) {
                groups.append(' ').append(m.group(i));
            }
            found.add(groups.toString());
        }
        return found;
    }

    @Test
    void attendanceFilesByPersonBoidAndPage() {
        String[] s = steps("data-attendance-files.json");
        // files valid in May..July, ordered by bsed; 301 starts in September
        assertEquals(Arrays.asList("101", "201", "102"), all(s[1], "\"id\":(\\d+),\"boid\""), s[1]);
        // normal-status files only: 201's tag is "stopped"
        assertEquals(Arrays.asList("101", "102", "301"), all(s[2], "\"id\":(\\d+),\"number\""), s[2]);
        assertTrue(s[3].contains("\"pageSize\":1,\"pageStart\":0,\"totalPage\":2,\"totalRecord\":2"), s[3]);
        // a window whose start is after its end is dropped: every valid file
        assertEquals(Arrays.asList("101", "102", "201", "301"), all(s[4], "\"id\":(\\d+)"), s[4]);
    }

    @Test
    void scheduleRowsByFileAndPlan() {
        String[] s = steps("data-schedule-rows.json");
        // time-history rows: not the current version (3) nor the invalid one (5)
        assertEquals(Arrays.asList("1", "2", "4"), all(s[1], "\"id\":(\\d+),\"attfileid\""), s[1]);
        // the caller's fields are the ones read
        assertTrue(s[2].contains("return: {101:[{\"vaplan.name\":\"Leave plan B\",\"attfileid\":101,\"startdate\":\"2024-04-01 00:00:00\"}]}"), s[2]);
        // by plan key; 201's leave plan is not in force (busistatus 0)
        assertTrue(s[3].contains("\"vaplan\":{101:[{\"vaplan.id\":61") && !s[3].contains("\"vaplan.id\":61,\"id\":9"), s[3]);
        assertEquals(Arrays.asList("61", "62"), all(s[4], "\"vaplan.id\":(\\d+)"), s[4]);
    }

    @Test
    void dutyShiftsSyncedFromTheWorkSchedule() {
        String[] s = steps("data-duty-shifts.json");
        String ret = s[1].substring(s[1].indexOf("return: "));
        // planned 05-02 follows the schedule (73 -> 71), locked 05-03 keeps 73; 201's file ends on 05-02
        assertEquals(Arrays.asList("101 2024-05-01 71", "101 2024-05-02 71", "101 2024-05-02 71", "101 2024-05-03 73",
            "201 2024-05-01 72", "201 2024-05-02 71"),
            all(ret.substring(0, ret.indexOf("shiftDetailMap")),
                "\"attFileBaseBoId\":(\\d+),.*?\"rosterDate\":\"(\\S+) 00:00:00\",\"shiftId\":(\\d+)"), ret);
        assertTrue(s[1].contains("\"boid\":601,") && s[1].contains("\"rostertype\":\"0\",\"shift\":71,"), s[1]);
        assertFalse(s[1].contains("\"boid\":602,"), s[1]);
        assertTrue(ret.contains("\"number\":\"OLD\""), ret);
    }

    @Test
    void personalPeriodsAndBillDateCheck() {
        String[] s = steps("data-personal-periods.json");
        assertEquals(Arrays.asList("11_41022024-02-01 2024-02-29", "11_41032024-03-01 2024-03-31", "11_41042024-04-01 2024-04-30",
            "12_41032024-03-01 2024-03-31", "12_41042024-04-01 2024-04-15"),
            all(s[1], "\"id\":\"([^\"]+)\",.*?\"perAttEndDate\":\"(\\S+) "), s[1]);
        assertTrue(s[2].contains("{\"pass\":true,\"size\":1}"), s[2]);
        assertTrue(s[3].contains("{\"pass\":true,\"size\":1}"), s[3]);
        assertTrue(s[4].contains("{\"pass\":true,\"size\":0}"), s[4]);
        // only the persons whose file uses the period, with their earliest unstored period
        assertEquals(Arrays.asList("11_41032024-03-01", "12_41042024-04-01"), all(s[5], "\"perAttPeriodId\":\"([^\"]+)\""), s[5]);
        // Bob's file is stored up to its first period
        assertTrue(s[6].contains("\"latestAttIsFirstPeriod\":true,\"latestAttPeriodId\":\"12_41032024-03-01\""), s[6]);
        assertTrue(s[7].contains("{\"pass\":false,\"size\":0}"), s[7]);
        // a frozen range inside March, touching neither end, freezes March in part only
        assertEquals(Arrays.asList("2 11_41012024-01-01", "2 11_41022024-02-01", "3 11_41032024-03-01", "2 11_41042024-04-01", "2 11_41052024-05-01"),
            all(s[8], "\"frozenStatus\":\"(\\d)\",\"id\":\"([^\"]+)\""), s[8]);
    }

    @Test
    void periodPickerKeepsThePersonalPeriods() {
        String[] s = steps("data-period-picker.json");
        assertTrue(s[1].contains("value perattperiodid: 11_41032024-03-01\n"), s[1]);
        assertTrue(s[2].contains("open Modal from wtp_demo_bill") && s[2].contains("F7 f7multi cancelled"), s[2]);
        assertTrue(s[4].endsWith("value perattperiodid: 11_41032024-03-01,11_41022024-02-01,11_41042024-04-01\n"), s[4]);
        assertEquals(3, all(s[5], "\"selectedRows\":\\[([\\d,]+)\\]").get(0).split(",").length, s[5]);
        // taking February out of the picker takes it out of the personal periods
        assertTrue(s[7].endsWith("value perattperiodid: 11_41032024-03-01,11_41042024-04-01\n"), s[7]);
    }

    @Test
    void personsHrDataAsTimeSequences() {
        String[] s = steps("data-person-time-sequences.json");
        // two versions of Ann's personal properties in the window, Bob's one
        assertTrue(s[1].contains("\"versions\":[{\"bid\":1100,\"id\":1101,\"marriageStatus\":1,")
            && s[1].contains("{\"bid\":1100,\"id\":1102,\"marriageStatus\":2,"), s[1]);
        assertEquals(Arrays.asList("5 2020-05-01", "6 2010-03-01"),
            all(s[1], "\"empEntRelList\":\\{\"boVersion\":\\{.*?\"laborRelStatus\":(\\d+),.*?\"startDate\":\"(\\S+) "), s[1]);
        assertTrue(s[1].contains("\"childrenNumber\":2") && s[1].contains("\"age\":34") && s[1].contains("\"age\":41"), s[1]);
        assertTrue(s[1].contains("\"empPosOrgRelMap\":{1300:{1400:{\"boVersion\":{\"adminOrg\":2002"), s[1]);
        assertTrue(s[1].contains("\"name\":\"Acme Ltd\"") && s[1].contains("\"name\":\"Sales job\""), s[1]);
        assertTrue(s[2].contains("\"attendPeople\":null"), s[2]);
    }

    @Test
    void dateRangeConditions() {
        String[] s = steps("data-date-range-conditions.json");
        List<String> returns = new ArrayList<>();
        for (int i = 1; i < s.length; i++) {
            returns.add(s[i].substring(s[i].indexOf("return: ") + 8).trim());
        }
        // "A or B" twice, "A and (B or C)" twice, the overtime bucket on Monday / Tuesday, no shift given
        assertEquals(Arrays.asList("true", "false", "true", "true", "true", "false", "false"), returns);
    }

    @Test
    void personFilterByRule() {
        String[] s = steps("data-person-filter.json");
        assertTrue(s[1].contains("\"isSucess\":true") && s[2].contains("\"isSucess\":true"), s[1] + s[2]);
        assertTrue(s[3].contains("return: [11,12,14]"), s[3]);
        assertTrue(s[4].contains("return: [11,14]"), s[4]);
        assertTrue(s[5].contains("\"isSucess\":false"), s[5]);
        assertTrue(s[6].contains("exception: kd.bos.exception.KDBizException: 当前过滤配置不存在"), s[6]);
    }

    @Test
    void licenceAlwaysRefused() {
        String out = Scenarios.run("data-licence.json");
        String[] s = Scenarios.split(out);
        // the task releases the person without an active file, and licenses no one
        assertEquals(Arrays.asList("9012"), all(s[1], "store delete wtbs_certdetail: \\{\"id\":\\d+,\"pid\":(\\d+)"), s[1]);
        assertFalse(out.contains("store save wtbs_certdetail"), out);
        assertTrue(s[2].contains("\"isforbidden\":true") && s[2].contains("\"result\":false"), s[2]);
        assertTrue(s[3].contains("exception: kd.bos.exception.KDBizException: No licence is available"), s[3]);
        assertTrue(s[5].contains("tip: No licence") && s[5].contains("value certcheck: false"), s[5]);
        assertTrue(s[6].contains("value selectperson: null") && s[6].contains("value certcheck: false"), s[6]);
        // a tampered licence record
        assertTrue(s[7].contains("exception: kd.bos.exception.KDBizException: 许可校验异常"), s[7]);
    }

    @Test
    void dataPermissionAndAuthFields() {
        String[] s = steps("data-permission-and-auth-fields.json");
        // the data rule (employee group) AND the permitted organisations
        assertTrue(s[1].contains("return: [{\"id\":101,"), s[1]);
        assertEquals(1, all(s[1], "\"id\":(\\d+)").size(), s[1]);
        assertTrue(s[2].contains("return: {101:true,201:true,301:false}"), s[2]);
        assertTrue(s[3].contains("\"job\":2014,\"managingscope\":2012,\"org\":200,\"position\":2013"), s[3]);
        assertTrue(s[3].contains("\"agreedlocation\":71"), s[3]);
        assertTrue(s[4].contains("return: {\"property\":\"empgroup.id\"}"), s[4]);
    }
}
