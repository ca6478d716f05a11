package kd.wtc.wtbs.example;

import static kd.wtc.wtbs.example.Scenarios.steps;
import static kd.wtc.wtbs.example.Scenarios.has;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

/** Application bills: toolbar, applicant card, hidden person fields, new for me/someone, person check, person pickers. */
class BillPagesTest {

    /** The printed steps of a scenario: steps[i] is what step i printed (steps[0] is empty). */

    @Test
    void toolbarAndCardFollowTheBillStatus() {
        String[] s = steps("formplugin-bill-toolbar.json");
        has(s[1], "visible [bar_unsubmit, bar_viewflowchart]: false", "auditstatus text: 暂存", "applytype text: 员工申请");
        // Step 1 does not touch the approval panel at all.
        assertFalse(s[1].contains("auditpage"), s[1]);
        // opened from the approval page: submitted layout, approval panel hidden, applied by someone else
        has(s[3], "visible [bar_modify, bar_save, bar_submit, bar_submiteffect, bar_discard]: false",
            "visible [bar_unsubmit, bar_viewflowchart]: true", "visible [auditpage]: false", "auditstatus text: 已提交",
            "\"isselfapply\":false");
        // Step 4 hides save, unsubmit and submiteffect together.
        has(s[4], "visible [bar_save, bar_unsubmit, bar_submiteffect]: false");
        // a saved bill in G offers neither discard nor submiteffect
        has(s[5], "status: \"VIEW\"", "visible [bar_discard, bar_submiteffect]: false");
        // Status B shows unsubmit and the flow chart again.
        has(s[7], "\"billstatus\":\"B\"", "visible [bar_unsubmit, bar_viewflowchart]: true");
    }

    @Test
    void applicantCardFollowsTheChosenFile() {
        String[] s = steps("formplugin-bill-applicant-card.json");
        has(s[2], "visible [personinfo]: false");
        // The card is filled from Ann's file, with the leader's image url as printed.
        has(s[3], "value org: bos_org#100 HQ", "value personid: hrpi_person#11 Ann", "labname text: Ann", "labpost text: Clerk",
            "labadminorg text: Sales", "sex text: F", "lableader1 text: Cid", "imaleader1 url: http://localhost/image/img/cid.png");
        // the picker leaves out the user's own current files
        has(s[4], "\"filters\":\"[id not in [101,102]]\",\"rows\":[\"201 F-12\"]");
        has(s[6], "value attfile: wtp_attfilebase#201 F-12", "value personid: hrpi_person#12 Bob", "labpostname text: 职位：",
            "labpost text: Driver", "visible [flexpanelap3]: false");
        has(s[7], "open InCurrentForm from wtabm_vaapply: {\"status\":\"EDIT\"", "\"caption\":\"修改Leave-Bob\"");
        // clearing the picker clears the file and hides the card
        has(s[8], "value attfile: null", "visible [personinfo]: false");
    }

    @Test
    void hiddenPersonFieldsComeFromTheFile() {
        String[] s = steps("formplugin-bill-hidden-person-fields.json");
        has(s[1], "visible [personinfo]: false");
        has(s[2], "value personnumber: P11", "value org: 100", "value positionid: 6011", "value jobid: 6511", "value companyid: 7001",
            "value adminorgid: 7011", "value managingscope: 91", "value agreedlocation: 41", "value empgroup: 95");
        // Bob's position and job have no version in force now: those fields are not set
        has(s[3], "value personnumber: P12", "value org: 200");
        // Neither field appears in the step, not even as null.
        assertFalse(s[3].contains("positionid") || s[3].contains("jobid"), s[3]);
    }

    @Test
    void newForMeOrForSomeone() {
        String[] s = steps("formplugin-bill-new-for-someone.json");
        // Ann's own files 101 and 102 are carried in idList. Step 3's picker filter is built from
        // that same pair.
        has(s[2], "\"caption\":\"新增Leave\"", "\"applytyperadio\":\"0\",\"attfile\":101,\"personid\":11,\"idList\":[101,102]",
            "visible [lab_changeperson]: true", "value attfile: wtp_attfilebase#101 F-11");
        has(s[3], "\"filters\":\"[id in [101,102]]\"");
        has(s[4], "\"applytyperadio\":\"1\",\"attfile\":null");
        // Applying for someone leaves the file unset.
        assertFalse(s[4].contains("value attfile"), s[4]);
        has(s[7], "tip: 您未完成入职，请先完成入职。");
        has(s[9], "tip: 您未创建考勤档案，请先创建考勤档案。");
    }

    @Test
    void saveAndSubmitNeedAPerson() {
        String[] s = steps("formplugin-bill-person-check.json");
        has(s[2], "tip: 请先选择人员。", "operation save cancelled");
        has(s[3], "operation submit cancelled");
        // Once a person is chosen, save goes through.
        has(s[5], "operation save: {\"success\":true");
        has(s[7], "operation unsubmit: {\"success\":true");
        // Unsubmit does not run the person check.
        assertFalse(s[7].contains("请先选择人员"), s[7]);
    }

    @Test
    void attendancePersonPickersWriteTheChoiceBack() {
        String[] s = steps("formplugin-bill-person-pickers.json");
        // The plain F7 is cancelled and the attendance-person list opens in a modal instead. Its
        // choice, Bob, is written back.
        has(s[2], "F7 attpersingle cancelled", "[bos_listf7:wtp_attendperson] open Modal", "\"caption\":\"选择考勤人员\"",
            "value attpersingle: wtp_attendperson#12 P12 Bob");
        has(s[3], "value attpermulti: [\"wtp_attendperson#11 P11 Ann\",\"wtp_attendperson#13 P13 Cid\"]");
    }
}
