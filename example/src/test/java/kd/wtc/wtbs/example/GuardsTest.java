package kd.wtc.wtbs.example;

import static kd.wtc.wtbs.example.Scenarios.steps;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

/** Duplicate name and number, preset records locked, rule date on the person filter. */
class GuardsTest {

    /**
     * For versioned data a clash only counts against enabled rows of another boid; rows sharing
     * this record's boid are its own versions.
     */
    @Test
    void versionedDataRefusesAnotherObjectsNumberOrNameButNotItsOwnVersionsOrDisabledRows() {
        String[] s = steps("formplugin-duplicates-versioned.json");
        // P02 belongs to another business object; the name Month only to this one's other version
        assertTrue(s[3].contains("error: 编码已存在，请修改") && s[3].contains("operation save cancelled"), s[3]);
        assertFalse(s[3].contains("名称已存在"), s[3]);
        // P01 is this object's own older version, the name Week is another object's
        assertTrue(s[5].contains("error: 名称已存在，请修改") && s[5].contains("operation submit cancelled"), s[5]);
        // P03/Old exist only on a disabled row
        assertTrue(s[7].contains("store save wtbd_attperiod: {\"id\":12,\"boid\":11,\"number\":\"P03\",\"name\":\"Old\""), s[7]);
    }

    @Test
    void plainDataRefusesAnyOtherRowButDeletedOnesAndNotItself() {
        String[] s = steps("formplugin-duplicates-plain.json");
        // a row matching both reports the number; disabled rows count here
        assertTrue(s[3].contains("error: 编码已存在，请修改") && !s[3].contains("名称已存在"), s[3]);
        assertTrue(s[5].contains("error: 名称已存在，请修改") && s[5].contains("cancelled"), s[5]);
        // the LD row does not count, and the saved record does not clash with itself
        assertTrue(s[7].matches("(?s).*store save wtbd_holidaytype: \\{\"id\":\\d+,\"number\":\"H02\".*"), s[7]);
        // Saving the stored record again passes, since it never clashes with its own row.
        assertTrue(s[8].contains("operation save: {\"success\":true"), s[8]);
    }

    @Test
    void presetRecordsOpenLocked() {
        String[] s = steps("formplugin-preset-records.json");
        // The list is matched in two pieces because the buttons between modify and bar_change are
        // not pinned.
        assertTrue(s[1].contains("enable [bar_modify, insertdatabtn, confirmchange, save, modify") && s[1].contains("bar_change]: false"), s[1]);
        // These forms open preset records without any lock, so no enable line is printed.
        assertTrue(s[2].contains("[wtbd_attitem] open Default: {\"status\":\"EDIT\",\"pk\":32}") && !s[2].contains("enable ["), s[2]);
        assertTrue(s[3].contains("[wtbd_noflag] open Default: {\"status\":\"EDIT\",\"pk\":51}") && !s[3].contains("enable ["), s[3]);
        // The quote before VIEW is optional, so the status may be printed quoted or bare.
        assertTrue(s[4].contains("enable [btnsave]: false") && s[4].matches("(?s).*status: \"?VIEW.*"), s[4]);
        // A modal open neither locks buttons nor changes the status.
        assertTrue(s[5].contains("[wtbd_signsource] open Modal: {\"status\":\"EDIT\",\"pk\":42}") && !s[5].contains("enable [") && !s[5].contains("status:"), s[5]);
    }

    @Test
    void ruleDateGoesToTheConditionAsADayAndIsCleared() {
        String[] s = steps("formplugin-person-filter-rule-date.json");
        // The rule date is passed to the condition as a day, then the ruledate field is reset to
        // null.
        assertTrue(s[2].matches("(?s).*control targetconditionap date: 2026-03-15\\s+\\[wtbd_personfilter\\] value ruledate: null.*"), s[2]);
        assertTrue(s[3].contains("control targetconditionap date: 2026-04-01"), s[3]);
        // The part count minus one is the number of occurrences: "a X b".split("X") gives 2 parts,
        // so 1 line, meaning the old date is not sent again.
        assertEquals(1, s[3].split("targetconditionap").length - 1, s[3]);
    }
}
