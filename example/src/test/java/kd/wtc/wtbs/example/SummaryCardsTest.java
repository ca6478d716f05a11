/*
 * Runs four scenario files through Scenarios.steps and checks the text printed for chosen steps:
 * the values and status labels of the summary cards, the header card each edit page opens, and the
 * labels, locks and history list of the snapshot and history-version pages. Each assertion passes
 * the step's own text as its failure message, so a failed check shows what that step printed. A
 * contains check looks for one printed line, while matches with (?s) requires several lines to
 * appear in the given order.
 */
package kd.wtc.wtbs.example;

import static kd.wtc.wtbs.example.Scenarios.steps;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

/** Summary cards, pages that show them, snapshot edit page, history-version edit page. */
class SummaryCardsTest {

    @Test
    void cardsShowTheirParamsAndOneBadgePerGroup() {
        // Only steps 1 to 6 are read; steps 1 to 4 go through the three card forms and steps 5 and
        // 6 through bill controls.
        String[] steps = steps("formplugin-summary-cards.json");
        assertTrue(steps[1].contains("[wtbs_basesummary] value creator: Ann"), steps[1]);
        // view card: status B -> lab_status_1, enable 0 -> lab_enable_0, data status 0 -> lab_datastatus_0
        assertTrue(steps[2].matches("(?s).*visible \\[lab_status_1\\]: true.*visible \\[lab_enable_0\\]: true"
            + ".*visible \\[lab_datastatus_0\\]: true.*"), steps[2]);
        // history card with HIDE_STATUS: the status group is hidden, the start date is set
        assertTrue(steps[3].contains("[wtbs_basesummary2] visible [lab_status]: false"), steps[3]);
        // The same step as the hidden status group must also carry the start date, so both hold
        // for one history card.
        assertTrue(steps[3].contains("[wtbs_basesummary2] value startdate: 2026-01-01"), steps[3]);
        assertTrue(steps[4].contains("[wtbs_basesummary3] visible [lab_status_2]: true"), steps[4]);
        // Steps 5 and 6 check plain controls, not a card: the audit status text, and the QR code
        // url built from the bill number BT-001.
        assertTrue(steps[5].contains("control auditstatus text: 待重新提交"), steps[5]);
        assertTrue(steps[5].contains("control qrcode url: BT-001"), steps[5]);
        assertTrue(steps[6].contains("control auditstatus text: 审批不通过"), steps[6]);
        assertTrue(steps[6].contains("control applytype text: 代为申请"), steps[6]);
    }

    @Test
    void editPagesOpenTheAddOrDetailCardInTheirHeader() {
        String[] steps = steps("formplugin-summary-card-pages.json");
        // The expected text stops after creator without a closing brace, so further params may
        // follow.
        assertTrue(steps[1].contains("[wtbs_basesummary] open InContainer from wtbd_rule: {\"status\":\"ADDNEW\",\"target\":\"basesummary\","
            + "\"params\":{\"name\":\"规则\",\"creator\":\"Ann\""), steps[1]);
        // Unlike step 1, this text ends with the closing brace, so these five params must be the
        // whole object, in this order.
        assertTrue(steps[2].contains("\"params\":{\"status\":\"A\",\"name\":\"Night rule\",\"enable\":\"0\",\"creator\":\"Ann\",\"createdate\":\"2026-05-06\"}"), steps[2]);
        // after submit the card is drawn again from the stored status B
        assertTrue(steps[3].matches("(?s).*operation submit.*\"params\":\\{\"status\":\"B\".*visible \\[lab_status_1\\]: true.*"), steps[3]);
        // Another page gives a different name param for the same card.
        assertTrue(steps[4].contains("\"params\":{\"name\":\"规则单\""), steps[4]);
        assertTrue(steps[5].contains("[wtbs_basesummary3] value name: Day rule"), steps[5]);
        assertTrue(steps[6].contains("[wtbs_baseviewsummary] visible [lab_datastatus_2]: true"), steps[6]);
    }

    @Test
    void snapshotPageShowsLabelsLocksPresetAndListsItsHistory() {
        String[] steps = steps("formplugin-snapshot-edit.json");
        // Step 1 opens an audited record: both labels, the creator text and the locked toolbar
        // must all show in one step.
        assertTrue(steps[1].contains("control statusstr metadata: {\"type\":\"label\",\"key\":\"statusstr\",\"name\":\"已审核\""), steps[1]);
        assertTrue(steps[1].contains("control enablestr metadata: {\"type\":\"label\",\"key\":\"enablestr\",\"name\":\"可用\""), steps[1]);
        assertTrue(steps[1].contains("[wtbd_snap] control creatorstr text: Bob"), steps[1]);
        assertTrue(steps[1].contains("enable [bar_modify, bar_save, unaudit, unsubmit]: false"), steps[1]);
        // The history list is filtered by the snapshot's id (bo = 21) and shows one row.
        assertTrue(steps[2].contains("[bos_list:wtbd_snaphis] list rows: {\"filters\":\"[bo = 21]\",\"rows\":[\"31 S01 Rule one\"]}"), steps[2]);
        // Step 3 opens a record in another status, whose label name differs and whose toolbar is
        // not locked.
        assertTrue(steps[3].contains("\"name\":\"暂存\""), steps[3]);
        assertFalse(steps[3].contains("enable [bar_modify"), steps[3]);
        assertTrue(steps[4].contains("[wtbs_basesummary3] visible [lab_status_1]: true"), steps[4]);
    }

    @Test
    void historyPageLocksTheNumberAndCopiesItIntoAnInsertedVersion() {
        String[] steps = steps("formplugin-history-edit.json");
        // Opening an existing version locks the number field.
        assertTrue(steps[1].contains("[wtbd_his] enable [number]: false"), steps[1]);
        assertTrue(steps[2].contains("[wtbs_baseviewsummary] visible [lab_datastatus_0]: true"), steps[2]);
        // Inserting a version unlocks the number and copies H01 into it.
        assertTrue(steps[3].contains("[wtbd_his] enable [number]: true"), steps[3]);
        assertTrue(steps[3].contains("[wtbd_his] value number: H01"), steps[3]);
        // Step 4 is not checked; step 5's save must hold the copied number next to the new name.
        assertTrue(steps[5].matches("(?s).*store save wtbd_his: \\{.*\"number\":\"H01\",\"name\":\"Plan A v3\"\\}.*"), steps[5]);
        assertTrue(steps[5].contains("[wtbs_baseviewsummary] visible [lab_status_0]: true"), steps[5]);
    }
}
