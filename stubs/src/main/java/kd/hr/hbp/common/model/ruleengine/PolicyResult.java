// Stand-in for the host platform: the outcome of one rule-engine policy.
package kd.hr.hbp.common.model.ruleengine;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PolicyResult implements Serializable {

    private static final long serialVersionUID = 1L;

    private String policyNumber;
    private List<RuleResult> ruleResults = new ArrayList<>();
    private Map<String, Object> defaultResults = new HashMap<>();

    public String getPolicyNumber() {
        return policyNumber;
    }

    public void setPolicyNumber(String policyNumber) {
        this.policyNumber = policyNumber;
    }

    public List<RuleResult> getRuleResults() {
        return ruleResults;
    }

    public void setRuleResults(List<RuleResult> ruleResults) {
        this.ruleResults = ruleResults;
    }

    /**
     * The policy's results when none of its rules matches.
     */
    public Map<String, Object> getDefaultResults() {
        return defaultResults;
    }

    public void setDefaultResults(Map<String, Object> defaultResults) {
        this.defaultResults = defaultResults;
    }
}
