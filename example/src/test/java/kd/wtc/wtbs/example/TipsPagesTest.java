package kd.wtc.wtbs.example;

import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

/** Help texts of the date-range pages and the mobile rich-text page. */
class TipsPagesTest {

    @Test
    void helpTextsAndRichTextAreWrittenIntoTheirControls() {
        String[] steps = Scenarios.steps("tips-and-richtext.json");
        // (?s) lets .* cross the line breaks of the rich text; matches needs the whole text, hence
        // the leading and trailing .*.
        assertTrue(steps[1].matches("(?s).*control richtexteditorap text: <p>.*班次等7个条件.*"), steps[1]);
        assertTrue(steps[2].matches("(?s).*control richtexteditorap text: <p>.*时段属性等3个条件.*"), steps[2]);
        // the simple page joins its two texts in order: the date-attribute text, then the path and the example
        assertTrue(steps[3].matches("(?s).*日期属性：.*路径：.*2022-02-17 \u00a09:00-12:00 ，14:00-16:00.*"), steps[3]);
        assertTrue(steps[4].contains("control content html: <p>Trip <b>reason</b></p>"), steps[4]);
        // Step 5 writes null into the content control, printed as the word null.
        assertTrue(steps[5].contains("control content html: null"), steps[5]);
    }
}
