package kd.wtc.wtbs.example;

import static kd.wtc.wtbs.example.Scenarios.steps;
import static kd.wtc.wtbs.example.Scenarios.has;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

/** Apply-bill utilities, rounding, shift models, mobile helpers, permission and form utilities. */
class ApplyUtilitiesTest {

    /** The printed steps of a scenario: steps[i] is what step i printed (steps[0] is empty). */

    /** What a step printed after its own echo line. */
    private static String printed(String step) {
        // Drops the first line, the step's echo, so negative checks are not fooled by ids named in
        // the step's own input. A step without a newline is returned whole.
        return step.substring(step.indexOf('\n') + 1);
    }

    @Test
    void policyOfTheCurrentPlanRosterAndTakeCardScope() {
        String[] s = steps("applyutil-plan-policy.json");
        // file 5001: current plan 301 gives rules R1 and R2; the old version's R3 and the plan of a row not in force are left out
        has(s[1], "\"number\":\"R1\"", "\"item2\":{\"id\":901", "\"number\":\"R2\"", "\"item2\":{\"id\":902");
        // R3 belongs only to the old plan version, which step 2 asks for.
        assertFalse(printed(s[1]).contains("R3"), s[1]);
        has(s[2], "\"number\":\"R3\"", "\"item2\":{\"id\":903");
        has(s[3], "return: []");
        // roster widened by a day each side: 5001 gets 05-10 (night) and 05-11, 5002 only 05-11 (05-20 is outside)
        has(s[4], "5001:[{\"attFileBaseBoId\":5001", "\"rosterDate\":\"2024-05-10 00:00:00\",\"shiftId\":211",
            "5002:[{\"attFileBaseBoId\":5002,\"attPersonId\":7002", "\"number\":\"NIGHT\"");
        // 05-20 falls outside the roster window, which is widened by one day on each side.
        assertFalse(printed(s[4]).contains("2024-05-20"), s[4]);
        has(s[5], "return: null");
        // take-card scope: night shift 22:00-06:00 -> 21:00 to 08:00 next day; day shift 08:00-20:00; rest day by the rule's times
        has(s[6], "\"endScopeDate\":\"2024-05-11 08:00:00\"", "\"startScopeDate\":\"2024-05-10 21:00:00\"",
            "\"workEndDate\":\"2024-05-11 06:00:00\"", "\"startScopeDate\":\"2024-05-11 08:00:00\"",
            "\"endScopeDate\":\"2024-05-11 20:00:00\"", "\"endScopeDate\":\"2024-05-13 04:00:00\"");
        // No scope is keyed at the start of 05-13.
        assertFalse(printed(s[6]).contains("\"2024-05-13 00:00:00\":"), s[6]);
        // Inconsistent roster or shift data throws rather than giving an empty scope.
        has(s[7], "exception: kd.bos.exception.KDBizException: 排班或班次数据错误");
    }

    @Test
    void earliestStartAndLatestEndOfAuditedOvertime() {
        String[] s = steps("applyutil-overtime-bounds.json");
        has(s[1], "\"startTime\":\"2024-05-10 06:00:00\"");
        has(s[2], "\"endTime\":\"2024-05-11 01:30:00\"");
        has(s[3], "\"endTime\":\"2024-05-11 12:00:00\"");
        // Without matching overtime the bound is null, not an empty object.
        has(s[4], "return: null");
    }

    @Test
    void attendancePersonsAreUpsertedAndDeleted() {
        String[] s = steps("applyutil-attendance-persons.json");
        has(s[1], "store save wtp_attendperson: {", "\"hirestartdate\":\"2020-03-01 00:00:00\"", "\"id\":7001,", "\"bid\":7001",
            "\"name\":\"Ann\"", "\"number\":\"E001\"", "store save wtp_attendperson: {\"id\":7002,\"number\":\"E002\",\"name\":\"Bob\"",
            "\"id\":7201,\"person\":7001,\"attperson\":7001,\"employee\":7101", "\"adminorg\":101",
            "\"person\":7001,\"attperson\":7001,\"employee\":7101,\"id\":8001", "return: [8003,8009]");
        // Person 7003 gets no save in step 1.
        assertFalse(printed(s[1]).contains("\"id\":7003"), s[1]);
        has(s[2], "return: []");
        has(s[3], "store delete wtp_attendperson", "store delete wtp_depempjob", "store delete wtp_managescope");
        // The deletes of step 3 leave person 7002 untouched.
        assertFalse(printed(s[3]).contains("7002"), s[3]);
    }

    @Test
    void roundingByStoredAndGivenRules() {
        String[] s = steps("applyutil-rounding.json");
        has(s[1], "\"resultValue\":200"); // 60 < 200 <= 480 keeps the value
        // No rule item covers the value, so the result has status false and a message instead of a
        // value.
        has(s[2], "\"resultStatus\":false", "未找到匹配的舍入规则项");
        has(s[3], "\"resultValue\":90");
        has(s[4], "\"resultValue\":60");
        // items at 0 and 0.5 are scanned from the higher decimal limit
        has(s[5], "\"resultValue\":1");
    }

    @Test
    void shiftModelsFromShiftRows() {
        String[] s = steps("applyutil-shift-models.json");
        has(s[1], "201:{", "\"clockRuleId\":501", "\"number\":\"DAY\"", "211:{", "\"lastRefEndDay\":\"C\"",
            "\"middleRefDate\":\"NEXTDAY\"", "\"outWorkType\":\"2\"");
        // Shift 999 gets no model from these rows.
        assertFalse(printed(s[1]).contains("999:"), s[1]);
        // history: non-current versions only, grouped by boid
        has(s[2], "200:{201:", "210:{211:", "212:{");
        // A boid never lists its current version under itself, and 998 gets no history entry.
        assertFalse(s[2].contains("210:{210") || printed(s[2]).contains("998:"), s[2]);
        has(s[3], "return: 22:00-06:00");
        has(s[4], "return: 25:00");
    }

    @Test
    void mobileHelpers() {
        String[] s = steps("applyutil-mobile-helpers.json");
        has(s[1], "return: 63");
        has(s[2], "return: 0");
        has(s[3], "return: 7001");
        has(s[4], "\"boid\":\"5001\"", "\"boid\":\"5003\"");
        assertFalse(printed(s[4]).contains("5002"), s[4]);
        has(s[5], "\"number\":\"F3\"");
        has(s[6], "return: {false:[101]}");
        has(s[8], "return: true");
        has(s[9], "[wtbs_typeselcusstyle] open Modal", "\"caption\":\"出差类型\"");
        // a second type page within 2 s (double tap) is not opened
        assertEquals("", printed(s[11]), s[11]);
        has(s[12], "[wtbs_submitfeedback] open Floating", "\"applyPkid\":91");
        has(s[14], "return: false");
        // the page type given wins over the one in the custom params
        has(s[15], "[wtbs_dateselcustom] open Floating", "\"pagetype\":\"busitrip\"", "\"attfileid\":5003");
        has(s[16], "\"id\":\"41\"");
        // Only item 41 is returned; 42 and 43 are filtered out.
        assertFalse(printed(s[16]).contains("\"42\"") || printed(s[16]).contains("\"43\""), s[16]);
    }

    @Test
    void permissionAndFormUtilities() {
        String[] s = steps("applyutil-permission-and-forms.json");
        has(s[1], "return: false");
        has(s[2], "[101,103]");
        has(s[3], "[102]");
        has(s[4], "\"property\":\"org.id\"");
        has(s[5], "return: [101,103]");
        has(s[6], "return: 查看出差单-BT-1");
        has(s[7], "return: 新增出差单");
        has(s[8], "return: 1484706461694033920");
        has(s[9], "\"attPerson\":{", "\"boid\":5001", "\"vid\":5102", "\"name\":\"Bob\"");
        has(s[10], "return: []");
        has(s[12], "return: wtam_busitripbill");
        has(s[13], "control reason must input: true", "control place must input: true");
        has(s[14], "value reason: null");
        has(s[16], "return: 2"); // the second option of the drop-down
        has(s[17], "return: null"); // not a drop-down
        has(s[18], "[wtp_attfileorgtreelistf7:wtp_attfilebasef7] open Modal", "\"multiType\":true", "\"5101 F1\"");
        // a page of the caller's own: the extended tree list with that page, the default caption
        has(s[20], "[wtp_fileorgtreelistextend:wtam_attfilepop] open Modal", "\"caption\":\"选择人员\"", "\"multiType\":false");
    }

    @Test
    void roundingBoundsAndCycles() {
        String[] s = steps("applyutil-rules.json");
        has(s[1], "\"resultValue\":60"); // lower bound included
        has(s[2], "\"resultValue\":60"); // upper bound included, next item excludes it
        has(s[3], "\"resultValue\":60"); // circulate, (0,30] up: a whole multiple stays
        has(s[4], "\"resultStatus\":false"); // excluded lower bound, nothing below
        has(s[5], "\"resultValue\":60"); // circulate, [0,30) down: 75 -> 60
        has(s[6], "\"resultValue\":30"); // excluded upper bound starts the next cycle
    }

    @Test
    void shiftTimeSpansAcrossMidnight() {
        // Each test runs applyutil-rules.json anew. Steps 1-6 cover rounding, 7-12 time spans, and
        // 13-14 permitted orgs.
        String[] s = steps("applyutil-rules.json");
        has(s[7], "return: true"); // 02:00-03:00 inside 22:00-06:00 of the next day
        has(s[8], "return: false"); // touches the end only
        has(s[9], "return: false"); // touches the start only
        has(s[10], "return: false"); // rest day
        has(s[11], "return: true"); // start included
        has(s[12], "return: false"); // end excluded
    }

    @Test
    void permittedOrgsAreCutToTheViewRightAndTheHrView() {
        String[] s = steps("applyutil-rules.json");
        // item orgs 101, 102 and view orgs 101, 103: only 101 is both (the entity declares the view right)
        has(s[13], "return: {false:[101]}");
        // no view right declared: item orgs 102, 103 cut to the HR view (100-102)
        has(s[14], "return: {false:[102]}");
    }
}
