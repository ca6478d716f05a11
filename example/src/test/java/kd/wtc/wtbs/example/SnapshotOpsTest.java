/*
 * Runs the snapshot scenarios through the host and checks which history rows each operation stores
 * or deletes, by searching the step text for the printed "store save" and "store delete" lines. A
 * refused number stores nothing. A save writes a new snapshot with datastatus 1 and rewrites the
 * earlier one with datastatus 2. Where the scenario needs audit, only audited records get a
 * snapshot. Delete and enable reach only the rows of the records they act on.
 */
package kd.wtc.wtbs.example;

import static kd.wtc.wtbs.example.Scenarios.steps;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

/** Snapshot written on save/audit, snapshots deleted with the record, enable carried into the snapshot. */
class SnapshotOpsTest {

    @Test
    void saveChecksTheNumberAndWritesANewCurrentSnapshot() {
        String[] s = steps("web-snapshot-save.json");
        // A number refused by either format rule stops the save before anything reaches the store.
        assertTrue(s[3].contains("\"errors\":[\"编码只能由字母、数字和下划线组成。\"]") && !s[3].contains("store save"), s[3]);
        assertTrue(s[5].contains("\"errors\":[\"编码不能以_开头或结尾。\"]") && !s[5].contains("store save"), s[5]);
        assertTrue(s[7].contains("store save wtbd_attrulehis: {\"id\":91,\"bo\":81,\"number\":\"AR01\",\"name\":\"Office\",\"status\":\"C\",\"enable\":\"1\",\"datastatus\":\"2\""), s[7]);
        // no audit needed: the record is audited at once, and so is its snapshot
        assertTrue(s[7].contains("\"name\":\"Office 2\",\"status\":\"C\",\"enable\":\"1\",\"datastatus\":\"1\",\"bo\":81"), s[7]);
        assertTrue(s[7].contains("store save wtbd_attrule: {\"id\":81,\"number\":\"AR01\",\"name\":\"Office 2\",\"status\":\"C\""), s[7]);
        // Saving record 81 leaves the snapshots of record 82 alone.
        assertFalse(s[7].contains("\"bo\":82"), s[7]);
    }

    @Test
    void withAuditOnlyAuditedRecordsGetASnapshot() {
        String[] s = steps("web-snapstatus.json");
        // The record is saved but not audited, so there is no row in wtbd_shiftrulehis yet; only
        // the audit in step 4 writes one.
        assertTrue(s[2].contains("operation save: {\"success\":true") && !s[2].contains("wtbd_shiftrulehis"), s[2]);
        assertTrue(s[3].contains("\"status\":\"B\"") && !s[3].contains("wtbd_shiftrulehis"), s[3]);
        assertTrue(s[4].contains("store save wtbd_shiftrulehis: {\"number\":\"SR01\",\"name\":\"Day\",\"status\":\"C\",\"enable\":\"1\",\"datastatus\":\"1\",\"bo\":101"), s[4]);
        assertTrue(s[6].contains("store save wtbd_shiftrulehis: {\"number\":\"SR02\",\"name\":\"Night\",\"status\":\"C\""), s[6]);
    }

    @Test
    void deleteRemovesEverySnapshotOfTheDeletedRecords() {
        String s = steps("web-snapshot-delete.json")[2];
        assertTrue(s.contains("store delete wtbd_attrulehis: {\"id\":91") && s.contains("store delete wtbd_attrulehis: {\"id\":92")
            && s.contains("store delete wtbd_attrulehis: {\"id\":94"), s);
        // Snapshot 93 is not among the deleted rows.
        assertFalse(s.contains("\"id\":93"), s);
    }

    @Test
    void enableReachesOnlyTheCurrentSnapshot() {
        String[] s = steps("web-snapshot-enable.json");
        assertTrue(s[2].contains("store save wtbd_attrulehis: {\"id\":92,\"bo\":81,\"name\":\"Office\",\"enable\":\"0\",\"datastatus\":\"1\"}"), s[2]);
        assertTrue(s[2].contains("store save wtbd_attrulehis: {\"id\":93,\"bo\":82,\"name\":\"Field\",\"enable\":\"0\""), s[2]);
        // Snapshot 91 is not rewritten, while 92 and 93 get enable 0.
        assertFalse(s[2].contains("\"id\":91"), s[2]);
        assertTrue(s[4].contains("store save wtbd_attrulehis: {\"id\":93,\"bo\":82,\"name\":\"Field\",\"enable\":\"1\""), s[4]);
    }
}
