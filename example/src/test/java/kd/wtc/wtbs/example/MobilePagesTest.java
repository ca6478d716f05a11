package kd.wtc.wtbs.example;

import static kd.wtc.wtbs.example.Scenarios.has;
import static kd.wtc.wtbs.example.Scenarios.steps;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import org.junit.jupiter.api.Test;

/** Mobile pickers returning their choice to the page that opened them, and the submitted page. */
class MobilePagesTest {

    /**
     * 11 to 13 March yields middate 12 March, the day between the two.
     */
    @Test
    void dateAndTimeRangePicker() {
        String[] s = steps("formplugin-mobile-date-range.json");
        has(s[7], "value startdate: 2030-03-11", "value enddate: 2030-03-13", "value middate: 2030-03-12");
        // startmethod and endmethod travel as strings next to the dates.
        has(s[10], "[wtbs_dateselcustom] return data to parent: {", "\"startdate\":\"2030-03-11\"", "\"enddate\":\"2030-03-13\"",
            "\"startmethod\":\"1\"", "\"endmethod\":\"2\"", "[wtbs_dateselcustom] close");
        // one day, custom time: the time popup asks for two times; the end before the start is refused
        has(s[15], "[wtbs_timerange] open Modal from wtbs_dateselcustom", "\"timeType\":\"2\"");
        has(s[16], "labelap6 text: 18:00-09:00");
        has(s[17], "tip: 结束时间不能早于开始时间，请重新选择。");
        assertFalse(s[17].contains("return data"), s[17]);
        // Step 18 hands back the pair in the order it was picked, 18:00 then 09:00.
        has(s[18], "\"timeRange\":[\"18:00\",\"09:00\"]");
        // With custom times on one day, each date carries its time, the *str fields carry only the
        // time, and startmethod becomes "3".
        has(s[20], "\"startdate\":\"2030-03-12 09:00\"", "\"enddate\":\"2030-03-12 12:00\"", "\"startdatestr\":\"09:00\"",
            "\"enddatestr\":\"12:00\"", "\"startmethod\":\"3\"", "[wtbs_dateselcustom] close");
    }

    @Test
    void timePopupReturnsTheChosenTimes() {
        String[] s = steps("formplugin-mobile-time-popup.json");
        // The parameters are JSON strings nested inside JSON, so their quotes come out escaped:
        // \\\" in Java is \" in the output.
        has(s[2], "customcontrolap data: {\"cusParam_timeData\":\"[\\\"08:30\\\"]\",\"cusParam_timeType\":\"\\\"1\\\"\"}");
        has(s[3], "return data to parent: {\"text\":[\"17:45\"]}", "[wtbs_timerange] close");
        // cleared: nothing is returned
        has(s[5], "[wtbs_timerange] return data to parent\n", "[wtbs_timerange] close");
    }

    @Test
    void personChooserListsSearchesAndReturns() {
        String[] s = steps("formplugin-mobile-person-chooser.json");
        // Only boids 101 and 102 are listed on page 1; person 201 is left out.
        has(s[2], "\"cusParam_searchPage\":\"1\"", "\\\"boid\\\":\\\"101\\\"", "\\\"boid\\\":\\\"102\\\"",
            "\\\"imgUrl\\\":\\\"http://localhost/image/img/ann.png\\\"");
        assertFalse(s[2].contains("\\\"201\\\""), s[2]);
        // The chosen row returns its attendance file and person ids as strings.
        has(s[3], "return data to parent: {\"attfile\":\"102\",\"personid\":\"11\"}");
        // search by name: Bob (default avatar: no image) and Bobby
        has(s[5], "\\\"name\\\":\\\"Bob\\\"", "\\\"name\\\":\\\"Bobby\\\"", "\\\"imgUrl\\\":\\\"\\\"");
        has(s[6], "return data to parent: {\"attfile\":\"301\",\"personid\":\"13\"}");
        // Closing without a choice returns no data.
        has(s[8], "return data to parent\n", "close");
        // an empty search text searches nothing: the control gets no new data
        has(s[10], "control customcontrolap data: {}");
    }

    @Test
    void typeChooserReturnsTheTappedRowAndShowsHelp() {
        String[] s = steps("formplugin-mobile-type-chooser.json");
        has(s[2], "labtype text: Choose a trip type", "value type[1]: Abroad", "client command setCaption: [\"出差类型\"]");
        has(s[3], "[wtbs_richtextdisplay] open Floating", "\"caption\":\"Trip policy\"", "content html: <p>Book early</p>");
        has(s[4], "client command setCaption: [\"出差类型\"]");
        // The tapped row comes back with select "0" and an empty formid.
        has(s[5], "return data to parent: {\"id\":\"12\",\"text\":\"Abroad\",\"select\":\"0\",\"formid\":\"\"}");
        // supplementary sign: the reason's policy valid on the chosen day, none a year later
        has(s[7], "\"caption\":\"Forgot card说明\"", "content html: <p>Forgot card: twice a month</p>");
        has(s[9], "tip: 暂无关联说明");
        // close returns id "0" and closes the chooser
        has(s[10], "return data to parent: {\"id\":\"0\"}", "[wtbs_typeselcusstyle] close");
    }

    @Test
    void submittedPageOpensTheBillOrHome() {
        String[] s = steps("formplugin-mobile-submitted-page.json");
        // The bill's name and number fill both labels.
        has(s[1], "labelsubmittip text: 你的Trip BT-1已提交", "toapply text: 查看我的Trip BT-1");
        // The bill opens by pk 91 with flagWorkFlow false.
        has(s[2], "[wtam_busitripbill] open Floating from wtbs_submitfeedback", "\"pk\":91", "\"flagWorkFlow\":false");
        has(s[3], "[wtss_mobilehomepage] open Floating from wtbs_submitfeedback");
    }

    @Test
    void mobileRangeNeedsBothDatesAndBothTimeTypes() {
        String[] s = steps("formplugin-mobile-rules.json");
        // a range with only the start type: asked to complete
        has(s[9], "tip: 请选择完整的日期及时间。");
        // a half-finished range from the calendar changes nothing
        assertEquals("", s[10].substring(s[10].indexOf('\n') + 1), s[10]);
        has(s[11], "tip: 请选择完整的日期及时间。");
    }
}
