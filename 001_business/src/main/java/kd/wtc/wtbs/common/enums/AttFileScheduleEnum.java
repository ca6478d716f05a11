/*
 * Names the schedule entities on an attendance file and the field in each that points to the
 * assigned setting. It also carries a flag telling callers which storage form to query.
 * ApplyBillInfoEnum and AttFileRelateEnum both read these constants.
 */
package kd.wtc.wtbs.common.enums;

/**
 * 考勤档案的排程（档案在某段时间用哪个方案/规则）。
 * key 为排程行上引用方案的字段，pageId 为排程行的实体；
 * timeHis 为 true 的排程按时序版本存放（bsed/bsled），否则按起止日期存放（startdate/enddate、busistatus）。
 */
public enum AttFileScheduleEnum {

    /**
     * 工作日程表
     */
    WS("ws", "wtp_attfilews", true),

    /**
     * 考勤周期
     */
    PERIOD("period", "wtp_attfileperiod", true),

    /**
     * 取卡方式
     */
    MODE("mode", "wtp_attfilemode", true),

    /**
     * 请假方案
     */
    VA_PLAN("vaplan", "wtp_attfilevaplan", false),

    /**
     * 出差方案
     */
    TP_PLAN("tpplan", "wtp_attfiletpplan", false);

    private final String key;

    private final String pageId;

    /**
     * True for the work schedule, period and card-mode schedules; false for both plan schedules.
     */
    private final boolean timeHis;

    AttFileScheduleEnum(String key, String pageId, boolean timeHis) {
        this.key = key;
        this.pageId = pageId;
        this.timeHis = timeHis;
    }

    public String getKey() {
        return key;
    }

    public String getPageId() {
        return pageId;
    }

    public boolean isTimeHis() {
        return timeHis;
    }
}
