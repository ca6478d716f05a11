package kd.wtc.wtbs.example;

import static kd.wtc.wtbs.example.Scenarios.steps;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

/**
 * List pre-checks with confirm and result popups (through the example's PresetCheckTipsList), confirm popup,
 * result popup, preset rows refused, captions, newest first, permitted create orgs, admin-org tree list,
 * hidden filter bar.
 */
class ListHelpersTest {

    /**
     * Three rows are selected and one (R01) is refused, so the confirm popup opens with its counts
     * as strings and the operation waits for it.
     */
    @Test
    void partlyRefusedOperationAsksFirstThenRunsAndReportsTheCount() {
        String[] steps = steps("formplugin-list-prechecks.json");
        assertTrue(steps[3].contains("[wtc_operconfirm] open Modal from bos_list:wtbd_rule: {\"status\":\"ADDNEW\",\"params\":{\"operatename\":\"禁用\","
            + "\"allnum\":\"3\",\"oknum\":\"2\",\"failnum\":\"1\",\"failList\":[{\"number\":\"R01\""), steps[3]);
        assertTrue(steps[3].contains("[bos_list:wtbd_rule] operation disable cancelled"), steps[3]);
        // After confirming, the operation runs unchecked and reports its own success count.
        assertTrue(steps[4].matches("(?s).*operation disable: \\{\"success\":true.*success: 成功禁用3条数据。.*"), steps[4]);
        assertTrue(steps[6].contains("[bos_list:wtbd_rule] success: 成功启用2条数据。"), steps[6]);
    }

    @Test
    void confirmAndResultPopupsShowCountsFirstFiveMessagesAndHandBack() {
        String[] steps = steps("formplugin-list-popups.json");
        // Six failures, but only the first five messages reach the html, each ended by <br/>;
        // nmore is not set at all.
        assertTrue(steps[2].contains("control failnum metadata: {\"type\":\"label\",\"key\":\"failnum\",\"name\":\"6\"}"), steps[2]);
        assertTrue(steps[2].contains("control htmlap html: m1<br/>m2<br/>m3<br/>m4<br/>m5<br/>\n"), steps[2]);
        assertFalse(steps[2].contains("visible [nmore]"), steps[2]);
        // confirm hands back ok with the caller's custom param; the list runs the operation again, unchecked
        assertTrue(steps[3].contains("return data to parent: {\"res\":\"ok\",\"operatetype\":\"confirm\",\"customParam\":\"c1\"}"), steps[3]);
        assertTrue(steps[3].contains("[bos_list:wtbd_rule] success: 成功禁用2条数据。"), steps[3]);
        assertTrue(steps[4].contains("control operatename2 metadata: {\"type\":\"label\",\"key\":\"operatename1\",\"name\":\"删除\"}"), steps[4]);
        assertTrue(steps[4].contains("control htmlap html: n1<br/>n2<br/>"), steps[4]);
        // With only two messages, nmore is hidden.
        assertTrue(steps[4].contains("[wtc_operationresult] visible [nmore]: false"), steps[4]);
    }

    /**
     * The number of failing rows decides the flow: all failing gives the result popup, a single
     * failing row gives an error, a partial failure gives the confirm popup.
     */
    @Test
    void preCheckFlowByHowManyRowsFail() {
        String[] steps = steps("formplugin-list-prechecks-rules.json");
        // every selected row fails: the result popup only, the operation is cancelled
        assertTrue(steps[2].contains("[wtc_operationresult] open Modal"), steps[2]);
        // Counts are sent as strings, failnum before oknum here.
        assertTrue(steps[2].contains("\"allnum\":\"2\",\"failnum\":\"2\",\"oknum\":\"0\""), steps[2]);
        assertTrue(steps[2].contains("operation delete cancelled"), steps[2]);
        // one row selected and failing: just its message
        assertTrue(steps[5].contains("[bos_list:wtbd_rule] error: 预置数据不能删除：R03"), steps[5]);
        assertFalse(steps[5].contains("open Modal"), steps[5]);
        // the confirm popup closed without ok deletes nothing
        assertFalse(steps[8].contains("store delete"), steps[8]);
        // confirmed: delete runs on the service side for the selection, then the list is refreshed
        assertTrue(steps[10].matches("(?s).*store delete wtbd_rule: \\{\"id\":2.*success: 成功删除2条数据。.*list rows: "
            + "\\{\"filters\":\"\\[\\]\",\"rows\":\\[\"3 R03 Preset two\"\\]\\}.*"), steps[10]);
    }

    @Test
    void presetRowsAreRefusedOnToolbarClick() {
        String[] steps = steps("formplugin-preset-rows.json");
        // A refused toolbar click shows a tip, cancels the item and leaves the rows as they were.
        assertTrue(steps[3].contains("[bos_list:wtbd_shiftp] tip: 预置数据禁止操作"), steps[3]);
        assertTrue(steps[3].contains("control toolbarap item tbldel cancelled"), steps[3]);
        assertTrue(steps[5].contains("[bos_list:wtbd_shiftp] list rows: {\"filters\":\"[]\",\"rows\":[\"1 B01 Day\"]}"), steps[5]);
        // an operation run right after a cancelled click is still checked
        assertTrue(steps[8].contains("operation disable cancelled"), steps[8]);
    }

    @Test
    void presetRefusalByOperationAndHistoryVersionView() {
        String[] steps = steps("formplugin-preset-rows-rules.json");
        // run as an operation (no toolbar click): still refused
        assertTrue(steps[2].contains("operation disable cancelled"), steps[2]);
        // operations outside the protected list run on preset rows
        assertTrue(steps[3].contains("operation audit: {\"success\":true,\"ids\":[1]}"), steps[3]);
        // the history-version view checks the record of its boid param, with nothing selected
        assertTrue(steps[5].contains("tip: 预置数据禁止操作"), steps[5]);
        assertFalse(steps[7].contains("预置数据禁止操作"), steps[7]);
    }

    @Test
    void listCaptionsAndNewestFirstOrder() {
        String[] steps = steps("formplugin-list-captions-and-order.json");
        // createtime desc puts R02 first; modifytime desc breaks the tie, so the edited R03 comes
        // before R04.
        assertTrue(steps[1].contains("\"orderBy\":\"createtime desc,modifytime desc\",\"rows\":[\"2 R02 Newest\",\"3 R03 Tie edited\",\"4 R04 Tie\",\"1 R01 Old\"]"), steps[1]);
        // The caption is a status prefix followed by the record's name; a new record gets the
        // prefix only.
        assertTrue(steps[2].contains("{\"status\":\"VIEW\",\"pk\":3,\"caption\":\"查看考勤规则-Tie edited\"}"), steps[2]);
        assertTrue(steps[3].contains("{\"status\":\"ADDNEW\",\"caption\":\"新增考勤规则\"}"), steps[3]);
    }

    @Test
    void listShowsPermittedCreateOrgsWithoutFilterBar() {
        String[] steps = steps("formplugin-list-create-orgs.json");
        // The filter container's metadata lists only the fast-search grid, which is what hides the
        // filter bar.
        assertTrue(steps[1].contains("custom control metas: [{\"vi\":0,\"id\":\"filtercontainerap\",\"items\":[{\"vi\":0,\"id\":\"fastsearchgridview\"}]}]"), steps[1]);
        // Only orgs 100 and 300 are permitted for creation, so row 2 is filtered out.
        assertTrue(steps[1].contains("list rows: {\"filters\":\"[createorg in [100,300]]\",\"rows\":[\"1 R01 Head office\",\"3 R03 Plant\"]}"), steps[1]);
    }

    @Test
    void orgTreeNodeShowsItsRowsWithDescendantsOrDirectChildren() {
        String[] steps = steps("formplugin-org-tree-list.json");
        assertTrue(steps[2].contains("\"rows\":[\"2 F2 Bob\",\"3 F3 Cai\"]"), steps[2]);
        assertTrue(steps[3].contains("\"rows\":[\"1 F1 Ann\",\"2 F2 Bob\",\"3 F3 Cai\",\"4 F4 Dan\"]"), steps[3]);
        // sub-levels off: the node re-clicked shows the org and its direct children only
        assertTrue(steps[4].contains("\"rows\":[\"1 F1 Ann\",\"2 F2 Bob\",\"4 F4 Dan\"]"), steps[4]);
        // The root node filters on id != 0, which lets row 5 through as well.
        assertTrue(steps[5].contains("tree node 1 filter: id != 0"), steps[5]);
        assertTrue(steps[5].contains("\"5 F5 Eve\""), steps[5]);
    }
}
