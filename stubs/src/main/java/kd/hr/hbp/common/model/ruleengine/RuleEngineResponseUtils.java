// Stand-in for the host platform: turns the rule engine's response map into a SceneResult. The map is
// the one the rule service answers (see kd.bos.service.stub.brm.BRMRuleService):
// {"responseCode": "200", "message": ..., "policyResults": [{"policyNumber", "ruleResults":
// [{"ruleNumber", "match", "matchResults": {...}}], "defaultResults": {...}}]}.
package kd.hr.hbp.common.model.ruleengine;

import java.util.List;
import java.util.Map;

public class RuleEngineResponseUtils {

    private RuleEngineResponseUtils() {
    }

    /**
     * Null for a null response.
     */
    @SuppressWarnings("unchecked")
    public static SceneResult transferToSceneResult(Map<String, Object> response) {
        if (response == null) {
            return null;
        }
        SceneResult result = new SceneResult();
        result.setResponseCode(response.get("responseCode"));
        Object message = response.get("message");
        result.setMessage(message == null ? null : String.valueOf(message));
        Object policies = response.get("policyResults");
        if (policies instanceof List) {
            for (Object p : (List<?>) policies) {
                if (p instanceof PolicyResult) {
                    result.getPolicyResults().add((PolicyResult) p);
                } else if (p instanceof Map) {
                    result.getPolicyResults().add(toPolicyResult((Map<String, Object>) p));
                }
            }
        }
        return result;
    }

    @SuppressWarnings("unchecked")
    private static PolicyResult toPolicyResult(Map<String, Object> map) {
        PolicyResult policy = new PolicyResult();
        Object number = map.get("policyNumber");
        policy.setPolicyNumber(number == null ? null : String.valueOf(number));
        Object defaults = map.get("defaultResults");
        if (defaults instanceof Map) {
            policy.setDefaultResults((Map<String, Object>) defaults);
        }
        Object rules = map.get("ruleResults");
        if (rules instanceof List) {
            for (Object r : (List<?>) rules) {
                if (r instanceof RuleResult) {
                    policy.getRuleResults().add((RuleResult) r);
                } else if (r instanceof Map) {
                    Map<String, Object> ruleMap = (Map<String, Object>) r;
                    RuleResult rule = new RuleResult();
                    Object ruleNumber = ruleMap.get("ruleNumber");
                    rule.setRuleNumber(ruleNumber == null ? null : String.valueOf(ruleNumber));
                    rule.setMatch(Boolean.TRUE.equals(ruleMap.get("match")));
                    Object matchResults = ruleMap.get("matchResults");
                    if (matchResults instanceof Map) {
                        rule.setMatchResults((Map<String, Object>) matchResults);
                    }
                    policy.getRuleResults().add(rule);
                }
            }
        }
        return policy;
    }
}
