/*
 * Stores thirteen nullable ID fields of one attendance file, each behind a plain getter and setter
 * with no checks or conversion. Every field is a Long wrapper, so a field that was never bound
 * reads as null rather than 0. Any caller that unboxes a value into a primitive long must check
 * for null first, or it gets a NullPointerException.
 */
package kd.wtc.wtbs.business.auth;

import java.io.Serializable;

/**
 * 考勤档案的权限相关字段（均为ID）。属性名与档案查询的字段别名一致，由 fastjson 按名绑定，
 * 再按同名写回目标对象（HRAuthService.setAuthField）。
 */
public class AuthFieldDTO implements Serializable {

    /**
     * Kept at 1L. Under Java serialization, adding a field without changing this value lets older
     * serialized forms still load, with the new field left null.
     */
    private static final long serialVersionUID = 1L;

    /**
     * The file's own ID; every other field holds the ID of a referenced object, not its number or
     * name.
     */
    private Long id;	// 档案ID
    private Long org;	// 考勤管理组织
    private Long affiliateadminorg;	// 行政组织
    private Long empgroup;	// 考勤人员组
    private Long dependency;	// 挂靠单位
    private Long dependencytype;	// 挂靠类型
    private Long workplace;	// 工作地
    private Long managingscope;	// 管理范围
    private Long position;	// 岗位
    private Long job;	// 职位
    private Long company;	// 公司
    private Long adminorg;	// 任职行政组织
    private Long agreedlocation;	// 约定工作地

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getOrg() {
        return org;
    }

    public void setOrg(Long org) {
        this.org = org;
    }

    /**
     * Bean property names come from these method names, so getAffiliateadminorg and
     * setAffiliateadminorg give the property affiliateadminorg; keeping the all-lowercase spelling
     * keeps name-based binding and copying lined up.
     */
    public Long getAffiliateadminorg() {
        return affiliateadminorg;
    }

    public void setAffiliateadminorg(Long affiliateadminorg) {
        this.affiliateadminorg = affiliateadminorg;
    }

    public Long getEmpgroup() {
        return empgroup;
    }

    public void setEmpgroup(Long empgroup) {
        this.empgroup = empgroup;
    }

    public Long getDependency() {
        return dependency;
    }

    public void setDependency(Long dependency) {
        this.dependency = dependency;
    }

    public Long getDependencytype() {
        return dependencytype;
    }

    public void setDependencytype(Long dependencytype) {
        this.dependencytype = dependencytype;
    }

    public Long getWorkplace() {
        return workplace;
    }

    public void setWorkplace(Long workplace) {
        this.workplace = workplace;
    }

    public Long getManagingscope() {
        return managingscope;
    }

    public void setManagingscope(Long managingscope) {
        this.managingscope = managingscope;
    }

    public Long getPosition() {
        return position;
    }

    public void setPosition(Long position) {
        this.position = position;
    }

    public Long getJob() {
        return job;
    }

    public void setJob(Long job) {
        this.job = job;
    }

    public Long getCompany() {
        return company;
    }

    public void setCompany(Long company) {
        this.company = company;
    }

    public Long getAdminorg() {
        return adminorg;
    }

    public void setAdminorg(Long adminorg) {
        this.adminorg = adminorg;
    }

    public Long getAgreedlocation() {
        return agreedlocation;
    }

    public void setAgreedlocation(Long agreedlocation) {
        this.agreedlocation = agreedlocation;
    }
}
