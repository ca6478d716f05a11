// Stand-in for the host platform: kinds of history-model version change.
package kd.hr.hbp.common.constants.newhismodel;

public enum EnumHisOperateType {
    /** a version on the time line (bsed/bsled) */
    SAVE_VERSION("save_version"),
    /** a version without time line */
    NO_TIME_SAVE_VERSION("no_time_save_version");

    private final String type;

    EnumHisOperateType(String type) {
        this.type = type;
    }

    public String getType() {
        return type;
    }
}
