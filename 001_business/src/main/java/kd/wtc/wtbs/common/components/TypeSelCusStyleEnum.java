package kd.wtc.wtbs.common.components;

/**
 * The kinds of the mobile type-selection page; the event is the page type passed to the page as
 * its "pagetype" parameter.
 */
public enum TypeSelCusStyleEnum {

    BUSITRIP("busitrip"),

    VAAPPLY("vaapply"),

    SUPSIGN("supsign"),

    OT("ot");

    /**
     * These strings are the pagetype values the pages receive, so they must match what the pages
     * expect.
     */
    private final String event;

    TypeSelCusStyleEnum(String event) {
        this.event = event;
    }

    public String getEvent() {
        return event;
    }
}
