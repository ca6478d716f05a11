/*
 * Maps attendance states to the string codes of the attendstatus tag: "1" for normal and "0" for
 * stopped.
 */
package kd.wtc.wtbs.common.enums.file;

/**
 * 考勤档案的考勤状态，code 为考勤标签 attendstatus 的值
 */
public enum AttStatusEnum {

    /**
     * 正常考勤
     */
    ATT_NORMAL("1"),

    /**
     * 停止考勤
     */
    ATT_STOP("0");

    private final String code;

    AttStatusEnum(String code) {
        this.code = code;
    }

    public String getCode() {
        return code;
    }
}
