// Stand-in for the host platform: the outcome of one rule of a rule-engine policy.
package kd.hr.hbp.common.model.ruleengine;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class RuleResult implements Serializable {

    private static final long serialVersionUID = 1L;

    private String ruleNumber;
    private boolean match;
    private Map<String, Object> matchResults = new HashMap<>();

    public String getRuleNumber() {
        return ruleNumber;
    }

    public void setRuleNumber(String ruleNumber) {
        this.ruleNumber = ruleNumber;
    }

    public boolean isMatch() {
        return match;
    }

    public void setMatch(boolean match) {
        this.match = match;
    }

    /**
     * The results the rule gives when it matches (output parameter to value).
     */
    public Map<String, Object> getMatchResults() {
        return matchResults;
    }

    public void setMatchResults(Map<String, Object> matchResults) {
        this.matchResults = matchResults;
    }
}
