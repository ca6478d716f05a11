/*
 * Reads the printed steps of two scenarios and checks the store saves they show. In the first,
 * change bills write their own status, and the parent bill's ishavechange flag is set and then
 * cleared. In the second, workflow operations write an auditstatus to each bill they act on.
 */
package kd.wtc.wtbs.example;

import static kd.wtc.wtbs.example.Scenarios.steps;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

/** Change bills write back to their parent; status write-back. */
class BillWriteBackOpsTest {

    @Test
    void changeBillsMarkTheirParentAndDeletingOneUndoesIt() {
        String[] s = steps("web-change-bill-write-back.json");
        assertTrue(s[3].contains("store save wtam_busibillchange: {\"id\":111,\"billno\":\"BT-001\",\"billstatus\":\"C\",\"isnewbill\":false}"), s[3]);
        assertTrue(s[4].contains("store save wtam_busibillchange: {\"id\":111,\"billno\":\"BT-001\",\"billstatus\":\"F\""), s[4]);
        // Creating a change bill sets ishavechange on parent 121; step 8 shows it false after the
        // change bill is deleted, while billstatus stays C.
        assertTrue(s[7].contains("store save wtabm_vaupdate: {\"id\":121,\"billno\":\"VA-001\",\"billstatus\":\"C\",\"ishavechange\":true}"), s[7]);
        assertTrue(s[8].contains("store save wtabm_vaupdate: {\"id\":121,\"billno\":\"VA-001\",\"billstatus\":\"C\",\"ishavechange\":false}"), s[8]);
    }

    @Test
    void workflowOperationsWriteTheAuditStatus() {
        String[] s = steps("web-audit-status-write-back.json");
        // One operation on two bills writes D to both of them.
        assertTrue(s[2].contains("{\"id\":131,\"billno\":\"BT-101\",\"auditstatus\":\"D\"}") && s[2].contains("{\"id\":132,\"billno\":\"BT-102\",\"auditstatus\":\"D\"}"), s[2]);
        assertTrue(s[4].contains("{\"id\":131,\"billno\":\"BT-101\",\"auditstatus\":\"E\"}"), s[4]);
        assertTrue(s[6].contains("{\"id\":132,\"billno\":\"BT-102\",\"auditstatus\":\"G\"}"), s[6]);
        assertTrue(s[8].contains("{\"id\":133,\"billno\":\"BT-103\",\"auditstatus\":\"B\"}"), s[8]);
    }
}
