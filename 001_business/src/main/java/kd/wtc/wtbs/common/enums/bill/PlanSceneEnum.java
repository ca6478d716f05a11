/*
 * Names the rule-engine scene used to match a leave or trip plan. ApplyBillInfoEnum picks the
 * scene for each bill kind.
 */
package kd.wtc.wtbs.common.enums.bill;

/**
 * 方案匹配规则用的规则引擎场景，sceneNumber 为场景（brm_scene）的编码
 */
public enum PlanSceneEnum {

    /**
     * 请假方案场景
     */
    VA_PLAN("wtp_vaplan_scene"),

    /**
     * 出差方案场景
     */
    TP_PLAN("wtp_tpplan_scene");

    private final String sceneNumber;

    PlanSceneEnum(String sceneNumber) {
        this.sceneNumber = sceneNumber;
    }

    public String getSceneNumber() {
        return sceneNumber;
    }
}
