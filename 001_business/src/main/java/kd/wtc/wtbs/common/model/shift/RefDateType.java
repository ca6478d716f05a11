package kd.wtc.wtbs.common.model.shift;

/**
 * The day a shift time refers to, relative to the roster date, as stored in the shift's
 * reference-day fields. "C" is the day after, the only code the services act on; "A" (the day
 * before) and "B" (the roster date) leave the date as it is there.
 */
public enum RefDateType {

    PREDAY("A"),

    TODAY("B"),

    NEXTDAY("C");

    private final String code;

    RefDateType(String code) {
        this.code = code;
    }

    /**
     * The type of a stored code, or null for a code that names none.
     */
    public static RefDateType from(String code) {
        for (RefDateType refDateType : values()) {
            // The match is exact and case-sensitive: "c" matches nothing. A null code matches no
            // constant.
            if (refDateType.code.equals(code)) {
                return refDateType;
            }
        }
        // Callers must handle null, both for a null code and for an unknown one.
        return null;
    }
}
