/*
 * Runs JSON scenarios through Scenarios.run and checks the printed output step by step, with a few
 * direct checks of time-sequenced versions and cycle configuration. Each test runs one scenario
 * file, slices the output with step, and matches JSON fragments, view-action lines and exception
 * texts by substring or regular expression. The batch-results test also opens the workbook at the
 * download path the output names and reads its first sheet back as comma-joined rows. The
 * history-window test builds AdminOrg versions with the org helper and checks TimeSeqBo lookups
 * and the rejection of a gap between versions.
 */
package kd.wtc.wtbs.example;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.junit.jupiter.api.Test;

import kd.bos.exception.KDBizException;
import kd.wtc.wtbs.business.cirenum.CircleTypeEnum;
import kd.wtc.wtbs.business.cirenum.CircleUnitEnum;
import kd.wtc.wtbs.business.model.CircleConfigVo;
import kd.wtc.wtbs.business.model.attendperson.AdminOrg;
import kd.wtc.wtbs.business.timeseq.TimeSeqBo;
import kd.wtc.wtbs.business.timeseq.TimeSeqInfoImpl;

/** History saves and form state, summaries, batch results, related pages, punch scope, date types,
 * plug-in registry, prompts, remote HR look-ups, small validators; then the rules they rest on. */
class AttendanceDataHistoryAndLookupsTest {

    /** The printed lines of step n (1-based) of a run. */
    private static String step(String out, int n) {
        // There is no bounds check, so a step number past the scenario's last step throws
        // ArrayIndexOutOfBoundsException.
        return Scenarios.split(out)[n];
    }

    @Test
    void historySavesVersionsAndLocksAuditedPages() {
        // The whole printed output of the scenario comes back as one string, and each assertion
        // below slices its own step from it.
        String out = Scenarios.run("data-history-saves.json");
        String save = step(out, 1);
        // the open version of boid 500 ends the day before the new one starts; the new business object gets its own boid
        assertTrue(save.contains("\"id\":501,\"boid\":500,\"iscurrentversion\":\"0\",\"number\":\"R1\",\"name\":\"Rule one\","
            + "\"status\":\"C\",\"enable\":\"1\",\"datastatus\":\"2\",\"bsed\":\"2024-01-01 00:00:00\",\"bsled\":\"2024-02-29 00:00:00\""), save);
        // (?s) lets . cross line breaks, and the order in the pattern requires the v2 name to
        // print before the current row with id 500 and flag 1.
        assertTrue(save.matches("(?s).*\"name\":\"Rule one v2\".*\"id\":500,\"iscurrentversion\":\"1\".*"), save);
        // The backreference \1 requires that the boid of Rule two's non-current row equals both
        // the id and the boid of its later current row.
        assertTrue(save.matches("(?s).*\"name\":\"Rule two\".*\"boid\":(\\d+),\"iscurrentversion\":\"0\".*\"id\":\\1,\"boid\":\\1,\"iscurrentversion\":\"1\".*"), save);
        // non-time save: new rows first, then the edit of boid 500 replaces its current row
        assertTrue(step(out, 2).matches("(?s).*Rule four.*\"name\":\"Rule one v3\".*\"id\":500,\"iscurrentversion\":\"1\".*"), step(out, 2));
        // Step 3 must not reach the store at all, so any "store save" text there fails the test.
        assertFalse(step(out, 3).contains("store save"), step(out, 3));
        assertTrue(step(out, 4).contains("[wtbs_baseviewsummary] open InContainer"), step(out, 4));
        assertTrue(step(out, 5).contains("return: true"), step(out, 5));
        assertTrue(step(out, 7).contains("return: false"), step(out, 7));
        assertTrue(step(out, 8).contains("[wtbs_basesummary] open InContainer") && step(out, 9).contains("return: false"), out);
        // Splitting on the marker gives one more piece than there are occurrences, hence the minus
        // one, so exactly four delete lines for wtbd_attrule are expected.
        assertEquals(4, step(out, 10).split("store delete wtbd_attrule").length - 1, step(out, 10));
    }

    @Test
    void summariesCarryTheRecordsHeader() {
        String out = Scenarios.run("data-summaries.json");
        // audited history page: start date of the earliest version of its own business object only
        assertTrue(step(out, 1).contains("[wtbs_basesummary2] value startdate: 2024-01-01"), step(out, 1));
        // Step 2 must show both the enable label as visible and the creator value.
        assertTrue(step(out, 2).contains("[wtbs_basesummary3] visible [lab_enable_0]: true")
            && step(out, 2).contains("[wtbs_basesummary3] value creator: Ann"), step(out, 2));
        String bill = step(out, 4);
        assertTrue(bill.contains("[wtbs_billbasesummary] visible [statusflex]: true"), bill);
        assertTrue(bill.contains("control auditstatus text: 审批中"), bill);
        // The pattern pins a cut name: "Overtime bill" (13 characters), seven " 0123456789" groups
        // (77) and " 012345678" (10), which is 100 characters, followed by three dots and a line
        // break.
        assertTrue(bill.matches("(?s).*value name: Overtime bill( 0123456789){7} 012345678\\.\\.\\.\n.*"), bill);
        assertTrue(step(out, 5).contains("\"billno\":\"OT-001\"") && step(out, 5).contains("\"isselfapply\":false"), step(out, 5));
    }

    @Test
    void batchResultsShowConfirmErrorsAndExportFailures() throws IOException {
        String out = Scenarios.run("data-batch-results.json");
        // The counts print as quoted strings: 3 in all, 2 passed, 1 failed.
        assertTrue(step(out, 2).contains("[wtc_operconfirm] open Modal") && step(out, 2).contains("\"allnum\":\"3\",\"oknum\":\"2\",\"failnum\":\"1\""),
            step(out, 2));
        // \S+ takes the download path up to the first whitespace, so the printed path must contain
        // no spaces.
        Matcher download = Pattern.compile("client action download: (\\S+)").matcher(step(out, 3));
        assertTrue(download.find(), step(out, 3));
        List<String> lines = new ArrayList<>();
        // The exported file is read back with POI, and every cell is read as a string, so a
        // numeric cell would make getStringCellValue throw.
        try (XSSFWorkbook workbook = new XSSFWorkbook(Files.newInputStream(Paths.get(download.group(1))))) {
            for (Row row : workbook.getSheetAt(0)) {
                List<String> cells = new ArrayList<>();
                row.forEach(cell -> cells.add(cell.getStringCellValue()));
                lines.add(String.join(",", cells));
            }
        }
        // Only the header and the single failed row B are expected, so the two passing rows do not
        // appear in the export.
        assertEquals(Arrays.asList("编码,名称,校验结果,校验不通过原因", "B,Beta,不通过,金额不能为负：B"), lines);
        assertTrue(step(out, 4).contains("[wtam_batchcheck] success: 2条数据校验成功。"), step(out, 4));
        // Failure messages are joined with <br/>, and one also follows the last message.
        assertTrue(step(out, 6).contains("[wtc_operationresult] open Modal") && step(out, 6).contains("金额不能为负：D<br/>金额不能为负：E<br/>"),
            step(out, 6));
        assertTrue(step(out, 7).contains("[ide_showoperationresult] open Modal from wtam_batchcheck"), step(out, 7));
        assertTrue(step(out, 9).contains("[wtam_batchcheck] error: 金额不能为负：F"), step(out, 9));
    }

    @Test
    void relatedPagesListInIndexOrderAndAnUnknownPageOpensNothing() {
        String open = step(Scenarios.run("data-related-pages.json"), 1);
        // Cutting the output at the end of the custom control metas line keeps keys printed
        // elsewhere out of the order check.
        String metas = open.substring(open.indexOf("custom control metas"), open.indexOf('\n', open.indexOf("custom control metas")));
        assertTrue(metas.indexOf("\"key\":\"P1panel\"") < metas.indexOf("\"key\":\"P2panel\"") && metas.contains("\"key\":\"P2panel\""), metas);
        // For an unknown page, no InContainer open may appear anywhere in the step's output.
        assertFalse(open.contains("open InContainer"), open);
    }

    @Test
    void punchScopeFollowsTheRuleVersionOfEachShift() {
        String out = Scenarios.run("data-punch-scope.json");
        String filled = step(out, 1);
        // Each pair of assertions pins the start and end of one shift's take-card scope; the two
        // February shifts get different bounds, such as 07:30 to 18:45 for one of them.
        assertTrue(filled.contains("\"endScopeDate\":\"2024-01-15 20:00:00\"") && filled.contains("\"startScopeDate\":\"2024-01-15 08:00:00\""), filled);
        assertTrue(filled.contains("\"endScopeDate\":\"2024-02-10 18:45:00\"") && filled.contains("\"startScopeDate\":\"2024-02-10 07:30:00\""), filled);
        assertTrue(filled.contains("\"endScopeDate\":\"2024-02-10 22:00:00\"") && filled.contains("\"startScopeDate\":\"2024-02-10 08:00:00\""), filled);
        // Steps 2 and 3 both fail with the roster-or-shift data error, not with the rule-match
        // error of step 4.
        assertTrue(step(out, 2).contains("KDBizException: 排班或班次数据错误"), step(out, 2));
        assertTrue(step(out, 3).contains("KDBizException: 排班或班次数据错误"), step(out, 3));
        // no version of the rule on 2023-12-31
        assertTrue(step(out, 4).contains("KDBizException: 班次数据无法匹配取卡规则"), step(out, 4));
    }

    @Test
    void dateTypesAreAdjustedByWeekdayAndSpecialDates() {
        String out = Scenarios.run("data-date-type-adjustment.json");
        // 71 and 72 must be keys of the printed map, and 79 must not be.
        assertTrue(step(out, 1).matches("(?s).*71:\\{.*") && step(out, 1).contains("72:") && !step(out, 1).contains("79:"), step(out, 1));
        assertTrue(step(out, 2).contains("return: {\"id\":54}"), step(out, 2));
        assertTrue(step(out, 3).contains("return: {\"id\":51}"), step(out, 3));
        // This step returns a pair rather than a single id: item1 52 with item2 42.
        assertTrue(step(out, 4).contains("return: {\"item1\":52,\"item2\":42}"), step(out, 4));
        assertTrue(step(out, 5).contains("return: {\"id\":51}"), step(out, 5));
        assertTrue(step(out, 6).contains("return: 61"), step(out, 6));
        assertTrue(step(out, 7).contains("return: true") && step(out, 8).contains("return: false"), out);
    }

    @Test
    void pluginRegistryInstantiatesOnlyMatchingClasses() {
        String out = Scenarios.run("data-plugin-registry.json");
        // The registry resolves to this concrete implementation class name.
        assertTrue(step(out, 1).contains("return: kd.wtc.wtbs.business.daterange.DateRangeServiceImpl"), step(out, 1));
        assertTrue(step(out, 2).contains("return: {}"), step(out, 2));
        // Steps 3 and 4 both return null, so no class is instantiated for them.
        assertTrue(step(out, 3).contains("return: null") && step(out, 4).contains("return: null"), out);
    }

    @Test
    void promptsComeByFormControlAndData() {
        String out = Scenarios.run("data-prompts.json");
        assertTrue(step(out, 1).contains("return: [\"类型B说明\"]"), step(out, 1));
        assertTrue(step(out, 2).contains("return: [\"<b>加班日期</b>\"]"), step(out, 2));
        assertTrue(step(out, 3).contains("\"wtam_otbill\":{\"otdate\":[\"加班日期提示\"]}")
            && step(out, 3).contains("\"wtam_leave\":{\"days\":[\"请假天数说明\"]}"), step(out, 3));
        assertTrue(step(out, 4).contains("return: []"), step(out, 4));
    }

    @Test
    void remoteLookupsGroupVersionsById() {
        String out = Scenarios.run("data-remote-lookups.json");
        // Versions are grouped under their id, with 5001 mapping to 7002 and 7003; step 2 returns
        // an empty map, not null.
        assertTrue(step(out, 1).contains("return: {5001:[7002,7003]}") && step(out, 2).contains("return: {}"), out);
        // Org 10's list must name 研发部 before 研发中心, and org 11's list must name 市场部.
        assertTrue(step(out, 3).matches("(?s).*10:\\[.*研发部.*研发中心.*\\],11:\\[.*市场部.*"), step(out, 3));
        assertTrue(step(out, 4).contains("\"name\":\"工程师\"") && step(out, 4).contains("\"name\":\"高级工程师\""), step(out, 4));
        assertTrue(step(out, 5).contains("30:[") && step(out, 5).contains("开发岗"), step(out, 5));
        assertTrue(step(out, 6).contains("return: {}"), step(out, 6));
        // Step 7 reports only org 11 as permitted, while step 8 returns both 10 and 11.
        assertTrue(step(out, 7).contains("\"hasPermOrgs\":[11]") && step(out, 8).contains("return: [10,11]"), out);
    }

    @Test
    void validatorsFiltersAndCycleArithmetic() {
        String out = Scenarios.run("data-validators-and-cycles.json");
        // Step 1's valid input returns null, and step 2 rejects a code that starts or ends with an
        // underscore.
        assertTrue(step(out, 1).contains("return: null") && step(out, 2).contains("编码不能以_开头或结尾。"), out);
        assertTrue(step(out, 3).contains("请正确填写“考勤卡号”。") && step(out, 4).contains("修改的生效日期必须大于当前日期"), out);
        // Steps 6 and 8 filter the same items differently: I2 stays in step 6, and I4 replaces it
        // in step 8.
        assertTrue(step(out, 6).contains("return: [{\"number\":\"I1\"},{\"number\":\"I2\"},{\"number\":\"I3\"}]"), step(out, 6));
        assertTrue(step(out, 8).contains("return: [{\"number\":\"I1\"},{\"number\":\"I3\"},{\"number\":\"I4\"}]"), step(out, 8));
        assertTrue(step(out, 9).contains("2024-02-16 00:00:00") && step(out, 10).contains("2024-03-25 00:00:00"), out);
        assertTrue(step(out, 11).contains("2024-02-29 00:00:00") && step(out, 12).contains("KDBizException"), out);
        // Step 13 formats a quarter as year plus 第3季度, and step 14 rejects a wrong cycle unit.
        assertTrue(step(out, 13).contains("return: 2024-第3季度") && step(out, 14).contains("循环单位配置错误！"), out);
    }

    @Test
    void historyVersionWindows() {
        String out = Scenarios.run("data-history-rules.json");
        // versions overlapping the window, including one strictly inside it; not unaudited, other or current rows
        assertTrue(step(out, 2).contains("return: [{\"id\":502},{\"id\":503},{\"id\":504}]"), step(out, 2));
        assertTrue(step(out, 4).contains("return: [{\"id\":503}]"), step(out, 4));
        // time-sequenced versions end inclusively: each version is found on its last day
        AdminOrg first = org(101, "2024-01-01", "2024-03-31", "Dept");
        // The two versions meet without a gap: the first ends 2024-03-31 and the second starts
        // 2024-04-01.
        AdminOrg second = org(102, "2024-04-01", "2024-12-31", "Dept II");
        // The versions are passed in reverse order, yet getVersionsBetweenDate below expects them
        // back as first, then second.
        TimeSeqBo<AdminOrg> bo = TimeSeqBo.ofMultiTimeSeq(Arrays.asList(second, first));
        assertSame(first, bo.getVersionByDate(LocalDate.parse("2024-03-31")));
        assertSame(second, bo.getVersionByDate(LocalDate.parse("2024-12-31")));
        // 2025-01-01 is past the last version's end, so no version is found.
        assertNull(bo.getVersionByDate(LocalDate.parse("2025-01-01")));
        // A window of only the two boundary days touches both versions, and they come back in date
        // order.
        assertEquals(Arrays.asList(first, second), bo.getVersionsBetweenDate(LocalDate.parse("2024-03-31"), LocalDate.parse("2024-04-01")));
        // A single version alone is also found on its own last day.
        assertSame(first, TimeSeqBo.ofMultiTimeSeq(Collections.singletonList(first)).getVersionByDate(LocalDate.parse("2024-03-31")));
        // A start of 2024-04-02 leaves 2024-04-01 uncovered after the first version, and that gap
        // makes ofMultiTimeSeq throw.
        assertThrows(IllegalStateException.class, () -> TimeSeqBo.ofMultiTimeSeq(Arrays.asList(first,
            org(103, "2024-04-02", "2024-12-31", "Gap"))));
    }

    /**
     * All versions share bid 10 and number ORG10 and differ only in vid, dates and name, so they
     * are versions of one object; the blsed argument sets the end date.
     */
    private static AdminOrg org(long vid, String bsed, String blsed, String name) {
        return AdminOrg.withTimeSeq(TimeSeqInfoImpl.with().bid(10L).vid(vid).number("ORG10")
            .bsed(LocalDate.parse(bsed)).blsed(LocalDate.parse(blsed)).build()).name(name).build();
    }

    @Test
    void specialDateAdjustmentWindowIsInclusiveOfBothDays() {
        String out = Scenarios.run("data-history-rules.json");
        // 51/41 is the unchanged pair, as the comment on step 10 below shows, and 54/43 is the
        // adjusted pair.
        assertTrue(step(out, 6).contains("return: {\"item1\":51,\"item2\":41}"), step(out, 6));
        assertTrue(step(out, 7).contains("return: {\"item1\":54,\"item2\":43}"), step(out, 7));
        assertTrue(step(out, 8).contains("return: {\"item1\":54,\"item2\":43}"), step(out, 8));
        assertTrue(step(out, 9).contains("return: {\"item1\":51,\"item2\":41}"), step(out, 9));
        // another weekday has no entry: unchanged even inside the window
        assertTrue(step(out, 10).contains("return: {\"item1\":51,\"item2\":41}"), step(out, 10));
    }

    @Test
    void cycleEnumsAndCycleConfigChecks() {
        // Each test runs the scenario file again and reads only its own steps, so the tests do not
        // depend on each other's order.
        String out = Scenarios.run("data-history-rules.json");
        // nearest month: a tie in a 31-day month goes by the tie rule, a 30-day month has none
        assertTrue(step(out, 11).contains("2023-12-10") && step(out, 12).contains("2024-02-10"), out);
        // In a month where the tie rule does not apply, step 14 clamps to the month's last day,
        // 2024-02-29.
        assertTrue(step(out, 13).contains("2024-03-10") && step(out, 14).contains("2024-02-29"), out);
        CircleConfigVo config = new CircleConfigVo();
        // A fresh config fails on its missing begin date before any other check is made.
        assertEquals("开始日期配置错误！", assertThrows(KDBizException.class, config::checkParam).getMessage());
        config.setBeginDate(new Date());
        config.setCount(3);
        config.setCirValue(Collections.singletonList(1));
        config.setAppointDate(true);
        config.setCircleUnit(CircleUnitEnum.CIRCLE_UNIT_MONTH);
        // The fields are filled one at a time so that each checkParam call gets past the earlier
        // checks; month date 0 fails the month check.
        config.setMonthDate(0);
        assertEquals("指定到月配置错误！", assertThrows(KDBizException.class, config::checkParam).getMessage());
        // Setting -1 passes the month check, so the next call fails at the interval check instead.
        config.setMonthDate(-1);
        config.setCircleType(CircleTypeEnum.CIRCLE_TYPE_D);
        assertEquals("间隔值配置错误！", assertThrows(KDBizException.class, config::checkParam).getMessage());
        config.setInterval(Collections.singletonList(2));
        // With an interval list set, every check passes and checkParam returns without throwing.
        config.checkParam();
    }
}
