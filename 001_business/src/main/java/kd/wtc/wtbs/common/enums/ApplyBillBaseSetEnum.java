/*
 * Both constants return the same base-setting field names, because every name is a static constant
 * shared by all instances. Callers pick a constant only to say which bill kind they are handling.
 */
package kd.wtc.wtbs.common.enums;

import java.util.Collections;
import java.util.List;

/**
 * 申请单基础设置的字段名
 */
public enum ApplyBillBaseSetEnum {

    /**
     * 请假基础设置（wtp_vabaseset）
     */
    VACATION,

    /**
     * 出差基础设置
     */
    BUSTRIP;

    /**
     * 最小申请时长
     */
    private static final String MIN_APPLY_TIME = "minapplytime";

    /**
     * 时长单位
     */
    private static final String UNIT = "unit";

    /**
     * 开始日期、结束日期落在不符合日期范围的日子时的处理方式（A、B、C）
     */
    private static final String AUDIT_BEGIN_DATE = "auditbegindate";
    private static final String AUDIT_END_DATE = "auditenddate";

    /**
     * 是否需要附件
     */
    private static final String NEED_ATTACHMENT = "isneedattachment";

    public String getMinApplyTime() {
        return MIN_APPLY_TIME;
    }

    public String getUnit() {
        return UNIT;
    }

    public String getAuditbegindate() {
        return AUDIT_BEGIN_DATE;
    }

    public String getAuditenddate() {
        return AUDIT_END_DATE;
    }

    /**
     * 为 true 时单据需要填写对应内容的布尔字段
     */
    public List<String> getMustInput() {
        // The list is immutable and holds exactly one name. Adding another must-input field means
        // building a larger list here.
        return Collections.singletonList(NEED_ATTACHMENT);
    }
}
