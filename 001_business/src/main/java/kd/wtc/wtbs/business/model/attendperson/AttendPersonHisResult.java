/*
 * The historical counterpart of AttendPersonCurrResult. Each value in the four maps is a TimeSeqBo
 * for one company, admin org, position or job, not a single object. As there, the list and maps
 * are held by reference, have only accessors and stay null until set.
 */
package kd.wtc.wtbs.business.model.attendperson;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

import kd.wtc.wtbs.business.timeseq.TimeSeqBo;

/**
 * 考勤人员历史数据：每人的时段序化数据，以及其引用的公司、行政组织、岗位、职位的版本（按业务 ID）。
 */
public class AttendPersonHisResult implements Serializable {
    private static final long serialVersionUID = 1L;

    private List<AttendPerson> attendPeople;
    /**
     * Keyed by Long ID. Resolving a reference yields a whole TimeSeqBo rather than one object, and
     * a missing key gives null. The maps are declared in a different order here than in
     * AttendPersonCurrResult, which matters to nothing but readers.
     */
    private Map<Long, TimeSeqBo<Company>> companyMap;	// 公司
    private Map<Long, TimeSeqBo<AdminOrg>> adminOrgMap;	// 行政组织
    private Map<Long, TimeSeqBo<Position>> positionMap;	// 岗位
    private Map<Long, TimeSeqBo<Job>> jobMap;	// 职位

    public List<AttendPerson> getAttendPeople() {
        return attendPeople;
    }

    public void setAttendPeople(List<AttendPerson> attendPeople) {
        this.attendPeople = attendPeople;
    }

    public Map<Long, TimeSeqBo<Company>> getCompanyMap() {
        return companyMap;
    }

    public void setCompanyMap(Map<Long, TimeSeqBo<Company>> companyMap) {
        this.companyMap = companyMap;
    }

    public Map<Long, TimeSeqBo<AdminOrg>> getAdminOrgMap() {
        return adminOrgMap;
    }

    public void setAdminOrgMap(Map<Long, TimeSeqBo<AdminOrg>> adminOrgMap) {
        this.adminOrgMap = adminOrgMap;
    }

    public Map<Long, TimeSeqBo<Position>> getPositionMap() {
        return positionMap;
    }

    public void setPositionMap(Map<Long, TimeSeqBo<Position>> positionMap) {
        this.positionMap = positionMap;
    }

    public Map<Long, TimeSeqBo<Job>> getJobMap() {
        return jobMap;
    }

    public void setJobMap(Map<Long, TimeSeqBo<Job>> jobMap) {
        this.jobMap = jobMap;
    }
}
