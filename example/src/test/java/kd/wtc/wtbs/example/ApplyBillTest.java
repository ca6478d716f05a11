package kd.wtc.wtbs.example;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Collections;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import kd.wtc.wtbs.business.web.applybill.service.BillCommonCheckHelper;
import kd.wtc.wtbs.common.enums.ApplyBillCheckEnum;
import kd.wtc.wtbs.common.enums.ApplyBillInfoEnum;
import kd.wtc.wtbs.common.model.bill.BillEntryEntityVo;
import kd.wtc.wtbs.common.util.WTCDateUtils;

/**
 * The apply-bill engine and its checks, on two persons (a day-shift and a night-shift roster) with
 * leave and trip plans, rules, base sets and a frozen range (scenario applybill-bills.json), a plan tied to the
 * rule engine, the leave types of a file (applybill-types.json) and the advance/after limits (applybill-limits.json).
 */
class ApplyBillTest {

    /**
     * Filled once, before all tests, from a single run of applybill-bills.json. Tests only read
     * it, so step numbers are shared across the tests.
     */
    private static String[] steps;

    @BeforeAll
    static void runBills() {
        steps = Scenarios.steps("applybill-bills.json");
    }

    private static void has(int step, String... parts) {
        Scenarios.has(steps[step], parts);
    }

    @Test
    void dutyDatesAndWhatMatchesThemByCalendarDayOrAcrossShifts() {
        // Entry 11 runs over three calendar days, so each per-day map is keyed 03-11 to 03-13.
        // Entry 23 lies in 2020 and gets an after-limit result.
        has(1, "bill 1 file 201 auth=true types=[ANNUAL, SICK]",
                "entry 11 duty=[2030-03-11, 2030-03-12, 2030-03-13] error=null plan={2030-03-11=VP01",
                "rule={2030-03-11=VR-ANNUAL", "baseset={2030-03-11=VB-ANNUAL", "changeset={2030-03-11=VC-ANNUAL",
                "shift={2030-03-11=DAY", "frozen={2030-03-11=2030-03-11..2030-03-13",
                "entry 22 duty=[2030-03-14] error=null plan={2030-03-14=VP02} rule={2030-03-14=null}",
                "entry 23 duty=[2020-05-04, 2020-05-05]", "advanceAfter={2020-05-04=after 5A");
        // the cross-shift variant keeps the calendar days of the custom night entry
        has(2, "entry 31 duty=[2030-03-12, 2030-03-13] error=null plan={2030-03-12=TP01",
                "rule={2030-03-12=TR-CITY", "shift={2030-03-12=NIGHT");
        // an entry whose end is before its start gets no duty date
        has(3, "entry 41 duty=[] error=null plan={} rule={}");
    }

    @Test
    void mergedContextAnswersForTheEntriesOfBothServices() {
        has(4, "entry 11 duty=[2030-03-11, 2030-03-12, 2030-03-13]", "bill 2 file 202 auth=true types=[SICK]",
                "entry 21 duty=[2030-03-11] error=null plan={2030-03-11=VP02} rule={2030-03-11=VR-SICK}",
                "shift={2030-03-11=NIGHT}",
                // a bill of an unknown file in the merged service: no permission, nothing matched
                "bill 99 file 299 auth=false types=[]", "entry 991 duty=[2030-03-11] error=null plan={2030-03-11=null}",
                "dutyAuth={2030-03-11=false}");
    }

    @Test
    void planTiedToTheRuleEngineTakesTheRuleItsConditionOnTheWorkScheduleSelects() {
        has(5, "entry 51 duty=[2030-03-11] error=null plan={2030-03-11=VP03} rule={2030-03-11=VR-SICK-ENGINE}",
                "baseset={2030-03-11=VB-SICK}",
                // a plan tied to the engine without a policy keeps the rules of its own entries
                "entry 531 duty=[2030-03-11] error=null plan={2030-03-11=VP05} rule={2030-03-11=VR-SICK}");
    }

    @Test
    void dutyDateComesFromTheOwnRosterAndTheTakeCardScope() {
        // day shift of the own file, not the night shift another file has on that date
        has(1, "entry 12 duty=[2030-03-15] error=null", "shift={2030-03-15=DAY}");
        // 02:00-05:00 lies in the night shift that began the evening before
        has(1, "entry 21 duty=[2030-03-11] error=null", "shift={2030-03-11=NIGHT}");
        // Crossing shifts and having no shift both leave the entry without a duty date and with an
        // error code. A rest day still yields a date.
        has(6, "entry 61 duty=[] error=CROSSSHIFT", "entry 62 duty=[2030-03-16] error=null",
                "shift={2030-03-16=OFF}", "entry 63 duty=[] error=NOSHIFT",
                // 06:30 is before the 13th's take-card scope (07:00) and belongs to the 12th
                "entry 64 duty=[2030-03-12] error=null");
    }

    @Test
    void wholeBillsCheckedWithOwnDateAndDurationWrittenBack() {
        // Days and hours agree on 8 hours per day: 16 h = 2 days, and 3 h = 0.375 days.
        has(7, "[\"success\"", "VA-001 entry 11 owndate=2030-03-09 days=2 hours=16 unit=A",
                "VA-002 entry 21 owndate=2030-03-11 days=0.37500000 hours=3.0 unit=B");
        // An overlap with a bill already stored refuses the submission, naming that bill.
        has(8, "error [与现有单据VA-009时段重叠，无法申请该时段请假。]");
        // a leave on a frozen day
        has(9, "error [此提单日期已冻结，在 2030-03-11至2030-03-13 内不可申请请假单。]");
    }

    @Test
    void overlapOfEntriesOnTheSameDayFollowsHalfDaysAndTheShiftMidpoint() {
        // The same 8-hour day applies here: 12 h = 1.5 days, and 5 h = 0.625 days.
        has(10, "[\"success\"", "VA-005 entry 51 owndate=2030-03-14 days=1.50000000 hours=12.0",
                "VA-006 entry 61 owndate=2030-03-15 days=0.62500000 hours=5.0");
        // Here the overlap is between two bills of the same submission, and both are named.
        has(11, "error [单据VA-005、VA-007之间的申请时段存在重叠，请调整后提交。]");
        has(12, "[\"success\"", "VA-008 entry 81 owndate=2030-03-15");
        // a stored change bill of the checked bill brings no overlap with the bill itself
        has(13, "[\"success\"", "VA-010 entry 101 owndate=2030-03-14");
    }

    @Test
    void oneEntryOfTheDatePicker() {
        // 3 h of an 8-hour day gives 0.375. The base set also lists the fields that become
        // required.
        has(14, "checkBaseSet success days 0.375, hours 3, unit B", "owndate=2030-03-11",
                "baseset=VB-SICK mustInput=[isneedattachment]");
        has(15, "checkStartDateAndEndDate success 2030-03-14", "owndate=2030-03-14");
        // A date without a roster is refused, and that date is named in the message.
        has(16, "checkBaseSet error [2030-03-14未设置排班，无法申请。]");
        // a trip from a whole day to a half day
        has(17, "checkBaseSet success days 1.5, hours 12, unit A", "owndate=2030-03-12", "baseset=TB-CITY");
    }

    @Test
    void leaveTypesOfAFileAndOfAChangeBill() {
        String[] types = Scenarios.steps("applybill-types.json");
        // The pattern requires exactly three entries, each with id 601, 602 or 603. It does not
        // fix their order.
        assertTrue(types[1].matches("(?s).*return: \\[(\\{\"vaTypeId\":60[123]\\},?){3}\\].*"), types[1]);
        // the change set of the parent entry's rule allows SICK, the entry keeps its own ANNUAL
        assertTrue(types[2].matches("(?s).*return: \\[(\\{\"vaTypeId\":60[12]\\},?){2}\\].*"), types[2]);
        // Each change-check option carries its leave type's name in the caption and a value of its
        // own.
        assertTrue(types[3].contains("{\"caption\":{\"zh_CN\":\"Annual变更校验\"},\"value\":\"93\"}"), types[3]);
        assertTrue(types[3].contains("{\"caption\":{\"zh_CN\":\"Sick变更校验\"},\"value\":\"92\"}"), types[3]);
        // a file without a leave plan
        assertTrue(types[4].contains("return: []"), types[4]);
    }

    @Test
    void stagedEntryEndingInTheFirstHalfLeavesTheSecondHalfOfThatDayFree() {
        // Both entries touch 2030-03-12. The first ends in that day's first half and the second
        // takes only its second half, so no repeat may be reported.
        BillEntryEntityVo wholeToFirstHalf = entry(0, "2030-03-11", "2030-03-12", "2", "0");
        BillEntryEntityVo secondHalf = entry(1, "2030-03-12", "2030-03-12", "1", "1");
        BillCommonCheckHelper helper = new BillCommonCheckHelper(ApplyBillInfoEnum.ABS, ApplyBillCheckEnum.VACATION);
        assertTrue(helper.checkStagingBillRepeat(new ArrayList<>(Collections.singletonList(wholeToFirstHalf)), secondHalf).isSuccess());
    }

    private static BillEntryEntityVo entry(int row, String start, String end, String startMethod, String endMethod) {
        BillEntryEntityVo entry = new BillEntryEntityVo();
        entry.setRowIndex(row);
        entry.setStartDate(WTCDateUtils.toDate(LocalDate.parse(start)));
        entry.setEndDate(WTCDateUtils.toDate(LocalDate.parse(end)));
        entry.setStartMethod(startMethod);
        entry.setEndMethod(endMethod);
        return entry;
    }

    @Test
    void advanceAndAfterLimitsByDayAndMonth() {
        String out = Scenarios.run("applybill-limits.json");
        // [^\"]* keeps the match inside one entry's printed text, so the advanceAfter found
        // belongs to entry 611 and not to a later entry.
        assertTrue(out.matches("(?s).*entry 611 duty=\\[2030-03-11\\][^\"]*advanceAfter=\\{2030-03-11=ok\\}.*"), out);
        assertTrue(out.matches("(?s).*entry 612 [^\"]*advanceAfter=\\{2030-03-11=advance 100000A\\}.*"), out);
        assertTrue(out.matches("(?s).*entry 613 [^\"]*advanceAfter=\\{2030-03-11=advance 1200B\\}.*"), out);
        assertTrue(out.matches("(?s).*entry 615 [^\"]*advanceAfter=\\{2020-05-04=ok\\}.*"), out);
    }
}
