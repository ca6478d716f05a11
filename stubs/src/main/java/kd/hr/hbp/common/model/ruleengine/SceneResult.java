// Stand-in for the host platform: the rule engine's answer for one scene.
package kd.hr.hbp.common.model.ruleengine;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class SceneResult implements Serializable {

    private static final long serialVersionUID = 1L;

    private Object responseCode;
    private String message;
    private List<PolicyResult> policyResults = new ArrayList<>();

    public Object getResponseCode() {
        return responseCode;
    }

    public void setResponseCode(Object responseCode) {
        this.responseCode = responseCode;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public List<PolicyResult> getPolicyResults() {
        return policyResults;
    }

    public void setPolicyResults(List<PolicyResult> policyResults) {
        this.policyResults = policyResults;
    }
}
