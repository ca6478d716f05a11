/*
 * Serializable value object for one request detail row of a calculation task: the attendance
 * person, the attendance file and the ids used for permission checks. Every field is a primitive
 * long, so an id that was never set reads as 0, never null. Plain getters and setters hold the
 * values, and toString shows only the three ids that identify the person and file.
 */
package kd.wtc.wtbs.business.task.sharding.std;

import java.io.Serializable;

/**
 * 计算任务分片明细：一行请求明细的人员、档案及权限id
 */
public class WTCTaskCalShardingDetail implements Serializable {

    private static final long serialVersionUID = 3571926113428290385L;

    /**
     * The file's boid and its version id (attFileId below) are kept in separate fields, in the
     * same way WTCAttFileService reads both "boid" and "id" from a file record.
     */
    private long attFileBoId;
    private long attPersonId;
    private long attFileId;
    /**
     * The ids from here on parallel the references that WTCAttFileService.queryAttFileInfoByIds
     * reads. The file itself supplies tag, org, affiliate admin org, employee group, dependency,
     * dependency type and workplace. The assignment supplies position, job, admin org and company,
     * and the managing scope comes from the cmpemp record.
     */
    private long depEmpJobId;
    private long attTagId;
    private long positionId;
    private long jobId;
    private long managingScopeId;
    private long companyId;
    private long adminOrgId;
    private long agreedWorkplaceId;
    private long orgId;
    private long affiliateAdminOrgId;
    private long empGroupId;
    private long dependencyId;
    private long dependencyTypeId;
    private long workplaceId;

    public long getAttFileBoId() {
        return attFileBoId;
    }

    public void setAttFileBoId(long attFileBoId) {
        this.attFileBoId = attFileBoId;
    }

    public long getAttPersonId() {
        return attPersonId;
    }

    public void setAttPersonId(long attPersonId) {
        this.attPersonId = attPersonId;
    }

    public long getAttFileId() {
        return attFileId;
    }

    public void setAttFileId(long attFileId) {
        this.attFileId = attFileId;
    }

    public long getDepEmpJobId() {
        return depEmpJobId;
    }

    public void setDepEmpJobId(long depEmpJobId) {
        this.depEmpJobId = depEmpJobId;
    }

    public long getAttTagId() {
        return attTagId;
    }

    public void setAttTagId(long attTagId) {
        this.attTagId = attTagId;
    }

    public long getPositionId() {
        return positionId;
    }

    public void setPositionId(long positionId) {
        this.positionId = positionId;
    }

    public long getJobId() {
        return jobId;
    }

    public void setJobId(long jobId) {
        this.jobId = jobId;
    }

    public long getManagingScopeId() {
        return managingScopeId;
    }

    public void setManagingScopeId(long managingScopeId) {
        this.managingScopeId = managingScopeId;
    }

    public long getCompanyId() {
        return companyId;
    }

    public void setCompanyId(long companyId) {
        this.companyId = companyId;
    }

    public long getAdminOrgId() {
        return adminOrgId;
    }

    public void setAdminOrgId(long adminOrgId) {
        this.adminOrgId = adminOrgId;
    }

    public long getAgreedWorkplaceId() {
        return agreedWorkplaceId;
    }

    public void setAgreedWorkplaceId(long agreedWorkplaceId) {
        this.agreedWorkplaceId = agreedWorkplaceId;
    }

    public long getOrgId() {
        return orgId;
    }

    public void setOrgId(long orgId) {
        this.orgId = orgId;
    }

    public long getAffiliateAdminOrgId() {
        return affiliateAdminOrgId;
    }

    public void setAffiliateAdminOrgId(long affiliateAdminOrgId) {
        this.affiliateAdminOrgId = affiliateAdminOrgId;
    }

    public long getEmpGroupId() {
        return empGroupId;
    }

    public void setEmpGroupId(long empGroupId) {
        this.empGroupId = empGroupId;
    }

    public long getDependencyId() {
        return dependencyId;
    }

    public void setDependencyId(long dependencyId) {
        this.dependencyId = dependencyId;
    }

    public long getDependencyTypeId() {
        return dependencyTypeId;
    }

    public void setDependencyTypeId(long dependencyTypeId) {
        this.dependencyTypeId = dependencyTypeId;
    }

    public long getWorkplaceId() {
        return workplaceId;
    }

    public void setWorkplaceId(long workplaceId) {
        this.workplaceId = workplaceId;
    }

    /**
     * The permission ids are left out of the text. A new field therefore shows up in logs only if
     * it is also added here.
     */
    @Override
    public String toString() {
        return "WTCTaskCalShardingDetail{" +
                "attPersonId=" + attPersonId +
                ", attFileId=" + attFileId +
                ", attFileBoId=" + attFileBoId +
                '}';
    }
}
