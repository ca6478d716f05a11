/*
 * Runs three dialog scenarios through the host and checks what individual steps printed. Each test
 * loads one JSON scenario with steps, which splits the output at lines starting "== n. ". That
 * makes s[n] the text of step n and s[0] whatever came before step 1. Checks use contains, or
 * matches with (?s) so that . spans the line breaks between printed events, and every assertion
 * passes the step text as its failure message.
 */
package kd.wtc.wtbs.example;

import static kd.wtc.wtbs.example.Scenarios.steps;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

/** Work-calendar change confirmation, yes/no dialog, attendance-item picker. */
class DialogsTest {

    @Test
    void changeConfirmationRelabelsAndReturnsAfterConfirming() {
        String[] s = steps("formplugin-calendar-change-confirm.json");
        assertTrue(s[2].contains("control confirmsync metadata: {\"type\":\"button\",\"key\":\"confirmsync\",\"operationKey\":\"confirmsync\",\"name\":\"确认变更\"}"), s[2]);
        assertTrue(s[2].contains("labelap2 metadata: {\"type\":\"label\",\"key\":\"labelap2\",\"name\":\"变更确认\"}"), s[2]);
        // The regex fixes the order inside step 3: the operation succeeds, then confirmsync is
        // returned to the parent, then wtp_worksyncconfirm closes.
        assertTrue(s[3].matches("(?s).*operation confirmsync: \\{\"success\":true.*return data to parent: confirmsync\\s+\\[wtp_worksyncconfirm\\] close.*"), s[3]);
        // another opener's value keeps the designed texts
        assertFalse(s[4].contains("metadata"), s[4]);
    }

    @Test
    void confirmDialogShowsTheButtonsOfItsTypeAndReturnsTheAnswer() {
        String[] s = steps("formplugin-confirm-dialog.json");
        assertTrue(s[2].contains("visible [btninsert, btncover, btncancel]: true") && s[2].contains("control message text: Shift exists. Insert or cover?"), s[2]);
        assertTrue(s[3].contains("return data to parent: Cover") && s[3].contains("close"), s[3]);
        assertTrue(s[4].contains("visible [btnok, btncancel]: true"), s[4]);
        assertTrue(s[5].contains("return data to parent: Yes"), s[5]);
        assertTrue(s[6].contains("visible [btnyes, btnno, btncancel]: true"), s[6]);
        // The return line is followed directly by a newline, so this answer hands nothing back to
        // the parent.
        assertTrue(s[7].contains("return data to parent\n") && s[7].contains("close"), s[7]);
    }

    @Test
    void itemPickerKeepsAtMostFiveItemsOfOneUnitAndOneType() {
        String[] s = steps("formplugin-item-picker.json");
        assertTrue(s[5].contains("error: 考勤项目单位需保持一致。") && s[5].contains("close cancelled"), s[5]);
        // the first item's type counts too: H/2 then H/1
        assertTrue(s[8].contains("error: 考勤项目类型需保持一致。") && s[8].contains("close cancelled"), s[8]);
        assertTrue(s[11].contains("error: 最多选择5个考勤项目。") && s[11].contains("close cancelled"), s[11]);
        // Only 31, 32 and 35 come back, in that order, once the refused picks of the earlier steps
        // are behind.
        assertTrue(s[14].matches("(?s).*return data to parent: \\[.*\"primaryKeyValue\":31.*\"primaryKeyValue\":32.*\"primaryKeyValue\":35.*\\].*close.*"), s[14]);
    }
}
