/*
 * Gives validation code the field names it reads on a leave or business-trip bill. It also links
 * each bill kind to its base-setting and change-setting constants, so a checker can go from one
 * value to all the names it needs. Leave field names carry an entry prefix while trip names do
 * not. The attendance-file and own-date names are static constants returned unchanged by both
 * instances.
 */
package kd.wtc.wtbs.common.enums;

/**
 * 申请单校验用到的单据字段名：表头的考勤档案，分录的起止日期、类型、起止方式、自选日期和时长
 */
public enum ApplyBillCheckEnum {

    /**
     * 出差单（wtam_busitripbill）
     */
    BUSTRIP("startdate", "enddate", "busitriptype", "startmethod", "endmethod",
            "applytime", "othertime", "unit",
            ApplyBillBaseSetEnum.BUSTRIP, ApplyBillChangeSetEnum.BUSTRIP),

    /**
     * 请假单（wtabm_vaapply）
     */
    VACATION("entrystartdate", "entryenddate", "entryvacationtype", "entrystartmethod", "entryendmethod",
            "entryapplytime", "entryothertime", "entryunit",
            ApplyBillBaseSetEnum.VACATION, ApplyBillChangeSetEnum.VACATION);

    /**
     * 表头的考勤档案
     */
    private static final String ATTFILE = "attfile";

    /**
     * 自选时段的日期
     */
    private static final String OWNDATE = "owndate";

    /**
     * Start date of the applied period: startdate on trips, entrystartdate on leave.
     */
    private final String startDate;

    private final String endDate;

    private final String type;

    /**
     * The start and end method fields hold the values listed in WtcTimeRangeBtnTypeEnum, such as
     * "2" for a full day.
     */
    private final String startMethod;

    private final String endMethod;

    private final String applyTime;

    private final String otherTime;

    /**
     * Unit of the duration held in applyTime.
     */
    private final String unit;

    /**
     * Base-setting constant of the same bill kind, so VACATION here leads to
     * ApplyBillBaseSetEnum.VACATION.
     */
    private final ApplyBillBaseSetEnum applyBillBaseSetEnum;

    private final ApplyBillChangeSetEnum applyBillChangeSetEnum;

    ApplyBillCheckEnum(String startDate, String endDate, String type, String startMethod, String endMethod,
                       String applyTime, String otherTime, String unit,
                       ApplyBillBaseSetEnum applyBillBaseSetEnum, ApplyBillChangeSetEnum applyBillChangeSetEnum) {
        this.startDate = startDate;
        this.endDate = endDate;
        this.type = type;
        this.startMethod = startMethod;
        this.endMethod = endMethod;
        this.applyTime = applyTime;
        this.otherTime = otherTime;
        this.unit = unit;
        this.applyBillBaseSetEnum = applyBillBaseSetEnum;
        this.applyBillChangeSetEnum = applyBillChangeSetEnum;
    }

    public String getAttfile() {
        return ATTFILE;
    }

    public String getOwndate() {
        return OWNDATE;
    }

    public String getStartDate() {
        return startDate;
    }

    public String getEndDate() {
        return endDate;
    }

    public String getType() {
        return type;
    }

    public String getStartMethod() {
        return startMethod;
    }

    public String getEndMethod() {
        return endMethod;
    }

    /**
     * 按单位的申请时长
     */
    public String getApplyTime() {
        return applyTime;
    }

    /**
     * 另一单位的时长
     */
    public String getOtherTime() {
        return otherTime;
    }

    public String getUnit() {
        return unit;
    }

    public ApplyBillBaseSetEnum getApplyBillBaseSetEnum() {
        return applyBillBaseSetEnum;
    }

    public ApplyBillChangeSetEnum getApplyBillChangeSetEnum() {
        return applyBillChangeSetEnum;
    }
}
