/*
 * Describes, for each bill kind, the entities and fields used to find its configuration. These are
 * the bill entity; the plan, rule, base-setting and change-setting entities; the attendance-file
 * schedule; the rule-engine scene; and the bill type used for lock checks. A caller takes the plan
 * from the file's schedule and reads the rule from the plan's entryentity rows through
 * fieldRuleInPlan. It then reads the type, base setting and change setting from that rule through
 * the fieldXxxInRule names. Names shared by both kinds are static constants, so both constants
 * return the same values for them.
 */
package kd.wtc.wtbs.common.enums;

import kd.wtc.wtbs.common.MultiLangEnumBridge;
import kd.wtc.wtbs.common.enums.bill.BillTypeEnum;
import kd.wtc.wtbs.common.enums.bill.PlanSceneEnum;

/**
 * 申请单的种类，以及按种类匹配方案、规则、基础设置和变更设置用到的实体和字段。
 * 档案按排程找到方案，方案分录引用规则，规则引用类型、考勤制度、基础设置和变更设置。
 */
public enum ApplyBillInfoEnum {

    /**
     * 请假
     */
    ABS("wtabm_vaapply", new MultiLangEnumBridge("请假", "ApplyBillInfoEnum_0", "wtc-wtbs-common"),
            "wtp_vaplan", "wtp_varule", "wtp_vabaseset", "wtp_vachangeset",
            AttFileScheduleEnum.VA_PLAN, PlanSceneEnum.VA_PLAN, BillTypeEnum.VACATION,
            "varule", "vacationtype", "vabaseset", "vachangeset"),

    /**
     * 出差
     */
    BUSITRIP("wtam_busitripbill", new MultiLangEnumBridge("出差", "ApplyBillInfoEnum_1", "wtc-wtbs-common"),
            "wtp_tpplan", "wtp_tprule", "wtp_tpbaseset", "wtp_tpchangeset",
            AttFileScheduleEnum.TP_PLAN, PlanSceneEnum.TP_PLAN, BillTypeEnum.BUSITRIP,
            "tprule", "busitriptype", "tpbaseset", "tpchangeset");

    /**
     * 方案中规则分录
     */
    private static final String RULE_ENTRY_IN_PLAN = "entryentity";

    /**
     * 规则中的考勤制度
     */
    private static final String FIELD_ATT_POLICY_IN_RULE = "attpolicy";

    /**
     * 基础设置中：是否需要附件，提前、补提的开关、单位和数量
     */
    private static final String FIELD_NEED_ATTACHMENT_FILE = "isneedattachment";
    /**
     * Advance and afterward rules in the base setting. Each has an on/off switch, a unit field
     * holding a BaseSetUnitTypeEnum code (A day, B month, C period), and an amount counted in that
     * unit.
     */
    private static final String FIELD_ADVANCE_NEED_IN_BASE_SET = "isneedadvance";
    private static final String FIELD_ADVANCE_UNIT_IN_BASE_SET = "advanceunit";
    private static final String FIELD_ADVANCE_NUMBER_IN_BASE_SET = "advancenumber";
    private static final String FIELD_AFTER_NEED_IN_BASE_SET = "isneedafter";
    private static final String FIELD_AFTER_UNIT_IN_BASE_SET = "afterunit";
    private static final String FIELD_AFTER_NUMBER_IN_BASE_SET = "afternumber";

    /**
     * Bill entity code. For both constants it equals billTypeEnum's frozenBillTypeId, so changing
     * one code means changing the other too.
     */
    private final String key;

    /**
     * Kept as a bridge rather than text; getDescription resolves it on every call.
     */
    private final MultiLangEnumBridge description;

    private final String planEntityNumber;

    private final String ruleEntityNumber;

    private final String baseSetEntityNumber;

    private final String changeSetEntityNumber;

    /**
     * Schedule on the attendance file whose key field holds this kind's plan. Both plan schedules
     * have timeHis false, so their rows are read by start and end date.
     */
    private final AttFileScheduleEnum attFileScheduleEnum;

    /**
     * Rule-engine scene used when matching a plan for this bill kind.
     */
    private final PlanSceneEnum planSceneEnum;

    private final BillTypeEnum billTypeEnum;

    /**
     * Field on a plan entry row that references the rule: varule or tprule.
     */
    private final String fieldRuleInPlan;

    /**
     * Field on the rule that references the leave or trip type.
     */
    private final String fieldTypeInRule;

    /**
     * Fields on the rule that reference its base setting and change setting, whose entities are
     * baseSetEntityNumber and changeSetEntityNumber.
     */
    private final String fieldBaseSetInRule;

    private final String fieldChangeSetInRule;

    ApplyBillInfoEnum(String key, MultiLangEnumBridge description, String planEntityNumber, String ruleEntityNumber,
                      String baseSetEntityNumber, String changeSetEntityNumber, AttFileScheduleEnum attFileScheduleEnum,
                      PlanSceneEnum planSceneEnum, BillTypeEnum billTypeEnum, String fieldRuleInPlan,
                      String fieldTypeInRule, String fieldBaseSetInRule, String fieldChangeSetInRule) {
        this.key = key;
        this.description = description;
        this.planEntityNumber = planEntityNumber;
        this.ruleEntityNumber = ruleEntityNumber;
        this.baseSetEntityNumber = baseSetEntityNumber;
        this.changeSetEntityNumber = changeSetEntityNumber;
        this.attFileScheduleEnum = attFileScheduleEnum;
        this.planSceneEnum = planSceneEnum;
        this.billTypeEnum = billTypeEnum;
        this.fieldRuleInPlan = fieldRuleInPlan;
        this.fieldTypeInRule = fieldTypeInRule;
        this.fieldBaseSetInRule = fieldBaseSetInRule;
        this.fieldChangeSetInRule = fieldChangeSetInRule;
    }

    /**
     * 单据实体编码
     */
    public String getKey() {
        return key;
    }

    public String getDescription() {
        // loadKDString runs on each call; no text is cached in the constant.
        return description.loadKDString();
    }

    public String getPlanEntityNumber() {
        return planEntityNumber;
    }

    public String getRuleEntityNumber() {
        return ruleEntityNumber;
    }

    public String getBaseSetEntityNumber() {
        return baseSetEntityNumber;
    }

    public String getChangeSetEntityNumber() {
        return changeSetEntityNumber;
    }

    public AttFileScheduleEnum getAttFileScheduleEnum() {
        return attFileScheduleEnum;
    }

    public PlanSceneEnum getPlanSceneEnum() {
        return planSceneEnum;
    }

    public BillTypeEnum getBillTypeEnum() {
        return billTypeEnum;
    }

    /**
     * Same entry name for both kinds; fieldRuleInPlan is read from the rows of this entry.
     */
    public String getRuleEntryInPlan() {
        return RULE_ENTRY_IN_PLAN;
    }

    public String getFieldRuleInPlan() {
        return fieldRuleInPlan;
    }

    public String getFieldTypeInRule() {
        return fieldTypeInRule;
    }

    public String getFieldBaseSetInRule() {
        return fieldBaseSetInRule;
    }

    public String getFieldChangeSetInRule() {
        return fieldChangeSetInRule;
    }

    /**
     * Returns attpolicy for both kinds, since the name is a static constant.
     */
    public String getFieldAttPolicyInRule() {
        return FIELD_ATT_POLICY_IN_RULE;
    }

    public String getFieldNeedAttachmentFile() {
        return FIELD_NEED_ATTACHMENT_FILE;
    }

    /**
     * The advance and afterward getters return the same names for both constants.
     */
    public String getFieldAdvanceNeedInBaseSet() {
        return FIELD_ADVANCE_NEED_IN_BASE_SET;
    }

    public String getFieldAdvanceUnitInBaseSet() {
        return FIELD_ADVANCE_UNIT_IN_BASE_SET;
    }

    public String getFieldAdvanceNumberInBaseSet() {
        return FIELD_ADVANCE_NUMBER_IN_BASE_SET;
    }

    public String getFieldAfterNeedInBaseSet() {
        return FIELD_AFTER_NEED_IN_BASE_SET;
    }

    public String getFieldAfterUnitInBaseSet() {
        return FIELD_AFTER_UNIT_IN_BASE_SET;
    }

    public String getFieldAfterNumberInBaseSet() {
        return FIELD_AFTER_NUMBER_IN_BASE_SET;
    }
}
