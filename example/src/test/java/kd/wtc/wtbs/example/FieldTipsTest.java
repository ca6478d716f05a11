package kd.wtc.wtbs.example;

import static kd.wtc.wtbs.example.Scenarios.steps;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

/** Field help tips on forms, lists and the task list; attachment limits. */
class FieldTipsTest {

    /**
     * Step 1 opens a record that is not of kind N, step 2 record 12 of kind N; steps 3 and 4 are
     * lists.
     */
    @Test
    void promptsBecomeTipsOnFieldsEntryColumnsAndListColumns() {
        String[] steps = steps("formplugin-field-tips.json");
        assertTrue(steps[1].contains("[wtbd_shift] control name tips: Shift name shown to staff"), steps[1]);
        // Entry columns get the tip as JSON with zh_CN content, while plain fields get bare text.
        assertTrue(steps[1].contains("control entryentity column offtime tips: {\"type\":\"text\",\"content\":{\"zh_CN\":\"Time off the clock\"}}"), steps[1]);
        // the night-shift prompt depends on the record's kind: only record 12 (kind N) gets it
        assertFalse(steps[1].contains("worktime"), steps[1]);
        assertTrue(steps[2].contains("control worktime tips: Hours of a night shift"), steps[2]);
        // a list keeps only the list_ prompts of its bill form, on the column without the prefix
        assertTrue(steps[3].contains("[bos_list:wtbd_shiftlst] control number tips: Code column"), steps[3]);
        assertFalse(steps[3].contains("Form-only prompt"), steps[3]);
        assertTrue(steps[4].contains("[bos_list:wtbs_tasklist] control taskstatus tips: Task state"), steps[4]);
    }

    @Test
    void attachmentLimitsComeFromTheOrgsBillParameters() {
        String[] steps = steps("formplugin-attachment-limits.json");
        // the organisation's own maxcapacity (10) wins over the one for every organisation (20)
        assertTrue(steps[1].contains("control attachmentpanel metadata: {\"ext\":\"pdf,jpg\",\"maxatmcount\":5,\"maxatmsize\":10}"), steps[1]);
        // The Java literal \\n is a backslash and an n, so the tip carries an escaped newline, not
        // a line break.
        assertTrue(steps[1].contains("control attflex tips: 最大附件大小: 10M\\n最大附件数: 5\\n支持附件格式: pdf,jpg"), steps[1]);
        assertTrue(steps[1].contains("control attachmentpanel tips: 最大附件大小: 10M"), steps[1]);
    }
}
