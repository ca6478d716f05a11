package kd.wtc.wtbs.common.enums.wtctimerange;

/**
 * 申请时段的选择方式，value 为单据 startmethod/endmethod 的值
 */
public enum WtcTimeRangeBtnTypeEnum {

    /**
     * 上半天
     */
    HALF_UP("0"),

    /**
     * 下半天
     */
    HALF_DOWN("1"),

    /**
     * 全天
     */
    DAY("2"),

    /**
     * 自选时间
     */
    CUSTOM("3");

    /**
     * Stored as text. Compare against this value, not ordinal(), even though the two happen to
     * coincide.
     */
    public final String value;

    WtcTimeRangeBtnTypeEnum(String value) {
        this.value = value;
    }
}
