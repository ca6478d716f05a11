/*
 * Maps the rule-setting mode to its stored code. ENGINE is stored as "1", so stored values must be
 * compared with getVal, not the constant name.
 */
package kd.wtc.wtbs.common.constants.engine;

/**
 * 方案的规则设置方式（wtp_ruleassociation.ruleset）
 */
public enum EngineRuleSetEnum {

    /**
     * 按规则引擎匹配规则
     */
    ENGINE("1");

    private final String val;

    EngineRuleSetEnum(String val) {
        this.val = val;
    }

    public String getVal() {
        return val;
    }
}
