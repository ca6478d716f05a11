/*
 * A mutable row of a calculation task's detail. It links one attendance person and file to a task
 * and subtask by ID, and copies their organisational references: position, job, managing scope,
 * company, admin orgs, work places, employee group and dependency. It also records the dates
 * actually calculated, a detail status, and an exception code and message. It has only getters,
 * setters and toString, and it does not implement Serializable. BillApplyTaskDetail extends it
 * with matching counters.
 */
package kd.wtc.wtbs.business.caltask.common;

import java.util.Date;

import kd.wtc.wtbs.business.task.common.WTCTaskDetailStatus;

/**
 * 考勤计算任务明细：一行对应一个人员（档案）
 */
public class WTCCalTaskDetailEntity {

    /**
     * Every ID field is a primitive long, so an unset ID reads as 0, and readers cannot tell a
     * missing reference from ID 0.
     */
    private long id;
    private long taskId;
    private long subTaskId;
    private long attPersonId;
    private long attFileId;
    private long attFileBoId;
    private long attPersonJobId;
    private long attTagId;
    /**
     * The organisational IDs mirror the nullable Long fields of AuthFieldDTO but are primitive
     * here. Passing a null Long from there into one of these setters unboxes it and throws a
     * NullPointerException, so null must be mapped to a value before the call.
     */
    private long positionId;
    private long jobId;
    private long managingScopeId;
    private long companyId;
    private long adminOrgId;
    private long agreedLocationId;
    private long orgId;
    private long affiliateAdminOrgId;
    private long empGroupId;
    private long dependencyId;
    private long dependencyTypeId;
    private long workplaceId;
    /**
     * Both dates are null until set and are kept as the same Date references passed in. Nothing
     * here checks that the start is on or before the end.
     */
    private Date realCalStartDate;
    private Date realCalEndDate;
    /**
     * Null until a status is assigned; toString then prints taskDetailState=null.
     */
    private WTCTaskDetailStatus taskDetailState;
    /**
     * The code and message are independent strings, each null until set; nothing ties one to the
     * other.
     */
    private String exCode;
    private String exInfo;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getTaskId() {
        return taskId;
    }

    public void setTaskId(long taskId) {
        this.taskId = taskId;
    }

    public long getSubTaskId() {
        return subTaskId;
    }

    public void setSubTaskId(long subTaskId) {
        this.subTaskId = subTaskId;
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

    public long getAttFileBoId() {
        return attFileBoId;
    }

    public void setAttFileBoId(long attFileBoId) {
        this.attFileBoId = attFileBoId;
    }

    public long getAttPersonJobId() {
        return attPersonJobId;
    }

    public void setAttPersonJobId(long attPersonJobId) {
        this.attPersonJobId = attPersonJobId;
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

    public long getAgreedLocationId() {
        return agreedLocationId;
    }

    public void setAgreedLocationId(long agreedLocationId) {
        this.agreedLocationId = agreedLocationId;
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

    public Date getRealCalStartDate() {
        return realCalStartDate;
    }

    public void setRealCalStartDate(Date realCalStartDate) {
        this.realCalStartDate = realCalStartDate;
    }

    public Date getRealCalEndDate() {
        return realCalEndDate;
    }

    public void setRealCalEndDate(Date realCalEndDate) {
        this.realCalEndDate = realCalEndDate;
    }

    public WTCTaskDetailStatus getTaskDetailState() {
        return taskDetailState;
    }

    public void setTaskDetailState(WTCTaskDetailStatus taskDetailState) {
        this.taskDetailState = taskDetailState;
    }

    public String getExCode() {
        return exCode;
    }

    public void setExCode(String exCode) {
        this.exCode = exCode;
    }

    public String getExInfo() {
        return exInfo;
    }

    public void setExInfo(String exInfo) {
        this.exInfo = exInfo;
    }

    /**
     * Prints the IDs that link the row to its task, subtask, person and file, plus the status and
     * exCode. The organisational IDs, the two dates and exInfo are left out, so a fresh row with
     * id=5 prints id=5, taskId=0, …, taskDetailState=null, exCode=null}.
     */
    @Override
    public String toString() {
        return "WTCCalTaskDetailEntity{" +
                "id=" + id +
                ", taskId=" + taskId +
                ", subTaskId=" + subTaskId +
                ", attPersonId=" + attPersonId +
                ", attFileId=" + attFileId +
                ", attFileBoId=" + attFileBoId +
                ", taskDetailState=" + taskDetailState +
                ", exCode=" + exCode +
                "}";
    }
}
