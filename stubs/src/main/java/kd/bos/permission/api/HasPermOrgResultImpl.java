// Stand-in for the host platform: the plain HasPermOrgResult.
package kd.bos.permission.api;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class HasPermOrgResultImpl implements HasPermOrgResult, Serializable {

    private static final long serialVersionUID = 1L;

    private final boolean allOrgPerm;
    private final List<Long> hasPermOrgs;

    public HasPermOrgResultImpl(boolean allOrgPerm, List<Long> hasPermOrgs) {
        this.allOrgPerm = allOrgPerm;
        this.hasPermOrgs = hasPermOrgs == null ? new ArrayList<>() : hasPermOrgs;
    }

    @Override
    public boolean hasAllOrgPerm() {
        return allOrgPerm;
    }

    @Override
    public List<Long> getHasPermOrgs() {
        return hasPermOrgs;
    }

    @Override
    public String toString() {
        return "HasPermOrgResult{allOrgPerm=" + allOrgPerm + ", orgs=" + hasPermOrgs + '}';
    }
}
