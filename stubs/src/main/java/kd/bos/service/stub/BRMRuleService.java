// Stand-in for the host platform: replacement of the rule engine (brm IBRMRuleService). Rules live in
// the store, entity "brm_rule": policy (policy id), number, seq (order), condition (rule condition JSON,
// see RuleConditions), resultkey (output parameter), resultentity and resultid (the row given as the
// result) and isdefault ("1": the policy's default result, used when no rule matches).
// callRuleEngine evaluates every rule of the requested policies over the request's input objects.
package kd.bos.service.stub;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;

public class BRMRuleService {

    /**
     * request: {"sceneNumber", "buNumber", "executePolicyIds": [policy ids], "inputParams": {key: object}};
     * answer: {"responseCode": "200", "policyResults": [{"policyNumber", "ruleResults": [{"ruleNumber",
     * "match", "matchResults"}], "defaultResults"}]}.
     */
    @SuppressWarnings("unchecked")
    public Map<String, Object> callRuleEngine(Map<String, Object> request) {
        Map<String, Object> inputs = request.get("inputParams") instanceof Map
                ? (Map<String, Object>) request.get("inputParams") : new HashMap<>();
        List<Object> policyIds = request.get("executePolicyIds") instanceof List
                ? (List<Object>) request.get("executePolicyIds") : new ArrayList<>();
        List<Map<String, Object>> policyResults = new ArrayList<>();
        for (Object policyId : policyIds) {
            Long pid = StubRows.idOf(policyId);
            List<DynamicObject> rules = new ArrayList<>();
            for (DynamicObject rule : StubRows.load("brm_rule", new QFilter("policy.id", "=", pid))) {
                rules.add(rule);
            }
            rules.sort(Comparator.comparingInt(r -> r.get("seq") == null ? 0 : r.getInt("seq")));
            List<Map<String, Object>> ruleResults = new ArrayList<>();
            Map<String, Object> defaults = new HashMap<>();
            for (DynamicObject rule : rules) {
                if ("1".equals(rule.getString("isdefault"))) {
                    putResult(defaults, rule);
                    continue;
                }
                boolean match = RuleConditions.matches(rule.getString("condition"), inputs);
                Map<String, Object> ruleResult = new HashMap<>();
                ruleResult.put("ruleNumber", rule.getString("number"));
                ruleResult.put("match", match);
                Map<String, Object> matchResults = new HashMap<>();
                if (match) {
                    putResult(matchResults, rule);
                }
                ruleResult.put("matchResults", matchResults);
                ruleResults.add(ruleResult);
            }
            Map<String, Object> policy = new HashMap<>();
            policy.put("policyNumber", String.valueOf(pid));
            policy.put("ruleResults", ruleResults);
            policy.put("defaultResults", defaults);
            policyResults.add(policy);
        }
        Map<String, Object> response = new HashMap<>();
        response.put("responseCode", "200");
        response.put("message", "success");
        response.put("policyResults", policyResults);
        return response;
    }

    private static void putResult(Map<String, Object> results, DynamicObject rule) {
        String key = rule.getString("resultkey");
        String entity = rule.getString("resultentity");
        Long id = StubRows.idOf(rule, "resultid");
        if (key == null || entity == null || id == null) {
            return;
        }
        DynamicObject row = BusinessDataServiceHelper.loadSingle(id, entity);
        if (row != null) {
            results.put(key, row);
        }
    }
}
