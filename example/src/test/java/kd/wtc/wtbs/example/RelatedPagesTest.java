package kd.wtc.wtbs.example;

import static kd.wtc.wtbs.example.Scenarios.has;
import static kd.wtc.wtbs.example.Scenarios.steps;
import static org.junit.jupiter.api.Assertions.assertFalse;

import org.junit.jupiter.api.Test;

/** Related pages of an attendance file, listed and opened. */
class RelatedPagesTest {

    @Test
    void leftNavigationListsAndOpensThePages() {
        String[] s = steps("formplugin-related-pages-left.json");
        has(s[1], "custom control metas", "\"name\":\"班次\"", "\"name\":\"排班列表\"", "[wtp_shiftbill] open InContainer",
            "\"pk\":9100", "control P1 metadata: {\"type\":\"label\",\"key\":\"P1\",\"id\":\"P1\",\"name\":\"班次\",\"fontSize\":14,\"clickable\":true,\"foreColor\":\"themeColor\"");
        // disabled and not permitted pages are not listed
        assertFalse(s[1].contains("停用页") || s[1].contains("无权页"), s[1]);
        has(s[2], "visible [flexpanelparttwo]: true");
        has(s[3], "wtp_shiftlist] open InContainer", "\"currentRelatePage\":\"P2\"", "\"type\":\"list\"",
            "control P2 metadata: {\"type\":\"label\",\"key\":\"P2\",\"id\":\"P2\",\"name\":\"排班列表\",\"fontSize\":14,\"clickable\":true,\"foreColor\":\"themeColor\"");
        has(s[4], "visible [flexpanelparttwo]: false");
    }

    @Test
    void panelOpensTheRelatedPagesForm() {
        String[] s = steps("formplugin-related-pages-panel.json");
        has(s[1], "\"key\":\"pagepanelap0\"", "\"key\":\"P1\"", "\"key\":\"pagepanelap1\"", "\"key\":\"P2\"",
            "\"key\":\"pageIconP2\"", "\"imageKey\":\"/icons/new.png\"");
        // a file's schedule page is left out without view permission on the file
        assertFalse(s[1].contains("pageIconP1") || s[1].contains("WTP_ATTFILEWS"), s[1]);
        // the entity type's form, for the file's boid
        has(s[2], "[wtbs_relatepageleft] open MainNewTabPage from wtp_attfilebase", "\"caption\":\"Ann - related\"",
            "\"currentRelatePage\":\"P2\"", "\"currentObjectPKId\":\"4000\"", "wtp_shiftlist] open InContainer");
    }
}
