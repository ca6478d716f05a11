/*
 * Checks three list plug-ins by running their scenarios and asserting on single steps of the
 * output. The tests cover how rows open from a snapshot list, a history list and a non-history
 * base-data list, and what audit and picking do there. s[n] is the text printed by step n.
 */
package kd.wtc.wtbs.example;

import static kd.wtc.wtbs.example.Scenarios.steps;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

/** Snapshot list, snapshot-history list with history list, non-history base-data list. */
class SnapshotListsTest {

    @Test
    void snapshotListOpensRowsReadOnlyAndAuditWritesSnapshots() {
        String[] steps = steps("formplugin-snapshot-list.json");
        // A row link opens the record in a new main tab, in VIEW status, with the bill@#$status
        // param set to "2".
        assertTrue(steps[2].contains("[wtbd_snap] open MainNewTabPage from bos_list:wtbd_snap: {\"status\":\"VIEW\",\"pk\":22,\"params\":{\"bill@#$status\":\"2\"}}"), steps[2]);
        assertTrue(steps[3].contains("{\"status\":\"ADDNEW\",\"caption\":\"新增规则\"}"), steps[3]);
        // audit from the list: one current snapshot per record
        assertTrue(steps[5].matches("(?s).*store save wtbd_snaphis: \\{\"number\":\"S01\".*\"datastatus\":\"1\",\"bo\":21.*"
            + "store save wtbd_snaphis: \\{\"number\":\"S02\".*\"datastatus\":\"1\",\"bo\":22.*operation audit: \\{\"success\":true.*"), steps[5]);
    }

    @Test
    void historyListLinksOpenTheVersionReadOnlyOutsidePickers() {
        String[] steps = steps("formplugin-history-lists.json");
        assertTrue(steps[1].contains("[bos_list:wtbd_snaphis] visible [versionchangecomparebtn]: false"), steps[1]);
        assertTrue(steps[2].contains("[wtbd_snaphis] open MainNewTabPage from bos_list:wtbd_snaphis: {\"status\":\"VIEW\",\"pk\":32,\"params\":{\"bill@#$status\":\"2\"}}"), steps[2]);
        // another column, or the same link in a picker list, keeps the host's own opening
        assertTrue(steps[3].contains("{\"status\":\"EDIT\",\"pk\":31}"), steps[3]);
        // In the bos_listf7 picker form of the same entity, the link still opens in EDIT.
        assertTrue(steps[5].contains("from bos_listf7:wtbd_snaphis: {\"status\":\"EDIT\",\"pk\":31}"), steps[5]);
    }

    @Test
    void nonHistoryListOpensViewAndPicksOnlyAuditedEnabledRows() {
        String[] steps = steps("formplugin-nonhistory-list.json");
        assertTrue(steps[2].contains("{\"status\":\"VIEW\",\"pk\":2,\"caption\":\"查看班次-Night\",\"params\":{\"bill@#$status\":\"2\"}}"), steps[2]);
        assertTrue(steps[4].contains("[bos_list:wtbd_shift] operation submit: {\"success\":true,\"ids\":[3]}"), steps[4]);
        // The picker filters on status C and enable 1, which leaves rows 1 and 4, and the chosen
        // row then lands in the wtp_plan shift field.
        assertTrue(steps[6].contains("list rows: {\"filters\":\"[status = 'C', enable = '1']\",\"rows\":[\"1 B01 Day\",\"4 B04 Late\"]}"), steps[6]);
        assertTrue(steps[6].contains("[wtp_plan] value shift: wtbd_shift#4 B04 Late"), steps[6]);
    }
}
