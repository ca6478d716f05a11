/*
 * Bundles the list of current attendance person models with four lookup maps, keyed by Long ID,
 * for the admin orgs, companies, positions and jobs they refer to. A caller can then resolve
 * references from memory instead of querying per person. The class has only accessors. The list
 * and maps are held by reference and stay null until set.
 */
package kd.wtc.wtbs.business.model.attendperson;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

/**
 * 考勤人员当前数据：每人一个当前版本，以及其引用的行政组织、公司、岗位、职位（按 ID）。
 */
public class AttendPersonCurrResult implements Serializable {
    private static final long serialVersionUID = 1L;

    private List<AttendPersonCurrModel> attendPersonCurrModels;
    /**
     * A lookup with an ID that is not a key returns null, so callers must handle references that
     * were not loaded.
     */
    private Map<Long, AdminOrg> adminOrgMap;	// 行政组织
    private Map<Long, Company> companyMap;	// 公司
    private Map<Long, Position> positionMap;	// 岗位
    private Map<Long, Job> jobMap;	// 职位

    public List<AttendPersonCurrModel> getAttendPersonCurrModels() {
        return attendPersonCurrModels;
    }

    public void setAttendPersonCurrModels(List<AttendPersonCurrModel> attendPersonCurrModels) {
        this.attendPersonCurrModels = attendPersonCurrModels;
    }

    public Map<Long, AdminOrg> getAdminOrgMap() {
        return adminOrgMap;
    }

    public void setAdminOrgMap(Map<Long, AdminOrg> adminOrgMap) {
        this.adminOrgMap = adminOrgMap;
    }

    public Map<Long, Company> getCompanyMap() {
        return companyMap;
    }

    public void setCompanyMap(Map<Long, Company> companyMap) {
        this.companyMap = companyMap;
    }

    public Map<Long, Position> getPositionMap() {
        return positionMap;
    }

    public void setPositionMap(Map<Long, Position> positionMap) {
        this.positionMap = positionMap;
    }

    public Map<Long, Job> getJobMap() {
        return jobMap;
    }

    public void setJobMap(Map<Long, Job> jobMap) {
        this.jobMap = jobMap;
    }
}
